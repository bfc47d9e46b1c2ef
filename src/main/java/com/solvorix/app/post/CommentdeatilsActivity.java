/*
 * Shows one comment passed in through the launching Intent, lists its replies fetched from the
 * server, and posts new replies. onCreate binds the views, reads the Intent extras into fields,
 * fills the header from them and from the "userInfo" preferences, then requests the reply list.
 * These fields must be set before any request is built, because both requests read comment_id and
 * the profile values inside getParams. Tapping send validates the text box and posts the reply
 * with Volley. A "successful" body then fetches the list again, which builds a new adapter.
 */
package com.solvorix.app.post;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentdeatilsActivity extends AppCompatActivity {

    // Instance Variable
    private CircleImageView commentItemUserPhotoIV, commentReplyUserPic;
    private TextView commentItemCommentUsernameTV, commentItemCommentTV;
    private RecyclerView commentReplyRV;
    /**
     * Rebuilt as a new list on every reply-list response, and null until the first response
     * arrives.
     */
    private List<ReplyModel> replyLists;
    private ReplyAdapter replyAdapter;
    /**
     * Built once in onCreate and shown while a reply post is in flight. Both Volley callbacks of
     * submitCommentReply dismiss it.
     */
    private ProgressDialog progressDialog;
    private String replyText;
    private String commentText;
    private String userReplyNumber, username, userPhotoUrl;
    private EditText commentReplyET;
    private ImageView commentReplySend;
    /**
     * Read from the Intent extras and null if an extra is absent. comment_id is sent by both the
     * post request and the list request.
     */
    private String comment_id, comment_token;
    private String commentPhotoUrl, commentUsername, replyUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentdeatils);



        // ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.create();

        // initialization
        init();

        // Get Data through Intent
        getAllString();

        // set All String
        setAllString();

        // getCommentReply
        getCommentReply();

        // The box is cleared right after checkValidation returns. The text has already been copied
        // into replyText, and the POST parameters read that field rather than the box, so clearing
        // does not empty the reply being sent.
        commentReplySend.setOnClickListener(view -> {

            // checkValidation Method
            checkValidation();

            // Comment Edittext Reset
            commentReplyET.setText("");
        });
    }

    private void init() {
        commentItemUserPhotoIV = findViewById(R.id.commentItemUserPhotoTV);
        commentItemCommentUsernameTV = findViewById(R.id.commentItemCommentUsernameTV);
        commentItemCommentTV = findViewById(R.id.commentItemCommentTV);
        commentReplyRV = findViewById(R.id.commentReplyRV);
        commentReplyET = findViewById(R.id.commentReplyET);
        commentReplySend = findViewById(R.id.commentReplySend);
        commentReplyUserPic = findViewById(R.id.commentReplyUserPic);
    }

    private void getAllString() {
        comment_id = getIntent().getStringExtra("comment_id");
        commentPhotoUrl = getIntent().getStringExtra("commentPhoto");
        commentUsername = getIntent().getStringExtra("commentUsername");
        commentText = getIntent().getStringExtra("commentText");
        comment_token = getIntent().getStringExtra("comment_token");

    }

    private void setAllString() {
        commentItemCommentUsernameTV.setText(commentUsername);
        commentItemCommentTV.setText(commentText);

        // The URL is BASE_URL + "photos/user_photos/" + the file name from the Intent. The avatar
        // drawable shows while loading and if the load fails.
        Glide.with(getApplicationContext()).load(getString(R.string.BASE_URL)+"photos/user_photos/"+commentPhotoUrl)
                .placeholder(R.drawable.avatar).error(R.drawable.avatar).into(commentItemUserPhotoIV);


        // Retrieving User Info By SharedPreferences
        SharedPreferences shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
       // The signed-in user's name and photo are null if never stored. They feed both the avatar
       // next to the reply box and the reply POST parameters.
       replyUsername = shared.getString("name", null);
       userPhotoUrl = shared.getString("photo", null);

        // Only a placeholder is set for this image, with no error drawable.
        Glide.with(getApplicationContext()).load(getString(R.string.BASE_URL)+"photos/user_photos/"+userPhotoUrl)
                .placeholder(R.drawable.avatar).into(commentReplyUserPic);
    }

    // Get All Data Through SharedPreferences & EditText
    private void getAllData() {
        replyText = commentReplyET.getText().toString();

        // The number comes from a separate "loginInfo" preferences file, not from "userInfo".
        SharedPreferences shared = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        userReplyNumber = shared.getString("number", null);
    }

    // checkValidation Method
    private void checkValidation() {
        getAllData();

        // Only an empty string is rejected. Whitespace-only text passes and is posted.
        if (replyText.isEmpty()) {
            Toast.makeText(this, "রিপ্লাই লিখুন...", Toast.LENGTH_SHORT).show();
            commentReplyET.setFocusable(true);
        } else {
            submitCommentReply();
        }
    }

    // submitCommentReply
    private void submitCommentReply() {
        // Fields are read again here, so the values posted are the ones at send time.
        getAllData();
        progressDialog.show();

        String url = getString(R.string.SOCIAL_MEDIA) + "comment_reply.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               // Any 2xx body clears the progress dialog; only the exact body "successful" reloads
               // the list.
               progressDialog.dismiss();
               if (response.equals("successful")){
                   Toast.makeText(CommentdeatilsActivity.this, "Comment submitted!", Toast.LENGTH_SHORT).show();
                   getCommentReply();
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CommentdeatilsActivity.this, "SERVER ERROR", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(CommentdeatilsActivity.this);
                builder.setMessage(error.toString()).create().show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "reply");
                map.put("comment_id", comment_id);
                map.put("reply_profile", userPhotoUrl);
                map.put("reply_username",replyUsername);
                // The stored login number is sent under the key reply_gmail.
                map.put("reply_gmail",userReplyNumber);
                map.put("reply_text", replyText);
                return map;
            }
        };
        // A new request queue is created for each post.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    // getCommentReply
    private void getCommentReply() {

        // The layout manager is set again on every fetch, including the refetch after a successful
        // post.
        commentReplyRV.setHasFixedSize(true);
        commentReplyRV.setLayoutManager(new LinearLayoutManager(this));

        String url = getString(R.string.SOCIAL_MEDIA) + "reply_list.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            try {
                // A fresh list is made for each response, so refetching does not duplicate
                // entries.
                replyLists = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Each object needs all six string keys, and getString throws JSONException
                    // for a missing one, which ends the loop.
                    ReplyModel replyModel = new ReplyModel(jsonObject.getString("id"),
                            jsonObject.getString("comment_id"),
                            jsonObject.getString("reply_profile"),
                            jsonObject.getString("reply_username"),
                            jsonObject.getString("reply_gmail"),
                            jsonObject.getString("reply_text"));
                    replyLists.add(replyModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is set after the catch, so entries parsed before a failure are still
            // shown. For example, if the third object lacks reply_text, the first two replies
            // appear.
            replyAdapter = new ReplyAdapter(replyLists);
            commentReplyRV.setAdapter(replyAdapter);


        }, error -> Toast.makeText(this, "SERVER ERROR", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "replyList");
                map.put("comment_id", comment_id);
                return map;
            }
        };

        // This queue uses the application context, while submitCommentReply uses the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
       // finish runs after the default back handling.
       finish();
    }

}

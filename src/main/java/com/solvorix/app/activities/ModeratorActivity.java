/*
 * Lists moderator accounts fetched from the server and lets the user add a new one. onCreate
 * builds the loading dialog first, wires up the list, and calls retrieveData, whose response fills
 * adminList, creates the adapter and shows the count. The search box then narrows that list by
 * number through the adapter. The floating button opens a form dialog whose submit runs
 * checkValidation. That method reads both fields into numberString and passwordString and, when
 * neither is empty, calls uploadToDatabase to post them and open the admin panel on a "successful"
 * reply.
 */
package com.solvorix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvorix.app.R;
import com.solvorix.app.adapters.ModeratorAdapter;
import com.solvorix.app.models.AdminModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorActivity extends AppCompatActivity {

    private ShimmerFrameLayout moderatorShimmer;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private List<AdminModel> adminList;
    private FloatingActionButton createModeratorButton;
    private TextView countTV;
    /**
     * Holds the form dialog built by the latest showCreateModeratorDialog call; the cancel button,
     * the upload success path and the upload error path all dismiss it.
     */
    private AlertDialog createDialog;
    private EditText numberET,passwordET;
    private Button cancelBTN,submitBTN;
    /**
     * Copies of the form fields taken by getAllData; getParams reads these when Volley builds the
     * POST body, so they must be filled before the request is queued.
     */
    private String numberString, passwordString;
    /**
     * Built once in onCreate by uploadingDialog, before any upload can start, and reused for every
     * upload.
     */
    private AlertDialog loadingAlertDialog;
    /**
     * Gate for uploadToDatabase: it is reset to true each time the form opens and set to false
     * after a "successful" reply, and while it is false no request is queued.
     */
    private boolean isUploading = true;
    private SharedPreferences userInfoSharedPreferences;
    /**
     * Stays null until the moderator list response arrives, so filtering depends on retrieveData
     * having completed.
     */
    private ModeratorAdapter adapter;
    private SharedPreferences saveNumberSharedPreferences;
    private String profileUserName,profileUserPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moderator);
        // Runs before any click handler is attached, so loadingAlertDialog exists by the time
        // uploadToDatabase shows it.
        uploadingDialog();
        moderatorShimmer=findViewById(R.id.needbloodShimmer);
        searchView=findViewById(R.id.needBloodSearchView);
        recyclerView=findViewById(R.id.needBloodRecyclerView);
        createModeratorButton=findViewById(R.id.createNeedBloodButton);
        countTV=findViewById(R.id.needBloodCountTV);

        recyclerView.setHasFixedSize(true);

        adminList=new ArrayList<>();
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        // Reverse layout with stack-from-end draws the last list item at the top and starts the
        // view there, so the last row returned by the server appears first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        retrieveData();
        createModeratorButton.setOnClickListener(view -> showCreateModeratorDialog());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters from the full adminList; returning true marks the
                // change as handled.
                filteredText(newText);
                return true;
            }
        });

        //read name and photo from shared preferences
        saveNumberSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Both values default to null when nothing is stored under these keys in the userInfo
        // file.
        profileUserName = saveNumberSharedPreferences.getString("name", null);
        profileUserPhoto = saveNumberSharedPreferences.getString("photo", null);
    }

    /**
     * Case-insensitive substring match on the number only: the query "017" keeps "01712345678" and
     * drops "01898765432". An empty query matches every item and restores the full list. adminList
     * itself is never changed, so each search starts from all loaded moderators.
     */
    private void filteredText(String newText) {
        List<AdminModel> filteredAdminList = new ArrayList<>();
        for(AdminModel items : adminList){
            if(items.getNumber().toLowerCase().contains(newText.toLowerCase())){
                filteredAdminList.add(items);
            }
            adapter.getFilteredList(filteredAdminList);
        }

    }

    /**
     * Inflates a fresh form view on each call and rebinds the field and button references to it,
     * so those class fields always point at the most recently opened dialog.
     */
    private void showCreateModeratorDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View dialogView=getLayoutInflater().inflate(R.layout.admin_dialog,null);
        builder.setView(dialogView);
        //InitView
        numberET =dialogView.findViewById(R.id.numberET);
        passwordET =dialogView.findViewById(R.id.passwordET);
        cancelBTN=dialogView.findViewById(R.id.cancelBTN);
        submitBTN=dialogView.findViewById(R.id.submitBTN);
        isUploading = true;

        //Cancel button
        cancelBTN.setOnClickListener(view -> createDialog.dismiss());

        //Submit button
        submitBTN.setOnClickListener(view -> {
            checkValidation();
        });

        // createDialog is assigned only after the listeners are set; they read it only when
        // clicked, by which time it exists.
        createDialog=builder.create();
        createDialog.show();
    }

    private void getAllData(){
        numberString = numberET.getText().toString();
        passwordString = passwordET.getText().toString();
    }
    /**
     * The empty checks run in order, so only the first empty field gets the error and the focus.
     * Whitespace-only input counts as non-empty and passes.
     */
    private void checkValidation() {
        getAllData();
        if (numberString.isEmpty()){
            numberET.setError("খালি রাখা যাবে না");
            numberET.requestFocus();
        }else if (passwordString.isEmpty()){
            passwordET.setError("খালি রাখা যাবে না");
            passwordET.requestFocus();
        }else {
            uploadToDatabase();
        }
    }
    private void uploadToDatabase() {

        // Reads the fields again so the request carries their current text.
        getAllData();

        //loading dialog show
        loadingAlertDialog.show();

        if (isUploading) {
            String url = getResources().getString(R.string.BASE_URL) + "admin_check.php";
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        // Only the exact reply text "successful" counts as success. Any other
                        // body, including that word with extra whitespace, keeps the form open and
                        // shows a failure toast.
                        if (response.equals("successful")) {
                            loadingAlertDialog.dismiss();
                            createDialog.dismiss();

                            this.getAllData();
                            isUploading = false;

                            // Opens the admin panel on top of this screen, leaving this activity
                            // on the back stack.
                            startActivity(new Intent(getApplicationContext(),AdminpanelActivity.class));

                        } else {
                            loadingAlertDialog.dismiss();
                            Toast.makeText(this, "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                // A network or HTTP error closes both the loading dialog and the form, discarding
                // the typed values.
                Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                loadingAlertDialog.dismiss();
                createDialog.dismiss();
            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    // Sent form-encoded with action moderator_add; the same admin_check.php
                    // endpoint serves the list request with the action moderator_list.
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "moderator_add");
                    map.put("number", numberString);
                    map.put("password", passwordString);
                    return map;
                }
            };
            // A new Volley queue is created for this request rather than shared across calls.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(request);
        }
    }
    private void uploadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.uploading_dialog,null);
        builder.setView(view);
        //logo init
        ImageView imageView=view.findViewById(R.id.logoIV);
        //anime
        Animation rotateAnimation= AnimationUtils.loadAnimation(this,R.anim.loading_logo);
        imageView.startAnimation(rotateAnimation);
        //dialog
        builder.setCancelable(false);
        loadingAlertDialog = builder.create();
    }
    /**
     * Asks admin_check.php for the moderator list and expects a JSON array of objects, each with
     * string keys id, number and password.
     */
    private void retrieveData() {
        String url=getResources().getString(R.string.BASE_URL)+"admin_check.php";
        StringRequest request=new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONArray jsonArray=new JSONArray(response);
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            adminList.add(new AdminModel(jsonObject.getString("id"),
                                    jsonObject.getString("number"),
                                    jsonObject.getString("password")));
                        }
                    } catch (JSONException e) {
                        // If parsing fails partway, rows parsed before the bad element stay in
                        // adminList and are still shown below.
                        e.printStackTrace();
                    }
                    adapter=new ModeratorAdapter(adminList);
                    recyclerView.setAdapter(adapter);
                    // The count text is the adapter's item count, a newline, then a label; three
                    // moderators give "3" above the label.
                    countTV.setText(adapter.getItemCount()+"\nজন");
                    moderatorShimmer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                },
                error -> {
                    Toast.makeText(this, "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
                    // On failure the shimmer placeholder stays visible and the list stays hidden;
                    // no retry is scheduled.
                    moderatorShimmer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("action","moderator_list");
                return map;
            }
        };
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

}

package com.solvorix.app.post;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.FullScreenImageActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one post from the Intent extras, with its images and comments, and lets the signed-in user
 * add a comment to it.
 */
public class PostdetailsActivity extends AppCompatActivity {
    private String post_id,postUsername,profileUserNumber,postDate,postText,postPhotoUrl,postUserPhotoUrl,postUserGmail,userPhotoUrl,comment_token,post_token;
    private TextView postDetailsUsernameTV,postDetailsDateTV,postDetailsTextTV;
    private ImageView postDetailsPhotoIV,postDetailsCommentSend;
    private CircleImageView postDetailsProfilePic,postDetailsCommentPic;
    private EditText postDetailsCommentET;
    private RecyclerView postDetailsCommentRecyclerView;
    private List<CommentModel> commentLists;
    private CommentAdapter commentAdapter;
    private SharedPreferences sharedPreferences,saveNumberSharedPreferences;
    private String user_number;
    private String commentUsernameString,commentUserPhotoUrl,commentText;
    private ProgressDialog progressDialog;
    private RecyclerView postImagesRecyclerView;
    private ArrayList<String> imageUrls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdetails);
        // Initialize progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // The dialog is built once here, so submitComment can show and dismiss the same instance
        // on every send.
        progressDialog.create();

        // Initialize views and other components
        init();
        // getAllString must run before setAllString, setupPostImages and getComment, because they
        // read the fields it fills: the names, imageUrls and post_id.
        getAllString();
        setAllString();
        setupPostImages(); // Call to handle multiple images
        // Comments load once at creation. submitComment calls this again after a successful send
        // to rebuild the list.
        getComment();

        // Set click listener for the comment send button
        postDetailsCommentSend.setOnClickListener(view -> {
            // getParams reads the commentText field when Volley builds the request, not the
            // EditText. So clearing the input right after this call does not empty the text being
            // sent.
            checkValidation();
            postDetailsCommentET.setText("");
        });
    }

    private void init() {
        postDetailsUsernameTV = findViewById(R.id.postDetailsUsernameTV);
        postDetailsDateTV = findViewById(R.id.postDetailsDateTV);
        postDetailsTextTV = findViewById(R.id.postDetailsTextTV);
        postDetailsPhotoIV = findViewById(R.id.postDetailsPhotoIV); // For single image fallback
        postDetailsCommentRecyclerView = findViewById(R.id.postDetailsCommentRecyclerView);
        postDetailsCommentET = findViewById(R.id.postDetailsCommentET);
        postDetailsCommentSend = findViewById(R.id.postDetailsCommentSend);
        postDetailsProfilePic = findViewById(R.id.postDetailsProfilePic);
        postDetailsCommentPic = findViewById(R.id.postDetailsCommentPic);
        postImagesRecyclerView = findViewById(R.id.postImagesRecyclerView); // For multiple images
    }

    private void getAllString() {
        // Get data passed from the previous activity via Intent extras
        post_id = getIntent().getStringExtra("postKey");
        postUsername = getIntent().getStringExtra("postUsername");
        postUserGmail = getIntent().getStringExtra("postUserGmail");
        postDate = getIntent().getStringExtra("postDate");
        postText = getIntent().getStringExtra("postText");
        // Retrieve the list of image URLs passed as an ArrayList<String>
        imageUrls = getIntent().getStringArrayListExtra("image_urls");

        postUserPhotoUrl = getIntent().getStringExtra("postUserPhotoUrl");
        post_token = getIntent().getStringExtra("post_token");
    }

    private void setAllString() {
        // Set text and load user profile picture for the post author
        postDetailsUsernameTV.setText(postUsername);
        postDetailsDateTV.setText(postDate);
        postDetailsTextTV.setText(postText);
        // postUserPhotoUrl is treated as a file name under BASE_URL photos/user_photos/. If the
        // extra is null, string concatenation puts the literal "null" in the path.
        Glide.with(getApplicationContext())
                .load(getString(R.string.BASE_URL) + "photos/user_photos/" + postUserPhotoUrl)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(postDetailsProfilePic);

        // Retrieve current user's info from SharedPreferences for comment input
        SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        commentUsernameString = shared.getString("name", null);
        commentUserPhotoUrl = shared.getString("photo", null);
        // The commenter is identified by the login "number" stored in loginInfo. submitComment
        // sends it under the "user_gmail" key.
        user_number = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("number", null);
        Glide.with(this)
                .load(getString(R.string.BASE_URL) + "photos/user_photos/" + commentUserPhotoUrl)
                .placeholder(R.drawable.avatar)
                .into(postDetailsCommentPic);
    }

    /**
     * Sets up the display of post images based on the number of URLs.
     * Displays a single image directly or multiple images in a RecyclerView grid.
     * Handles cases with no images by hiding both image views.
     */
    private void setupPostImages() {
        // Handle the case where there are no images
        if (imageUrls == null || imageUrls.isEmpty()) {
            postDetailsPhotoIV.setVisibility(View.GONE);
            // postImagesRecyclerView is null when the layout has no view with that id, so every
            // access to it is guarded. In the multi-image path a toast is shown instead of the
            // grid.
            if (postImagesRecyclerView != null) { // Check for null in case RecyclerView is not included
                postImagesRecyclerView.setVisibility(View.GONE);
            }
            return; // Exit if no images
        }

        // Logic for displaying images
        if (imageUrls.size() == 1) {
            // If there's only one image, display it using the ImageView
            postDetailsPhotoIV.setVisibility(View.VISIBLE);
            if (postImagesRecyclerView != null) {
                postImagesRecyclerView.setVisibility(View.GONE);
            }
            // A single post image is loaded from the URL exactly as passed in. Profile photos, by
            // contrast, are a file name appended to BASE_URL.
            Glide.with(this).load(imageUrls.get(0))
                    .placeholder(R.drawable.logo) // Placeholder while loading
                    .into(postDetailsPhotoIV);
            // Set click listener for the single image
            postDetailsPhotoIV.setOnClickListener(v -> openImageFullScreen(0, imageUrls, this));
        } else {
            // If there are multiple images, display them using the RecyclerView
            postDetailsPhotoIV.setVisibility(View.GONE); // Hide the single image view
            if (postImagesRecyclerView != null) {
                postImagesRecyclerView.setVisibility(View.VISIBLE);
                // Use GridLayoutManager to show up to 2 columns for images
                GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                postImagesRecyclerView.setLayoutManager(layoutManager);
                // Disable nested scrolling to prevent scroll conflicts if RecyclerView is inside a ScrollView/NestedScrollView
                postImagesRecyclerView.setNestedScrollingEnabled(false);
                // Set the ImageAdapter to handle the images within the RecyclerView
                ImageAdapter imageAdapter = new ImageAdapter(imageUrls, this);
                postImagesRecyclerView.setAdapter(imageAdapter);

                // --- Span Lookup Logic ---
                // Control how many spans (columns) each grid item takes based on the item's position.

                if (imageUrls.size() == 2) {
                    // For exactly 2 images, use the default span count of 2 (images fill width).
                    layoutManager.setSpanCount(2); // Ensure span count is 2
                } else if (imageUrls.size() == 3) {
                    // For 3 images (1 large on top, 2 below):
                    layoutManager.setSpanCount(2); // Set total columns to 2
                    // For three images the first item takes both columns. Row one holds item 0
                    // alone, and row two holds items 1 and 2, one column each.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The first item (position 0) spans both columns, others span one.
                            return (position == 0) ? 2 : 1;
                        }
                    });
                } else {
                    // For 4 or more images, use a standard 2-column layout.
                    layoutManager.setSpanCount(2); // Set total columns to 2
                    // Every cell takes one column. Because getItemCount caps the adapter at four,
                    // any count of 4 or more becomes a 2 by 2 grid.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Items in this layout take one span each.
                            return 1;
                        }
                    });
                }

            } else {
                // This case happens if the RecyclerView with id postImagesRecyclerView is not found in activity_postdetails.xml
                Toast.makeText(this, "Error: RecyclerView for images not found in layout.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both checkValidation and submitComment call this, so the submitted text is always read fresh
     * from the input.
     */
    private void getAllData() {
        // Get text from the comment input field
        commentText = postDetailsCommentET.getText().toString();
    }

    private void checkValidation() {
        getAllData(); // Ensure data is fetched first
        // Only a zero-length string is rejected. Text made only of spaces passes and is submitted.
        if (commentText.isEmpty()) {
            // Show error if comment is empty
            Toast.makeText(this, "মন্তব্য লিখুন...", Toast.LENGTH_SHORT).show();
            postDetailsCommentET.setFocusable(true); // Focus on the empty field
        } else {
            // If validation passes, submit the comment
            submitComment();
        }
    }

    private void submitComment() {
        getAllData(); // Re-fetch data before submission
        progressDialog.show();
        // Construct the URL for submitting the comment
        String url = getString(R.string.SOCIAL_MEDIA) + "comment_submit.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // Handle the server response
                    progressDialog.dismiss();
                    // Only the exact body "successful" counts as success. Any other reply just
                    // closes the progress dialog, with no message and no reload.
                    if (response.equals("successful")) {
                        Toast.makeText(this, "Comment submitted!", Toast.LENGTH_SHORT).show();
                        getComment(); // Refresh the comment list
                    }
                }, error -> {
            // Handle Volley network errors
            Toast.makeText(this, "SERVER ERROR", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            // Show a dialog with the error details
            new AlertDialog.Builder(this).setMessage(error.toString()).create().show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameters to send to the server for comment submission
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("post_id", post_id);
                params.put("profile", commentUserPhotoUrl); // Commenter's photo URL
                params.put("username", commentUsernameString); // Commenter's username
                params.put("user_gmail", user_number); // Commenter's identifier (using phone number here)
                params.put("comment_text", commentText); // The comment text
                params.put("comment_token", "comment_token");
                return params;
            }
        };
        // Add the request to the RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void getComment() {
        // Set up the RecyclerView for comments
        postDetailsCommentRecyclerView.setHasFixedSize(true);
        postDetailsCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this)); // Use linear layout for comments list
        // Construct the URL for fetching comments
        String url = getString(R.string.SOCIAL_MEDIA)+"comment_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                response -> {
                    try {
                        // The list is rebuilt from scratch on every response, so reloading after a
                        // submit does not duplicate earlier comments.
                        commentLists = new ArrayList<>(); // Initialize list
                        JSONArray jsonArray = new JSONArray(response); // Parse JSON response
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Create CommentModel objects from the JSON data
                            CommentModel commentModel = new CommentModel(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("post_id"),
                                    jsonObject.getString("profile"),
                                    jsonObject.getString("username"),
                                    jsonObject.getString("user_gmail"),
                                    jsonObject.getString("comment_text"),
                                    jsonObject.getString("comment_token"));
                            commentLists.add(commentModel);
                        }
                    } catch (JSONException e) {
                        // If the JSON breaks partway, the comments parsed before the bad entry
                        // stay in the list. The adapter below is still set, and with an empty list
                        // when the body is not an array at all.
                        e.printStackTrace(); // Log JSON parsing errors
                    }
                    // Initialize and set the adapter for the comment RecyclerView
                    commentAdapter = new CommentAdapter(commentLists);
                    // Each load replaces the adapter with a new one built from the fresh list,
                    // rather than updating the old one in place.
                    postDetailsCommentRecyclerView.setAdapter(commentAdapter);

                },
                error -> {
                    Toast.makeText(this, "SERVER ERROR", Toast.LENGTH_SHORT).show(); // Handle network errors
                })
        {
            @Override
            protected Map<String, String> getParams() {
                // Parameters to send to the server for fetching comments
                Map<String,String> map = new HashMap<>();
                map.put("action", "action");
                map.put("post_id", post_id); // Filter comments by the current post ID
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    // --- Embedded ImageAdapter ---
    // An adapter specifically for handling multiple post images displayed in a RecyclerView.

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        // Context needed for loading images with Glide or inflating layouts
        private Context context;
        // List to hold the image URLs for this adapter
        private List<String> imageUrls;

        /**
         * The adapter keeps the caller's list reference, the same one the activity holds, and does
         * not copy it.
         */
        public ImageAdapter(List<String> imageUrls, Context context) {
            this.imageUrls = imageUrls;
            this.context = context;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflate the item layout for a single image.
            // This layout contains the ImageView and the components for the 4+ overlay.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_post_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // Get the image URL for the current position
            String imageUrl = imageUrls.get(position);
            // Load the image into the holder's ImageView using Glide
            Glide.with(holder.itemView) // Glide with itemView provides the context
                    .load(imageUrl)
                    .placeholder(R.drawable.logo) // Placeholder while loading
                    .error(R.drawable.logo)       // Error placeholder
                    .into(holder.postImageItem);

            // --- +N overlay ---
            // Show the overlay only if this is the 4th item (index 3) AND the total number of images is more than 4.
            if (position == 3 && imageUrls.size() > 4) {
                // With more than four URLs only four cells exist, so the fourth shows the count
                // left over. For 7 URLs, cells 0 to 3 are drawn and the fourth reads "+3" (7 - 4).
                // With exactly 4 URLs no overlay is shown.
                holder.imageOverlay.setVisibility(View.VISIBLE); // Show the dark overlay
                holder.remainingImagesText.setVisibility(View.VISIBLE); // Show the "+N" text
                // Calculate the number of additional images beyond the first 3 and the current one
                holder.remainingImagesText.setText("+" + (imageUrls.size() - 4));
            } else {
                // Hide the overlay for all other items
                holder.imageOverlay.setVisibility(View.GONE);
                holder.remainingImagesText.setVisibility(View.GONE);
            }
            // --- End of +N overlay ---

            // Set the click listener for the image item
            holder.itemView.setOnClickListener(v -> {
                // When an image is clicked, call the method to open it in a full-screen viewer.
                // Pass the position of the clicked image and the full list of image URLs.
                openImageFullScreen(position, imageUrls, context);
            });
        }

        /**
         * This caps the grid at four cells. URLs past index 3 are reached only through the
         * full-screen viewer, which always receives the whole list. For 9 URLs this returns 4.
         */
        @Override
        public int getItemCount() {
            // Limit the displayed items to 4; the 4th shows the +N overlay when there are more.
            return Math.min(imageUrls.size(), 4);
        }

        // ViewHolder class for the image items in this adapter
        class ImageViewHolder extends RecyclerView.ViewHolder {
            // ImageView for displaying the image itself.
            // This ID (R.id.postImageItem) must match the ID in the layout file used by this adapter (e.g., item_post_image.xml).
            ImageView postImageItem;
            // View for the semi-transparent overlay shown on the potential +N image.
            // This ID (R.id.imageOverlay) must match the ID in the item layout.
            View imageOverlay;
            // TextView to display the "+N" remaining images count.
            // This ID (R.id.remainingImagesText) must match the ID in the item layout.
            TextView remainingImagesText;


            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                // Find the views within the item layout using their respective IDs
                postImageItem = itemView.findViewById(R.id.postImageItem);
                imageOverlay = itemView.findViewById(R.id.imageOverlay);
                remainingImagesText = itemView.findViewById(R.id.remainingImagesText);
            }
        }
    }
    // --- End of Embedded ImageAdapter ---


    /**
     * Opens a full-screen activity to view images.
     * Helper method to launch FullScreenImageActivity.
     * @param position The position of the image to display.
     * @param imageUrls The list of all image URLs to display in the full-screen viewer.
     * @param context The context from which to start the activity.
     */
    private void openImageFullScreen(int position, List<String> imageUrls, Context context) {
        Intent intent = new Intent(context, FullScreenImageActivity.class);
        // Pass the list of image URLs as a String ArrayList
        intent.putStringArrayListExtra("image_urls", new ArrayList<>(imageUrls));
        // Pass the position of the image that was clicked to determine which image to show first
        intent.putExtra("current_position", position);
        context.startActivity(intent);
    }
}

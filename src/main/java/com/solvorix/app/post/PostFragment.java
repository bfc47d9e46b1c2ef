/*
 * Shows a feed of posts fetched from a server, lets the user write a new post with optional
 * photos, and displays the day's prayer times with the current one highlighted. onCreateView warns
 * if the device is offline, requests the prayer times and loads the feed. The create button opens
 * a dialog, and the picker result arrives in onActivityResult, which decodes the images into
 * bitmaps and stores them as one JSON array of Base64 strings. The share button sends a text-only
 * upload or an upload with photos, depending on whether photos were picked, and a successful reply
 * reloads the feed. Dialog inputs, user details and encoded images live in fields shared by the
 * dialog, the picker callback and the upload requests, so getAllData must fill them before a
 * request reads them.
 */
package com.solvorix.app.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvorix.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the feed list, the create-post dialog state and the prayer-time panel of the
 * inflated fragment_post layout.
 */
public class PostFragment extends Fragment {
    private FloatingActionButton postAddButton, postDialogAddphotoFAB;
    private String photoPath, displayName;
    private TextView postDialogShareNowTV, postDialogUsernameTV, postDialogWriteET;
    private TextClock postDialogTimeTC;
    /**
     * Reused by every getPost call: it is cleared before each parse and handed to a new
     * PostAdapter when the server returns at least one post.
     */
    private List<PostModel> postLists = new ArrayList<>();
    private PostAdapter postAdapter;
    /**
     * Snapshot of the post being sent, filled by getAllData and read later by each request's
     * getParams; postTimeMs holds System.currentTimeMillis() as decimal text.
     */
    private String postDialogProfile, postDialogUsername, postUserGmail, postDialogTimeAgo, postDialogCaption, postTimeMs;
    private CircleImageView postDialogProfileIV, postDialogPhotoIV;
    private RecyclerView postRecyclerView;
    /**
     * Null means no photos were picked since the dialog last opened, which sends the share button
     * to insertOnlyText.
     */
    private List<Uri> postItemPhotoUri;
    /**
     * Request code passed to startActivityForResult in pickPhoto and matched in onActivityResult.
     */
    private final int POST_IMAGE_REQ = 2;
    /**
     * encodedImage holds the JSON array text built by imageStore and is sent as the photo
     * parameter by insertData.
     */
    private String encodedImage, post_token;
    private LinearLayout postDialogImagesContainer;
    private List<Bitmap> bitmapPostImage;
    /**
     * Built by showCreatePostDialog; the share listener dismisses it right after queuing an
     * upload.
     */
    public static AlertDialog createPostAlertDialog;
    private ProgressDialog progressDialog;
    private ShimmerFrameLayout postShimmer;
    private SwipeRefreshLayout swipeRefreshLayout;

    public PostFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        // inflate is called with attachToRoot false, so this clears whatever views the container
        // already holds before this fragment's view is added.
        if(container != null) container.removeAllViews();

        // Only shows a warning dialog; the prayer-time and feed requests below are still sent when
        // offline.
        checkInternet();
        salatTimetable(view ,"Brahmanbazar");

        postRecyclerView = view.findViewById(R.id.postRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        postAddButton = view.findViewById(R.id.createPostButton);
        postShimmer = view.findViewById(R.id.postShimmer);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Posting...");


        postAddButton.setOnClickListener(v -> showCreatePostDialog());
        // setRefreshing(false) runs as soon as the request is queued, so the spinner stops before
        // the response arrives.
        swipeRefreshLayout.setOnRefreshListener(()->{
            getPost();
            swipeRefreshLayout.setRefreshing(false);
        });

        getPost();
        return view;
    }

    //checking user is online or not
    private void checkInternet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both null and a
        // disconnected network count as offline.
        if(networkInfo == null || !networkInfo.isConnected()){
            new AlertDialog.Builder(getContext())
                    .setTitle("No internet!!")
                    .setMessage("দয়া করে ইন্টারনেট কানেক্ট করুন।")
                    .setIcon(R.drawable.logo)
                    .show();
        }
    }

    private void getAllData(){
        // Must run first, because postDialogTimeAgo below copies postTimeMs.
        getTimeAgo();

        // photoPath and displayName were read from userInfo the last time showCreatePostDialog
        // ran.
        postDialogProfile = photoPath;
        postDialogUsername = displayName;
        postDialogTimeAgo = postTimeMs;
        postDialogCaption = postDialogWriteET.getText().toString();
        // Value stored under key "number" in loginInfo, or null when it is absent; it is sent as
        // user_gmail.
        postUserGmail = getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null);

    }

    private void imageStore(List<Bitmap> bitmapPostImage) {
        JSONArray jsonArray = new JSONArray();

        // Each bitmap is compressed and encoded on its own, so the array keeps the pick order.
        for (Bitmap bitmap : bitmapPostImage) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG at quality 60 out of 100, which trades detail for a smaller upload body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
            // Base64.DEFAULT wraps the output with line breaks, which travel inside each array
            // element.
            String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            jsonArray.put(encodedImage);
        }

        // For two bitmaps this gives text like ["<b64>","<b64>"]; for an empty list it gives "[]".
        this.encodedImage = jsonArray.toString(); // store all Base64 strings in one variable
    }


    private void getTimeAgo(){
        postTimeMs = String.valueOf(System.currentTimeMillis());
    }



    private void showCreatePostDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View viewPost = getLayoutInflater().inflate(R.layout.post_dialog, null);
        builder.setView(viewPost);

        // photos picked for an earlier post must not carry over
        postItemPhotoUri = null;
        encodedImage = null;

        postDialogProfileIV = viewPost.findViewById(R.id.postDialogPicIV);
        postDialogUsernameTV = viewPost.findViewById(R.id.postDialogNameTV);
        postDialogTimeTC = viewPost.findViewById(R.id.postDialogDateTV);
        postDialogPhotoIV = viewPost.findViewById(R.id.postDialogPhotoIV);
        postDialogImagesContainer = viewPost.findViewById(R.id.postDialogImagesContainer);
        postDialogWriteET = viewPost.findViewById(R.id.postDialogWriteET);
        postDialogShareNowTV = viewPost.findViewById(R.id.postDialogPostNowTV);
        postDialogAddphotoFAB = viewPost.findViewById(R.id.postDialogAddphotoFAB);

        // Name and photo are read again each time the dialog opens, so changes saved elsewhere
        // show on the next open.
        SharedPreferences sharedPreferences = requireContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        displayName = sharedPreferences.getString("name", null);
        photoPath = sharedPreferences.getString("photo", null);

        postDialogUsernameTV.setText(displayName);

        // The avatar placeholder stays visible until the photo at BASE_URL + "photos/user_photos/"
        // + photoPath loads.
        Glide.with(requireContext())
                .load(getString(R.string.BASE_URL) + "photos/user_photos/" + photoPath)
                .placeholder(R.drawable.avatar)
                .into(postDialogProfileIV);

        postDialogAddphotoFAB.setOnClickListener(v -> {
            pickPhoto();
        });

        postDialogShareNowTV.setOnClickListener(view -> {
            // A caption is required even when photos were picked; nothing is sent while the field
            // is empty.
            if(postDialogWriteET.getText().toString().isEmpty()) {
                postDialogWriteET.setError("Write something...");
                postDialogWriteET.requestFocus();
            }
            else if(postItemPhotoUri == null) {
                insertOnlyText();
                createPostAlertDialog.dismiss();
            }else{
                insertData();
                createPostAlertDialog.dismiss();
            }

        });

        // Created after the listeners are attached; they read createPostAlertDialog only when
        // clicked, which happens after show.
        createPostAlertDialog = builder.create();
        createPostAlertDialog.show();
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Lets the chooser return several images, which then arrive as ClipData instead of a
        // single data URI.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // Allow multiple images
        startActivityForResult(Intent.createChooser(intent, "Select Pictures"), POST_IMAGE_REQ);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick fails the RESULT_OK check and leaves the earlier selection and
        // encodedImage untouched.
        if (requestCode == POST_IMAGE_REQ && resultCode == Activity.RESULT_OK && data != null) {
            // Each successful pick replaces the previous selection instead of adding to it.
            postItemPhotoUri = new ArrayList<>();
            bitmapPostImage = new ArrayList<>();

            // Handle multiple selected images
            if (data.getClipData() != null) {
                // ClipData is checked first because a multi-select result carries every image
                // there; getData is the fallback for a single image.
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    postItemPhotoUri.add(imageUri);
                }
            }
            // Handle single selected image
            else if (data.getData() != null) {
                Uri imageUri = data.getData();
                postItemPhotoUri.add(imageUri);
            }

            try {
                // Clear old images from UI
                if (postDialogImagesContainer != null) {
                    postDialogImagesContainer.removeAllViews();
                }

                bitmapPostImage.clear(); // clear old bitmaps

                // Every URI is opened, decoded at full size, kept for encoding and shown as a
                // thumbnail, in pick order.
                for (Uri uri : postItemPhotoUri) {
                    InputStream inputStream = requireContext().getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    bitmapPostImage.add(bitmap);

                    // Add to ImageView in dialog
                    ImageView imageView = new ImageView(requireContext());
                    // 200 by 200 is given in pixels, so thumbnails look smaller on denser screens.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
                    layoutParams.setMargins(10, 10, 10, 10);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (postDialogImagesContainer != null) {
                        postDialogImagesContainer.addView(imageView);
                    }
                }

                // Show container if images exist
                if (postDialogImagesContainer != null) {
                    // When the result held no URIs, the list is empty and the single placeholder
                    // image is shown again.
                    if (!bitmapPostImage.isEmpty()) {
                        postDialogPhotoIV.setVisibility(View.GONE);
                        postDialogImagesContainer.setVisibility(View.VISIBLE);
                    } else {
                        postDialogPhotoIV.setVisibility(View.VISIBLE);
                        postDialogImagesContainer.setVisibility(View.GONE);
                    }
                }

                // Runs after the thumbnails are built, so encodedImage covers exactly the bitmaps
                // of this pick, e.g. three images give a three-element array.
                imageStore(bitmapPostImage); // Save all selected images into Base64

            } catch (IOException e) {
                Toast.makeText(requireContext(), "Failed to load images", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void insertOnlyText(){
        getAllData();
        progressDialog.show();

        // Text-only posts go to a separate endpoint from photo posts; both are resolved against
        // the SOCIAL_MEDIA base string.
        String uploadURL = getString(R.string.SOCIAL_MEDIA) + "post_text_upload.php";
        StringRequest request = new StringRequest(Request.Method.POST, uploadURL, response -> {
            // Only a body that is exactly "successful" counts as success; it closes the progress
            // dialog and reloads the feed.
            if(response.equals("successful")){
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Post uploaded!", Toast.LENGTH_SHORT).show();
                getPost();
            }

        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
            Log.d("error", error.toString());
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> getdata = new HashMap<>();
                // Every request in this class sends the literal pair action=action.
                getdata.put("action", "action");
                getdata.put("profile", postDialogProfile);
                getdata.put("username", postDialogUsername);
                getdata.put("user_gmail", postUserGmail);
                getdata.put("time_ago", postDialogTimeAgo);
                // photo and post_token are sent as the four-letter text "null", not left out.
                getdata.put("photo", "null");
                getdata.put("caption", postDialogCaption);
                getdata.put("post_token", "null");
                return getdata;
            }
        };

        Volley.newRequestQueue(requireContext()).add(request);
    }

    private void insertData() {
        getAllData();
        progressDialog.show();

        // Same parameters as insertOnlyText, except that photo carries the encodedImage array
        // text.
        String uploadURL = getString(R.string.SOCIAL_MEDIA) + "post_upload.php";
        StringRequest request = new StringRequest(Request.Method.POST, uploadURL, response -> {
            if(response.equals("successful")){
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Post uploaded!", Toast.LENGTH_SHORT).show();
                getPost();
            }

        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> getdata = new HashMap<>();
                getdata.put("action", "action");
                getdata.put("profile", postDialogProfile);
                getdata.put("username", postDialogUsername);
                getdata.put("user_gmail", postUserGmail);
                getdata.put("time_ago", postDialogTimeAgo);
                // Set by imageStore in onActivityResult; showCreatePostDialog resets it to null
                // each time it opens.
                getdata.put("photo", encodedImage);
                getdata.put("caption", postDialogCaption);
                getdata.put("post_token", "null");
                return getdata;
            }
        };

        Volley.newRequestQueue(requireContext()).add(request);
    }

    private void getPost() {
        // Sort post in descending order
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Reverse layout puts item 0 at the bottom, so the entries the server lists last appear
        // nearest the top.
        layoutManager.setReverseLayout(true);  // Reverse the order
        layoutManager.setStackFromEnd(true);   // Automatically scroll to the bottom for new items
        postRecyclerView.setLayoutManager(layoutManager);

        String getURL = getString(R.string.SOCIAL_MEDIA) + "post_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getURL, response -> {
            try {
                // Cleared before parsing so repeated refreshes replace the feed instead of
                // duplicating it.
                postLists.clear();
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each object must contain all eight keys; a missing key throws JSONException,
                    // which the catch below only logs.
                    PostModel post = new PostModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("profile"),
                            jsonObject.getString("username"),
                            jsonObject.getString("user_gmail"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("caption"),
                            jsonObject.getString("post_token"),
                            jsonObject.getString("time_ago")
                    );

                    postLists.add(post);
                }

                // An empty array keeps the shimmer showing in place of an empty list.
                if(jsonArray.length() <= 0){
                    postShimmer.setVisibility(View.VISIBLE);
                    postRecyclerView.setVisibility(View.GONE);
                }else{
                    // A new adapter is set on each load rather than notifying the existing one.
                    postAdapter = new PostAdapter(postLists);
                    postRecyclerView.setAdapter(postAdapter);

                    postShimmer.setVisibility(View.GONE);
                    postRecyclerView.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            Toast.makeText(getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
            // On a network or server error the shimmer stands in for the list, as with an empty
            // feed.
            postShimmer.setVisibility(View.VISIBLE);
            postRecyclerView.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> getData = new HashMap<>();
                getData.put("action", "action");
                return getData;
            }
        };

        Volley.newRequestQueue(requireContext()).add(stringRequest);
    }


//get salat time via API


    // API where the City name is from Bangladesh
    private void salatTimetable(View view, String city) {

        TextView locationText = view.findViewById(R.id.locationText);
        // The label is set before the request, so it shows even when the timetable fails to load.
        locationText.setText(city + ", Bangladesh");

        RequestQueue queue = Volley.newRequestQueue(requireContext());

        // The city is appended to the SALAT_TIMES base string exactly as given, followed by fixed
        // country and method parameters.
        String url = getString(R.string.SALAT_TIMES) + "?city=" + city + "&country=Bangladesh&method=2";


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // Expects an object "data" containing "timings" with string values such as
                        // "05:12" under each prayer key; a missing key throws JSONException and
                        // stops the update.
                        JSONObject timings = response.getJSONObject("data").getJSONObject("timings");


                        String fajr = timings.getString("Fajr");
                        String dhuhr = timings.getString("Dhuhr");
                        String asr = timings.getString("Asr");
                        String maghrib = timings.getString("Maghrib");
                        String isha = timings.getString("Isha");


                        TextView fajrTime = view.findViewById(R.id.fajrTime);
                        TextView dhuhrTime = view.findViewById(R.id.dhuhrTime);
                        TextView asrTime = view.findViewById(R.id.asrTime);
                        TextView maghribTime = view.findViewById(R.id.maghribTime);
                        TextView ishaTime = view.findViewById(R.id.ishaTime);


                        fajrTime.setText(formatTo12Hour(fajr));
                        dhuhrTime.setText(formatTo12Hour(dhuhr));
                        asrTime.setText(formatTo12Hour(asr));
                        maghribTime.setText(formatTo12Hour(maghrib));
                        ishaTime.setText(formatTo12Hour(isha));

                        // get the current time in 24 hour format
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        String currentTime = sdf.format(new Date());


                        // For example, now "14:30" with Dhuhr "12:00" and Asr "15:30" gives
                        // "dhuhr".
                        String currentPrayer = getCurrentSalat(currentTime, fajr, dhuhr, asr, maghrib, isha);


                        highlightCurrentSalat(view, currentPrayer);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> error.printStackTrace()
        );

        queue.add(request);
    }

    //convert 24 hour to 12 hour
    private String formatTo12Hour(String time24) {
        // Parses with "HH:mm" and formats with "hh:mm a", e.g. "18:05" becomes "06:05 PM" under an
        // English locale.
        try {
            SimpleDateFormat input = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat output = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            Date date = input.parse(time24);
            return output.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time24;
        } catch (java.text.ParseException e) {
            throw new RuntimeException(e);
        }
    }

    //Get current salat
    private String getCurrentSalat(String now, String fajr, String dhuhr, String asr, String maghrib, String isha) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // With only hours and minutes in the pattern, every value falls on the same reference
            // day, so the before() checks compare time of day alone.
            Date nowTime = sdf.parse(now);
            Date fajrTime = sdf.parse(fajr);
            Date dhuhrTime = sdf.parse(dhuhr);
            Date asrTime = sdf.parse(asr);
            Date maghribTime = sdf.parse(maghrib);
            Date ishaTime = sdf.parse(isha);

            // before fajr the previous night's isha is still current
            if (nowTime.before(fajrTime)) {
                return "isha";
            } else if (nowTime.before(dhuhrTime)) {
                return "fajr";
            } else if (nowTime.before(asrTime)) {
                return "dhuhr";
            } else if (nowTime.before(maghribTime)) {
                return "asr";
            } else if (nowTime.before(ishaTime)) {
                return "maghrib";
            } else {
                return "isha"; //until next day fajr
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            throw new RuntimeException(e);
        }
        // Reached only after the android.net.ParseException branch; highlightCurrentSalat then
        // matches no case and leaves every row at the default background.
        return "";
    }

    //highlight current salat
    private void highlightCurrentSalat(View view, String currentPrayer) {
        //default color
        int defaultTextColor = Color.parseColor("#000000");
        // Every row is first reset to this colour so that the previously highlighted prayer loses
        // its highlight.
        int defaultBackgroundColor = Color.parseColor("#1A4B6D");

        // Fetching LinearLayout IDs
        LinearLayout fajrLL = view.findViewById(R.id.fajrLL);
        LinearLayout dhuhrLL = view.findViewById(R.id.dhuhrLL);
        LinearLayout asrLL = view.findViewById(R.id.asrLL);
        LinearLayout maghribLL = view.findViewById(R.id.maghribLL);
        LinearLayout ishaLL = view.findViewById(R.id.ishaLL);

        // Reset all backgrounds
        fajrLL.setBackgroundColor(defaultBackgroundColor);
        dhuhrLL.setBackgroundColor(defaultBackgroundColor);
        asrLL.setBackgroundColor(defaultBackgroundColor);
        maghribLL.setBackgroundColor(defaultBackgroundColor);
        ishaLL.setBackgroundColor(defaultBackgroundColor);

        // Highlight current salat background
        switch (currentPrayer) {
            case "fajr":
                fajrLL.setBackgroundResource(R.drawable.prayer_time_highlight_bg);
                break;
            case "dhuhr":
                dhuhrLL.setBackgroundResource(R.drawable.prayer_time_highlight_bg);
                break;
            case "asr":
                asrLL.setBackgroundResource(R.drawable.prayer_time_highlight_bg);
                break;
            case "maghrib":
                maghribLL.setBackgroundResource(R.drawable.prayer_time_highlight_bg);
                break;
            case "isha":
                ishaLL.setBackgroundResource(R.drawable.prayer_time_highlight_bg);
                break;
        }
    }

}

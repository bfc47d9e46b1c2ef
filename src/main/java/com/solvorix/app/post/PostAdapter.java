/*
 * Turns a list of PostModel items into scrolling post cards and wires every user action on a card
 * to the server through Volley POST requests. Each bind fills the card's text, avatar, relative
 * time and photos. It then sends four requests: the user's reaction on the post, the like count,
 * the reaction breakdown and the comment count. Each response writes into that holder's views.
 * Click handlers start further requests (react, update, delete) or open other screens with
 * intents. One lazily created RequestQueue is shared by all of these. The login number comes from
 * the "loginInfo" SharedPreferences and is sent as "user_gmail" on every request that needs it.
 */
package com.solvorix.app.post;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.FullScreenImageActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.utils.ReactionPopup;

import de.hdodenhof.circleimageview.CircleImageView;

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
 * Adapter for the main post list; it also owns the nested ImageAdapter used for posts with several
 * photos, and both start the same full-screen viewer through openImageFullScreen.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) from the application context, then reused by
     * every request this adapter sends; it stays null until the first bind or click needs it.
     */
    private RequestQueue requestQueue;

    /**
     * The list the adapter reads positions from; it is the same reference passed in, so changes
     * made by the caller to it show up after a notify call.
     */
    List<PostModel> postItemList;
    /**
     * Holds the most recently created edit dialog so the update request's callbacks, which run
     * later, can dismiss it; opening a second edit dialog replaces this reference.
     */
    private AlertDialog editPostAlertDialog;

    /**
     * Stores the caller's list reference as-is; getItemCount and onBindViewHolder both read from
     * it.
     */
    public PostAdapter(List<PostModel> postItemList) {
        this.postItemList = postItemList;
    }

    /**
     * Swaps in a new list reference, such as a search result, and redraws every row, since
     * notifyDataSetChanged gives no item-level change detail.
     */
    public void getFilteredList(List<PostModel> filteredPostList) {
        this.postItemList = filteredPostList;
        notifyDataSetChanged(); // Notify adapter of change
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still lets the layout's own size params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position is the adapter position handed in by RecyclerView and must be below
        // postItemList.size().
        PostModel postModel = postItemList.get(position);
        String postUsername = postModel.getUsername();
        String postText = postModel.getCaption();
        String postUserPhotoUrl = postModel.getProfile();
        String postId = postModel.getId();

        // Handle multiple images
        handlePostImages(holder, postModel);

        // Profile photos are loaded from the BASE_URL string resource plus the user_photos path,
        // while post photos elsewhere use the SOCIAL_MEDIA resource; the avatar drawable shows
        // while loading and on failure.
        Glide
                .with(holder.commentLL.getContext())
                .load(holder.itemView.getContext().getString(R.string.BASE_URL)+"photos/user_photos/" + postModel.getProfile())
                .placeholder(R.drawable.avatar) // Placeholder image while loading
                .error(R.drawable.avatar) // Error image if loading fails
                .into(holder.profilePicPostItem);
        holder.postUsernameTV.setText(postUsername);
        holder.postTextTV.setText(postText);

        // The time field is expected to hold epoch milliseconds as text; anything that does not
        // parse as a long falls to the catch below and is shown unchanged.
        String milisecond = postModel.getTime_ago();
        try {
            long millis = Long.parseLong(milisecond);
            long currentTime = System.currentTimeMillis();
            // A timestamp in the future gives a negative difference, every derived unit is then
            // negative, and the first branch below shows "Just now".
            long timeDifference = currentTime - millis;

            // Convert milliseconds to seconds, minutes, hours, and days
            long seconds = timeDifference / 1000;
            // Each unit is truncated integer division of the one before, so 119 seconds is 1
            // minute and 89 minutes is 1 hour.
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;

            // Branches are checked from the smallest unit upward, and the first one that matches
            // sets the text; for example, 45 seconds shows "Just now".
            if (seconds < 60) {
                String timeAgo = "Just now";
                holder.postTimeAgoTV.setText(timeAgo);
            } else if (minutes == 1) {
                String timeAgo = "1 min ago";
                holder.postTimeAgoTV.setText(timeAgo);
            } else if (minutes < 60) {
                String timeAgo = minutes + " mins ago";
                holder.postTimeAgoTV.setText(timeAgo);
            } else if (hours == 1) {
                String timeAgo = "1 hour ago";
                holder.postTimeAgoTV.setText(timeAgo);
            } else if (hours < 24) {
                String timeAgo = hours + " hours ago";
                holder.postTimeAgoTV.setText(timeAgo);
            } else if (days == 1) {
                String timeAgo = "Yesterday";
                holder.postTimeAgoTV.setText(timeAgo);
            } else if (days <= 30) {
                String timeAgo = days + " days ago";
                holder.postTimeAgoTV.setText(timeAgo);
            } else {
                // Past 30 days, an absolute date in the device's default locale is shown instead
                // of a relative one.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                Date date = new Date(millis);
                String timeAgo = sdf.format(date);
                holder.postTimeAgoTV.setText(timeAgo);
            }
        } catch (NumberFormatException e) {
            // Handle the case where the time_ago field is not a valid long: it is shown as it is
            e.printStackTrace();
            // The raw value is displayed so a server that already sends preformatted text still
            // shows something readable.
            holder.postTimeAgoTV.setText(milisecond);
        }

        // Retrieve the logged-in user's id stored in SharedPreferences
        Context context = holder.itemView.getContext();
        // The same preferences file and key are read again in the options menu; a missing entry
        // yields null, and that null is what goes out as user_gmail.
        SharedPreferences sharedPreferences = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String currentNumber = sharedPreferences.getString("number", null);

        // A plain tap on the like area toggles the default reaction; the server's reply decides
        // whether the icon becomes the reaction icon or reverts to the empty heart.
        holder.likeLL.setOnClickListener(view -> {

            // A tap has no choice of reaction, so it always sends the first reaction type; the
            // long press below sends the others.
            final String react = "mashallah";

            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "like.php",
                    response -> {
                        // "success" is checked before "removed", so a reply containing both words
                        // is treated as a successful reaction; any other reply only shows a toast
                        // and leaves the icon as it was.
                        if (response.contains("success")) {
                            // Like operation successful
                            holder.likeIV.setImageResource(R.drawable.ic_mashallah);
                        } else if (response.contains("removed")) {
                            // Unlike operation successful
                            holder.likeIV.setImageResource(R.drawable.ic_love);
                        } else {
                            // Handle other responses if needed
                            Toast.makeText(view.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "like_clicked");
                    params.put("react", react);
                    params.put("post_id", postModel.getId());
                    // The value sent here is the stored login number, under the key name the
                    // server expects.
                    params.put("user_gmail", currentNumber);
                    return params;
                }
            };

            // Goes through the shared lazy queue rather than creating a new one per tap.
            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
            requestQueue.add(stringRequest);
        });

        // A long press opens the reaction picker; the chosen reaction is posted with a different
        // action name than a plain tap.
        holder.likeLL.setOnLongClickListener(v -> {
            // Create and show the reaction popup when the user long presses the like button
            ReactionPopup reactionPopup = new ReactionPopup(holder.itemView.getContext(), v, new ReactionPopup.ReactionListener() {
                @Override
                public void onReactionSelected(int reactionType) {
                    // Handle the selected reaction type here
                    String react;
                    int reactImage;

                    // The picker's index maps to a reaction name and icon in a fixed order 0 to 4;
                    // any other index falls back to the same reaction a plain tap sends.
                    switch (reactionType) {
                        case 0:
                            react = "mashallah";
                            reactImage = R.drawable.ic_mashallah;
                            break;
                        case 1:
                            react = "like";
                            reactImage = R.drawable.ic_like;
                            break;
                        case 2:
                            react = "aameen";
                            reactImage = R.drawable.ic_aameen;
                            break;
                        case 3:
                            react = "astaghfirullah";
                            reactImage = R.drawable.ic_astaghfirullah;
                            break;
                        case 4:
                            react = "dislike";
                            reactImage = R.drawable.ic_dislike;
                            break;
                        default:
                            react = "mashallah";
                            reactImage = R.drawable.ic_mashallah;
                            break;
                    }

                    // reactImage is captured here so a "success" reply can set the icon matching
                    // the chosen reaction rather than the default one.
                    StringRequest stringRequest = new StringRequest(
                            Request.Method.POST,
                            holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "like.php",
                            response -> {
                                // Same reply handling as a plain tap: "success" shows the chosen
                                // icon, "removed" reverts to the empty heart, and anything else
                                // shows a toast.
                                if (response.contains("success")) {
                                    // React operation successful
                                    holder.likeIV.setImageResource(reactImage);
                                } else if (response.contains("removed")) {
                                    // Remove operation successful
                                    holder.likeIV.setImageResource(R.drawable.ic_love);
                                } else {
                                    // Handle other responses if needed
                                    Toast.makeText(v.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            },
                            error -> {
                                Toast.makeText(v.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // The action differs from the tap handler's "like_clicked", which lets
                            // the server treat a chosen reaction differently from a toggle.
                            params.put("action", "like_longpress");
                            params.put("react", react);
                            params.put("post_id", postModel.getId());
                            params.put("user_gmail", currentNumber);
                            return params;
                        }
                    };

                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                    requestQueue.add(stringRequest);
                }
            });

            reactionPopup.show();

            return true; // Return true to indicate that the event has been consumed
        });

        // setonclick listener using whole layout linear or relative
        holder.commentLL.setOnClickListener(view -> {
            // Tapping the comment area opens the details screen with the post's fields passed as
            // extras, so that screen can render before loading anything else.
            Intent intent = new Intent(view.getContext(), PostdetailsActivity.class);
            intent.putExtra("postKey",postId);
            intent.putExtra("postUsername", postUsername);
            intent.putExtra("postUserGmail", postModel.getUser_gmail());
            // The date extra is the text already shown on the card, such as "3 days ago", not the
            // raw timestamp.
            intent.putExtra("postDate", holder.postTimeAgoTV.getText().toString());
            intent.putExtra("postText", postText);
            intent.putExtra("postUserPhotoUrl", postUserPhotoUrl);
            intent.putExtra("post_token", postModel.getPost_token());

            // Handle multiple images in intent
            String photoData = postModel.getPhoto();
            // Full URLs are built here, unlike handlePostImages, which passes bare file names to
            // the full-screen viewer.
            ArrayList<String> imageUrls = new ArrayList<>();
            String baseUrl = view.getContext().getString(R.string.SOCIAL_MEDIA) + "photos/post_photos/";

            // Both a real null and the literal text "null" mean no photo and leave the list empty.
            if (photoData != null && !photoData.equals("null")) {
                try {
                    JSONArray photosArray = new JSONArray(photoData);
                    for (int i = 0; i < photosArray.length(); i++) {
                        imageUrls.add(baseUrl + photosArray.getString(i));
                    }
                } catch (JSONException e) {
                    // A photo field that is not a JSON array is taken as a single file name, so a
                    // post stored as "a.jpg" still yields one URL.
                    imageUrls.add(baseUrl + photoData);
                }
            }
            // Both the whole list and the first URL are passed; with no photos postPhotoUrl is put
            // explicitly as null, and the String cast picks the String overload of putExtra.
            intent.putStringArrayListExtra("image_urls", imageUrls);
            if (!imageUrls.isEmpty()) {
                intent.putExtra("postPhotoUrl", imageUrls.get(0));
            } else {
                intent.putExtra("postPhotoUrl", (String) null);
            }

            view.getContext().startActivity(intent);
        });

        // Tapping the author header opens the same details screen with exactly the same extras and
        // photo handling as the comment tap.
        holder.userProfileRL.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), PostdetailsActivity.class);
            intent.putExtra("postKey",postId);
            intent.putExtra("postUsername", postUsername);
            intent.putExtra("postUserGmail", postModel.getUser_gmail());
            intent.putExtra("postDate", holder.postTimeAgoTV.getText().toString());
            intent.putExtra("postText", postText);
            intent.putExtra("postUserPhotoUrl", postUserPhotoUrl);
            intent.putExtra("post_token", postModel.getPost_token());

            // Handle multiple images in intent
            String photoData = postModel.getPhoto();
            ArrayList<String> imageUrls = new ArrayList<>();
            String baseUrl = view.getContext().getString(R.string.SOCIAL_MEDIA) + "photos/post_photos/";

            if (photoData != null && !photoData.equals("null")) {
                try {
                    JSONArray photosArray = new JSONArray(photoData);
                    for (int i = 0; i < photosArray.length(); i++) {
                        imageUrls.add(baseUrl + photosArray.getString(i));
                    }
                } catch (JSONException e) {
                    imageUrls.add(baseUrl + photoData);
                }
            }
            intent.putStringArrayListExtra("image_urls", imageUrls);
            if (!imageUrls.isEmpty()) {
                intent.putExtra("postPhotoUrl", imageUrls.get(0));
            } else {
                intent.putExtra("postPhotoUrl", (String) null);
            }

            view.getContext().startActivity(intent);
        });

        // Shares only the caption text through the system chooser, so the user picks the app.
        holder.postItemShareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain lets any app that accepts plain text receive
                // EXTRA_TEXT.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, postModel.getCaption());
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share via");
                holder.itemView.getContext().startActivity(Intent.createChooser(shareIntent, "Share using"));
            }
        });

        holder.postItemOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme wrapper applies the popup menu style only to this menu, without
                // changing the activity theme.
                ContextThemeWrapper popupMenuContext = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu postPopupMenu = new PopupMenu(popupMenuContext, view);
                postPopupMenu.inflate(R.menu.post_option_menu);

                MenuItem deletePostOption = postPopupMenu.getMenu().findItem(R.id.deletePostOption);
                MenuItem updatePostOption = postPopupMenu.getMenu().findItem(R.id.updatePostOption);
                MenuItem reportPostOption = postPopupMenu.getMenu().findItem(R.id.reportPostOption);

                //checking logged in user
                SharedPreferences loginpref = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

                // Ownership is decided by comparing the post's user_gmail with the stored login
                // number; when the number is missing, that comparison never matches.
                String loginnumber = loginpref.getString("number", null);

                // if the logged-in user owns the post show the owner options
                if (postModel.getUser_gmail().equals(loginnumber)) {
                    // The owner sees update and delete, while everyone else sees only report.
                    deletePostOption.setVisible(true);
                    updatePostOption.setVisible(true);
                    reportPostOption.setVisible(false);
                } else {
                    deletePostOption.setVisible(false);
                    updatePostOption.setVisible(false);
                    reportPostOption.setVisible(true);
                    // For non-owners the menu is shown here, before the click listener is
                    // attached; the listener is still set in the same call, before any item can be
                    // tapped.
                    postPopupMenu.show();
                }

                // One listener handles all three items, dispatching on the menu item id.
                postPopupMenu.setOnMenuItemClickListener(item -> {
                    int itemId = item.getItemId();

                    if (itemId == R.id.updatePostOption) {
                        // The edit dialog is built from the root view's context so it is created
                        // with an activity context.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getRootView().getContext());
                        View Viewedit = LayoutInflater.from(view.getRootView().getContext())
                                .inflate(R.layout.edit_dialog, null);

                        TextView editDialogNameTV = Viewedit.findViewById(R.id.editDialogNameTV);
                        TextView editDialogDateTV = Viewedit.findViewById(R.id.editDialogDateTV);
                        // The editable field is read only through its TextView type, since getText
                        // and setText are all that is needed.
                        TextView editDialogWriteET = Viewedit.findViewById(R.id.editDialogWriteET);
                        TextView editDialogUpdateTV = Viewedit.findViewById(R.id.editDialogUpdateTV);

                        editDialogNameTV.setText(postUsername);
                        editDialogWriteET.setText(postText);
                        editDialogDateTV.setText(holder.postTimeAgoTV.getText().toString());
                        editDialogUpdateTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This local shadows the outer postText, so the request sends the
                                // edited text rather than the original caption.
                                String postText = editDialogWriteET.getText().toString();

                                try {
                                    StringRequest stringRequest = new StringRequest(
                                            Request.Method.POST,
                                            holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA)+"update.php",
                                            response -> {
                                                // Update success requires the reply to equal
                                                // "successful" exactly, while delete below only
                                                // checks that the reply contains it.
                                                if (response.equals("successful")) {
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    // Dismisses through the field, so it closes
                                                    // whichever edit dialog was created last.
                                                    editPostAlertDialog.dismiss();
                                                    // After a successful update, MainActivity is started
                                                    // again so the feed reloads with the new text.
                                                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                                } else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }
                                            },
                                            error -> {
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("action", "postUpdate");
                                            params.put("id", postId);
                                            params.put("postText", postText);
                                            return params;
                                        }
                                    };

                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                } catch (Exception e) {

                                    // Catches failures while building or queuing the request, not
                                    // server errors; those arrive in the error callback.
                                    Toast.makeText(popupMenuContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        alertDialog.setView(Viewedit);
                        // The field must be assigned before the user can tap update, because the
                        // response callbacks read it to dismiss.
                        editPostAlertDialog = alertDialog.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    } else if (itemId == R.id.deletePostOption) {
                        // Delete asks for confirmation first, and the request is only sent from
                        // the positive button.
                        AlertDialog.Builder deletePostAlertDialog = new AlertDialog.Builder(view.getContext());
                        deletePostAlertDialog.setTitle("Delete post");
                        deletePostAlertDialog.setIcon(R.mipmap.ic_launcher);
                        deletePostAlertDialog.setMessage("Do you want to delete this post?");
                        deletePostAlertDialog.setPositiveButton("Delete", (dialog, which) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(
                                        Request.Method.POST,
                                        holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) +"delete.php",
                                        response -> {
                                            // On success the feed is reopened through
                                            // MainActivity, the same way as after an update.
                                            if (response.contains("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                            } else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                                ) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("action", "postDelete");
                                        params.put("id", postId);
                                        return params;
                                    }
                                };

                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(popupMenuContext, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        deletePostAlertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                        deletePostAlertDialog.show();
                    } else if (itemId == R.id.reportPostOption) {
                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps,
                        // and the recipient, subject and body are prefilled.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@support.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report post");
                        // The body ends with an empty "Reason : " line for the user to fill in.
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Post User Name : " + postUsername + "\n" + "Post Text : " + postText + "\n" + "Reason : ");
                        view.getContext().startActivity(Intent.createChooser(emailIntent, "Report via email..."));
                    }

                    // Returning false reports the item click as not consumed by this listener.
                    return false;
                });

                // Owners get the menu shown here, after the listener is attached; non-owners were
                // already shown it above.
                if (postModel.getUser_gmail().equals(loginnumber)) {
                    postPopupMenu.show();
                }
            }
        });

        // Like and update like button state based on likes in our database
        StringRequest likeRequest = new StringRequest(Request.Method.POST,
                holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "like_list.php",
                response -> {
                    // The reply must be a JSON array of reaction rows; a non-array reply is only
                    // logged and leaves the icon unchanged.
                    try {
                        // Parse the JSON array response
                        JSONArray jsonArray = new JSONArray(response);

                        // Iterate through the JSON array to check for matching post and user
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry sets the icon again, so the last entry in the array
                            // decides what is shown; an empty array leaves the icon as it was
                            // bound before.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Extract individual attributes from the JSON object
                            jsonObject.getString("id");
                            // The value read from id on the line above is discarded, but a row
                            // without that key throws and ends the loop through the catch.
                            String react = jsonObject.getString("react");
                            String postKey = jsonObject.getString("post_id");
                            String userEmail = jsonObject.getString("user_gmail");

                            // Check if the user's email matches
                            if (!userEmail.equals(currentNumber)) {
                                // A row from another user resets the icon to the empty heart.
                                holder.likeIV.setImageResource(R.drawable.ic_love);
                            } else {
                                // Check if the post ID matches
                                if (postKey.equals(postModel.getId())) {
                                    // Based on the react type, set the corresponding image
                                    if (react.equals("mashallah")) {
                                        // A row from this user on this post shows that reaction's
                                        // icon; an unknown reaction name leaves the icon
                                        // untouched.
                                        holder.likeIV.setImageResource(R.drawable.ic_mashallah);
                                    } else if (react.equals("like")) {
                                        holder.likeIV.setImageResource(R.drawable.ic_like);
                                    } else if (react.equals("aameen")) {
                                        holder.likeIV.setImageResource(R.drawable.ic_aameen);
                                    } else if (react.equals("astaghfirullah")) {
                                        holder.likeIV.setImageResource(R.drawable.ic_astaghfirullah);
                                    } else if (react.equals("dislike")) {
                                        holder.likeIV.setImageResource(R.drawable.ic_dislike);
                                    }
                                } else {
                                    holder.likeIV.setImageResource(R.drawable.ic_love);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parsing errors are only logged here; no toast is shown for this request.
                        e.printStackTrace();
                    }
                }, error -> {
            // Handle error response from the server
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the login number alongside the post id, so the server can return rows for
                // this viewer.
                params.put("action", "likeList");
                params.put("post_id", postModel.getId());
                params.put("user_gmail", currentNumber);
                return params;
            }
        };

        // All four bind-time requests share one queue, so they run in parallel with each other and
        // with click requests.
        RequestQueue likeRequestQueue = requestQueue(holder.itemView.getContext());
        likeRequestQueue.add(likeRequest);

        // Count the likes of this post and show them on the item
        StringRequest likeCountRequest = new StringRequest(Request.Method.POST,
                holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "like_count.php",
                response -> {
                    try {
                        // The count is the number of rows returned, not a number field in the
                        // reply.
                        JSONArray jsonArray = new JSONArray(response);
                        // An empty array gives 0, which is written into both count views.
                        int likeCount = jsonArray.length();
                        holder.likeTV.setText(likeCount + "");
                        holder.allReactCountTV.setText(likeCount + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // Handle error response from the server
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "likeCount");
                params.put("post_id", postModel.getId());
                return params;
            }
        };

        RequestQueue likeCountRequestQueue = requestQueue(holder.itemView.getContext());
        likeCountRequestQueue.add(likeCountRequest);

        //I will show most popular react in post item

        StringRequest stringRequestReact = new StringRequest(Request.Method.POST, holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "like_list.php",
                response -> {
                    try {
                        // Reaction rows are requested again with a different action name so they
                        // can be tallied per type.
                        JSONArray jsonArray = new JSONArray(response);

                        // Initialize counters for each reaction type
                        int countmashallah = 0;
                        // One counter per known reaction; a row whose lowercased react matches
                        // none of the cases is skipped because the switch has no default.
                        int countlike = 0;
                        int countaameen = 0;
                        int countastaghfirullah = 0;
                        int countdislike = 0;

                        // Iterate through the JSON array and count reactions
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Assuming the JSON object has a key named "react"
                            String react = jsonObject.getString("react");

                            // Count reactions based on their values
                            switch (react.toLowerCase()) { // Convert to lowercase for case-insensitive comparison
                                // Matching is done after toLowerCase, so "Like" and "LIKE" both
                                // count as like.
                                case "mashallah":
                                    countmashallah++;
                                    break;
                                case "like":
                                    countlike++;
                                    break;
                                case "aameen":
                                    countaameen++;
                                    break;
                                case "astaghfirullah":
                                    countastaghfirullah++;
                                    break;
                                case "dislike":
                                    countdislike++;
                                    break;
                            }
                        }

                        // The breakdown row is only made visible when at least one known reaction
                        // exists; this code never hides it again.
                        if (countmashallah >= 1 || countlike >= 1 || countaameen >= 1 || countastaghfirullah >= 1 || countdislike >= 1) {
                            holder.allReactRL.setVisibility(View.VISIBLE);
                        }

                        // Copies are needed because the counters change inside the loop and so are
                        // not effectively final, which the click lambda requires.
                        int finalCountmashallah = countmashallah;
                        int finalCountlike = countlike;
                        int finalCountaameen = countaameen;
                        int finalCountastaghfirullah = countastaghfirullah;
                        int finalCountdislike = countdislike;

                        // Tapping the breakdown shows a dialog listing all five counts, including
                        // zeros.
                        holder.allReactRL.setOnClickListener(v -> {
                            LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
                            View dialogView = inflater.inflate(R.layout.dialog_reaction_counts, null);

                            TextView mashallahCountTV = dialogView.findViewById(R.id.mashallahCountTV);
                            TextView likeCountTV = dialogView.findViewById(R.id.likeCountTV);
                            TextView aameenCountTV = dialogView.findViewById(R.id.aameenCountTV);
                            TextView astaghfirullahCountTV = dialogView.findViewById(R.id.astaghfirullahCountTV);
                            TextView dislikeCountTV = dialogView.findViewById(R.id.dislikeCountTV);

                            mashallahCountTV.setText("Mashallah: " + finalCountmashallah);
                            likeCountTV.setText("Like: " + finalCountlike);
                            aameenCountTV.setText("Aameen: " + finalCountaameen);
                            astaghfirullahCountTV.setText("Astaghfirullah: " + finalCountastaghfirullah);
                            dislikeCountTV.setText("Dislike: " + finalCountdislike);

                            // The dialog has only an OK button with no listener, which closes it.
                            new AlertDialog.Builder(holder.itemView.getContext())
                                    .setTitle("Reaction")
                                    .setView(dialogView)
                                    .setPositiveButton("OK", null)
                                    .show();
                        });

                        // Find the most popular reaction; ties go to the earlier reaction type
                        String mostPopularReaction;
                        // Tie-break order is mashallah, like, aameen, astaghfirullah, dislike: for
                        // example, counts 2, 2, 0, 0, 0 rank mashallah first because its branch is
                        // tested first.
                        int count1streact;
                        if (countmashallah >= countlike && countmashallah >= countaameen && countmashallah >= countastaghfirullah && countmashallah >= countdislike) {
                            mostPopularReaction = "mashallah";
                            count1streact = countmashallah;
                        } else if (countlike >= countmashallah && countlike >= countaameen && countlike >= countastaghfirullah && countlike >= countdislike) {
                            mostPopularReaction = "like";
                            count1streact = countlike;
                        } else if (countaameen >= countmashallah && countaameen >= countlike && countaameen >= countastaghfirullah && countaameen >= countdislike) {
                            mostPopularReaction = "aameen";
                            count1streact = countaameen;
                        } else if (countastaghfirullah >= countmashallah && countastaghfirullah >= countlike && countastaghfirullah >= countaameen && countastaghfirullah >= countdislike) {
                            mostPopularReaction = "astaghfirullah";
                            count1streact = countastaghfirullah;
                        } else {
                            mostPopularReaction = "dislike";
                            count1streact = countdislike;
                        }

                        // Leave out the most popular reaction to find the second one
                        int mashallah2 = mostPopularReaction.equals("mashallah") ? -1 : countmashallah;
                        int like2 = mostPopularReaction.equals("like") ? -1 : countlike;
                        int aameen2 = mostPopularReaction.equals("aameen") ? -1 : countaameen;
                        int astaghfirullah2 = mostPopularReaction.equals("astaghfirullah") ? -1 : countastaghfirullah;
                        int dislike2 = mostPopularReaction.equals("dislike") ? -1 : countdislike;

                        // The winner's count is replaced by -1 so it cannot win again; the same
                        // ordered comparison then picks the runner-up. Example: counts 2, 0, 3, 0,
                        // 0 give aameen first and mashallah second.
                        String secondMostPopularReaction;
                        int count2ndreact;
                        if (mashallah2 >= like2 && mashallah2 >= aameen2 && mashallah2 >= astaghfirullah2 && mashallah2 >= dislike2) {
                            secondMostPopularReaction = "mashallah";
                            count2ndreact = mashallah2;
                        } else if (like2 >= mashallah2 && like2 >= aameen2 && like2 >= astaghfirullah2 && like2 >= dislike2) {
                            secondMostPopularReaction = "like";
                            count2ndreact = like2;
                        } else if (aameen2 >= mashallah2 && aameen2 >= like2 && aameen2 >= astaghfirullah2 && aameen2 >= dislike2) {
                            secondMostPopularReaction = "aameen";
                            count2ndreact = aameen2;
                        } else if (astaghfirullah2 >= mashallah2 && astaghfirullah2 >= like2 && astaghfirullah2 >= aameen2 && astaghfirullah2 >= dislike2) {
                            secondMostPopularReaction = "astaghfirullah";
                            count2ndreact = astaghfirullah2;
                        } else {
                            secondMostPopularReaction = "dislike";
                            count2ndreact = dislike2;
                        }

                        // Leave out the first two reactions to find the third one
                        int mashallah3 = !mostPopularReaction.equals("mashallah") && !secondMostPopularReaction.equals("mashallah") ? countmashallah : -1;
                        int like3 = !mostPopularReaction.equals("like") && !secondMostPopularReaction.equals("like") ? countlike : -1;
                        int aameen3 = !mostPopularReaction.equals("aameen") && !secondMostPopularReaction.equals("aameen") ? countaameen : -1;
                        int astaghfirullah3 = !mostPopularReaction.equals("astaghfirullah") && !secondMostPopularReaction.equals("astaghfirullah") ? countastaghfirullah : -1;
                        int dislike3 = !mostPopularReaction.equals("dislike") && !secondMostPopularReaction.equals("dislike") ? countdislike : -1;

                        // Both earlier picks are set to -1 and the rest compete. Continuing 2, 0,
                        // 3, 0, 0: like, astaghfirullah and dislike tie at 0, so like is third by
                        // order, with count 0.
                        String thirdMostPopularReaction;
                        int count3rdreact;
                        if (mashallah3 >= like3 && mashallah3 >= aameen3 && mashallah3 >= astaghfirullah3 && mashallah3 >= dislike3) {
                            thirdMostPopularReaction = "mashallah";
                            count3rdreact = mashallah3;
                        } else if (like3 >= mashallah3 && like3 >= aameen3 && like3 >= astaghfirullah3 && like3 >= dislike3) {
                            thirdMostPopularReaction = "like";
                            count3rdreact = like3;
                        } else if (aameen3 >= mashallah3 && aameen3 >= like3 && aameen3 >= astaghfirullah3 && aameen3 >= dislike3) {
                            thirdMostPopularReaction = "aameen";
                            count3rdreact = aameen3;
                        } else if (astaghfirullah3 >= mashallah3 && astaghfirullah3 >= like3 && astaghfirullah3 >= aameen3 && astaghfirullah3 >= dislike3) {
                            thirdMostPopularReaction = "astaghfirullah";
                            count3rdreact = astaghfirullah3;
                        } else {
                            thirdMostPopularReaction = "dislike";
                            count3rdreact = dislike3;
                        }

                        // A slot is only made visible when its reaction has at least one row, so
                        // the third slot stays as it was in the 2, 0, 3, 0, 0 example.
                        if (count1streact >= 1) {
                            holder.react1stIV.setVisibility(View.VISIBLE);
                        }
                        if (count2ndreact >= 1) {
                            holder.react2ndIV.setVisibility(View.VISIBLE);
                        }
                        if (count3rdreact >= 1) {
                            holder.react3rdIV.setVisibility(View.VISIBLE);
                        }

                        // Each slot's icon follows its reaction name; the icon is set even for a
                        // slot left hidden.
                        if (mostPopularReaction.equals("mashallah")) {
                            holder.react1stIV.setImageResource(R.drawable.ic_mashallah);
                        } else {
                            if (mostPopularReaction.equals("like")) {
                                holder.react1stIV.setImageResource(R.drawable.ic_like);
                            } else {
                                if (mostPopularReaction.equals("aameen")) {
                                    holder.react1stIV.setImageResource(R.drawable.ic_aameen);
                                } else {
                                    if (mostPopularReaction.equals("astaghfirullah")) {
                                        holder.react1stIV.setImageResource(R.drawable.ic_astaghfirullah);
                                    } else {
                                        if (mostPopularReaction.equals("dislike")) {
                                            holder.react1stIV.setImageResource(R.drawable.ic_dislike);
                                        }
                                    }
                                }
                            }
                        }

                        if (secondMostPopularReaction.equals("mashallah")) {
                            holder.react2ndIV.setImageResource(R.drawable.ic_mashallah);
                        } else {
                            if (secondMostPopularReaction.equals("like")) {
                                holder.react2ndIV.setImageResource(R.drawable.ic_like);
                            } else {
                                if (secondMostPopularReaction.equals("aameen")) {
                                    holder.react2ndIV.setImageResource(R.drawable.ic_aameen);
                                } else {
                                    if (secondMostPopularReaction.equals("astaghfirullah")) {
                                        holder.react2ndIV.setImageResource(R.drawable.ic_astaghfirullah);
                                    } else {
                                        if (secondMostPopularReaction.equals("dislike")) {
                                            holder.react2ndIV.setImageResource(R.drawable.ic_dislike);
                                        }
                                    }
                                }
                            }
                        }

                        if (thirdMostPopularReaction.equals("mashallah")) {
                            holder.react3rdIV.setImageResource(R.drawable.ic_mashallah);
                        } else {
                            if (thirdMostPopularReaction.equals("like")) {
                                holder.react3rdIV.setImageResource(R.drawable.ic_like);
                            } else {
                                if (thirdMostPopularReaction.equals("aameen")) {
                                    holder.react3rdIV.setImageResource(R.drawable.ic_aameen);
                                } else {
                                    if (thirdMostPopularReaction.equals("astaghfirullah")) {
                                        holder.react3rdIV.setImageResource(R.drawable.ic_astaghfirullah);
                                    } else {
                                        if (thirdMostPopularReaction.equals("dislike")) {
                                            holder.react3rdIV.setImageResource(R.drawable.ic_dislike);
                                        }
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Unlike the other bind-time requests, a parse failure here also shows a
                        // toast with the parser message.
                        e.printStackTrace();
                        Toast.makeText(holder.itemView.getContext(), "JSON parsing error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "likeListWithReact");
                params.put("post_id", postModel.getId());
                return params;
            }
        };
        // Queued after the like-state and like-count requests, but responses can arrive in any
        // order.
        RequestQueue requestQueueReact = requestQueue(holder.itemView.getContext());
        requestQueueReact.add(stringRequestReact);

        StringRequest commentCountRequest = new StringRequest(Request.Method.POST,
                holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "comment_count.php",
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // As with likes, the comment count is the length of the returned array;
                        // allCommentTV shows it as text such as "5 Comments".
                        int commentCount = jsonArray.length();
                        holder.commentTV.setText(commentCount + "");
                        holder.allCommentTV.setText(commentCount + " Comments");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // Handle error response from the server
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "commentCount");
                params.put("post_id", postModel.getId());
                return params;
            }
        };

        RequestQueue commentCountRequestQueue = requestQueue(holder.itemView.getContext());
        commentCountRequestQueue.add(commentCountRequest);
    }

    /**
     * Chooses between the single photo view and the nested grid from the post's photo field, then
     * loads images and sets the tap-to-fullscreen action. Three outcomes are possible: nothing
     * shown, one ImageView, or the grid.
     */
    private void handlePostImages(ViewHolder holder, PostModel postModel) {
        String photoData = postModel.getPhoto();
        // Null or the literal "null" hides both image views and ends here, so no click listener is
        // set.
        if (photoData == null || photoData.equals("null")) {
            holder.postItemPhotoIV.setVisibility(View.GONE);
            holder.postImagesRecyclerView.setVisibility(View.GONE);
            return;
        }

        try {
            // Try to parse as JSON array first (multiple images)
            JSONArray photosArray = new JSONArray(photoData);
            // Entries are kept as bare file names; the SOCIAL_MEDIA base and post_photos path are
            // only added when loading with Glide.
            List<String> imageUrls = new ArrayList<>();

            for (int i = 0; i < photosArray.length(); i++) {
                imageUrls.add(photosArray.getString(i));
            }

            // Exactly one array entry uses the large single view, the same as a non-array value
            // does in the catch.
            if (imageUrls.size() == 1) {
                // Single image - use existing single image view
                holder.postImagesRecyclerView.setVisibility(View.GONE);
                holder.postItemPhotoIV.setVisibility(View.VISIBLE);

                Glide.with(holder.itemView.getContext())
                        .load(holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "photos/post_photos/" + imageUrls.get(0))
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .into(holder.postItemPhotoIV);

                // Set click listener for single image
                holder.postItemPhotoIV.setOnClickListener(v -> {
                    openImageFullScreen(0, imageUrls, holder.itemView.getContext());
                });

            } else {
                // Multiple images - use RecyclerView with grid layout
                holder.postItemPhotoIV.setVisibility(View.GONE);
                holder.postImagesRecyclerView.setVisibility(View.VISIBLE);

                // A new inner adapter is made on every bind, holding this post's list; the grid
                // shows at most four of them.
                ImageAdapter imageAdapter = new ImageAdapter(imageUrls, holder.itemView.getContext());
                holder.postImagesRecyclerView.setAdapter(imageAdapter);

                // Set appropriate span count based on image count
                GridLayoutManager gridLayoutManager = (GridLayoutManager) holder.postImagesRecyclerView.getLayoutManager();
                // The layout manager cast relies on setupImageRecyclerView having installed a
                // GridLayoutManager. Two images get two columns, one image per column.
                if (imageUrls.size() == 2) {
                    gridLayoutManager.setSpanCount(2);
                } else if (imageUrls.size() == 3) {
                    // Three images: position 0 spans both columns and the other two share the next
                    // row.
                    gridLayoutManager.setSpanCount(2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 0 ? 2 : 1; // First image takes full width
                        }
                    });
                } else {
                    // Any other count: one column per image
                    gridLayoutManager.setSpanCount(2);
                    // Four or more images, and also an empty array, land here: two columns, with
                    // each item one column wide, so four images form a 2 by 2 grid.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 1; // Each image takes 1 column
                        }
                    });
                }
            }

        } catch (JSONException e) {
            // Not a JSON array, treat it as a single image name
            e.printStackTrace();
            // A value that is not a JSON array is treated as one file name and shown in the single
            // view.
            holder.postImagesRecyclerView.setVisibility(View.GONE);
            holder.postItemPhotoIV.setVisibility(View.VISIBLE);

            Glide.with(holder.itemView.getContext())
                    .load(holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA) + "photos/post_photos/" + photoData)
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(holder.postItemPhotoIV);

            holder.postItemPhotoIV.setOnClickListener(v -> {
                // The tap builds a one-item list from the raw value so the full-screen viewer gets
                // the same list shape as the array path.
                List<String> imageUrls = new ArrayList<>();
                imageUrls.add(photoData);
                openImageFullScreen(0, imageUrls, holder.itemView.getContext());
            });
        }
    }

    /**
     * Shared by the single view and the grid; position is the index of the tapped image within the
     * full list.
     */
    private void openImageFullScreen(int position, List<String> imageUrls, Context context) {
        Intent fullScreenIntent = new Intent(context, FullScreenImageActivity.class);
        // Copied into a new ArrayList because putStringArrayListExtra needs that concrete type,
        // while callers pass a List.
        fullScreenIntent.putStringArrayListExtra("image_urls", new ArrayList<>(imageUrls));
        fullScreenIntent.putExtra("current_position", position);
        context.startActivity(fullScreenIntent);
    }

    /**
     * Lazily creates the one queue this adapter uses; the application context keeps the queue from
     * holding on to an activity.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reads the size of whichever list was set last, through the constructor or
        // getFilteredList.
        return postItemList.size();
    }

    /**
     * Caches the row's views once per inflated row so binds only set their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView postUsernameTV, postTimeAgoTV, postTextTV;
        ImageView postItemPhotoIV, likeIV;
        CircleImageView profilePicPostItem;
        LinearLayout likeLL, commentLL, postItemShareLL;
        TextView likeTV, commentTV, allCommentTV;
        TextView allReactCountTV;
        ImageView react1stIV;
        ImageView react2ndIV;
        ImageView react3rdIV;
        RelativeLayout allReactRL, userProfileRL;
        ImageView postItemOption;
        RecyclerView postImagesRecyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each id must exist in post_item; a missing id leaves the field null and fails on
            // first use in onBindViewHolder.
            postUsernameTV = itemView.findViewById(R.id.postItemUsernameTV);
            postTimeAgoTV = itemView.findViewById(R.id.postItemDateTV);
            postTextTV = itemView.findViewById(R.id.postItemTextTV);
            postItemPhotoIV = itemView.findViewById(R.id.postItemPhotoIV);
            profilePicPostItem = itemView.findViewById(R.id.profilePicPostItem);
            likeLL = itemView.findViewById(R.id.likeLL);
            commentLL = itemView.findViewById(R.id.commentLL);
            postItemShareLL = itemView.findViewById(R.id.shareLL);
            postItemOption = itemView.findViewById(R.id.postItemOption);
            likeIV = itemView.findViewById(R.id.likeIV);
            likeTV = itemView.findViewById(R.id.likeTV);
            commentTV = itemView.findViewById(R.id.commentTV);
            allCommentTV = itemView.findViewById(R.id.allCommentTV);
            allReactCountTV = itemView.findViewById(R.id.allReactCountTV);
            react1stIV = itemView.findViewById(R.id.react1st);
            react2ndIV = itemView.findViewById(R.id.react2nd);
            react3rdIV = itemView.findViewById(R.id.react3rd);
            allReactRL = itemView.findViewById(R.id.allReactRL);
            userProfileRL = itemView.findViewById(R.id.userProfileRL);
            postImagesRecyclerView = itemView.findViewById(R.id.postImagesRecyclerView);

            // Called in the constructor so the grid already has its layout manager before any bind
            // casts it.
            setupImageRecyclerView();
        }

        /**
         * Installs the grid layout manager that handlePostImages later adjusts per post.
         */
        private void setupImageRecyclerView() {
            // Starts at two columns; handlePostImages sets the span count again on each
            // multi-image bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 2);
            postImagesRecyclerView.setLayoutManager(gridLayoutManager);
            // Nested scrolling is turned off so the photo grid does not scroll separately from the
            // outer feed.
            postImagesRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    // ImageAdapter for multiple post images
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        /**
         * These are bare file names; the base URL is read from context at bind time.
         */
        private List<String> imageUrls;
        private Context context;

        /**
         * Holds the caller's list reference; the same list is handed to the full-screen viewer on
         * tap.
         */
        public ImageAdapter(List<String> imageUrls, Context context) {
            this.imageUrls = imageUrls;
            this.context = context;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // position is below four here, because getItemCount caps the item count.
            String imageUrl = imageUrls.get(position);

            Glide.with(holder.itemView)
                    .load(context.getString(R.string.SOCIAL_MEDIA) + "photos/post_photos/" + imageUrl)
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(holder.postImageItem);

            // Show overlay and count for 4th image if there are more than 4 images
            if (position == 3 && imageUrls.size() > 4) {
                // The fourth tile gets an overlay with the number of hidden photos, for example
                // seven photos show "+3"; other tiles hide both views again, since holders are
                // recycled.
                holder.imageOverlay.setVisibility(View.VISIBLE);
                holder.remainingImagesText.setVisibility(View.VISIBLE);
                holder.remainingImagesText.setText("+" + (imageUrls.size() - 4));
            } else {
                holder.imageOverlay.setVisibility(View.GONE);
                holder.remainingImagesText.setVisibility(View.GONE);
            }

            // Set click listener to open full screen image
            holder.itemView.setOnClickListener(v -> {
                // Passes the full list, including photos hidden beyond the fourth, so the viewer
                // can page to them.
                openImageFullScreen(position, imageUrls, context);
            });
        }

        @Override
        public int getItemCount() {
            // Caps the grid at four tiles; more photos are only reachable from the full-screen
            // viewer.
            return Math.min(imageUrls.size(), 4); // Show maximum 4 images
        }

        /**
         * Holds the image, the dark overlay and the remaining-count text of one tile from
         * item_post_image.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView postImageItem;
            View imageOverlay;
            TextView remainingImagesText;

            public ImageViewHolder(View itemView) {
                super(itemView);
                // These ids must exist in item_post_image for the overlay logic in
                // onBindViewHolder to work.
                postImageItem = itemView.findViewById(R.id.postImageItem);
                imageOverlay = itemView.findViewById(R.id.imageOverlay);
                remainingImagesText = itemView.findViewById(R.id.remainingImagesText);
            }
        }
    }
}

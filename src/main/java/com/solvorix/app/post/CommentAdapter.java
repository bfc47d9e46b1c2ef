/*
 * Shows comments in a RecyclerView, binding each row's photo, name and text and wiring actions for
 * that row. A long press opens a menu whose options depend on whether the login number in
 * preferences equals the comment's commentUserGmail. The owner gets edit and delete, which send
 * form POSTs through Volley; anyone else gets a report option that prepares an email. Reply opens
 * CommentdeatilsActivity with the comment's data, and share hands the text to any app that accepts
 * plain text. getFilteredList can swap the whole list at any time, and a single dialog field is
 * shared by all rows.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>{
    /**
     * The list being rendered. The adapter keeps a reference to the caller's list object, so
     * outside changes to that list appear on the next rebind or notify call.
     */
    List<CommentModel> commentLists;
    /**
     * Holds the edit dialog opened most recently from any row. The update callbacks dismiss
     * whatever dialog this field holds when the server response arrives.
     */
    private AlertDialog editPostAlertDialog;

    public CommentAdapter(List<CommentModel> commentModelList) {
        this.commentLists = commentModelList;
    }

    /**
     * Swaps in the given list and redraws every row. An empty list shows no rows because
     * getItemCount then returns zero. The list must not be null, because getItemCount calls size
     * on it.
     */
    public void getFilteredList(List<CommentModel> filteredCommentList) {
        this.commentLists = filteredCommentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passes attachToRoot as false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position comes from RecyclerView and is within the current list's size.
        CommentModel commentModel = commentLists.get(position);

        // Builds the photo address as the BASE_URL string, then "photos/user_photos/", then the
        // stored file name. For example, the name "u1.jpg" gives BASE_URL followed by
        // photos/user_photos/u1.jpg. The avatar drawable is shown while loading and if the load
        // fails.
        Glide.with(holder.commentItemUserPhotoIV.getContext())
                .load(holder.commentLL.getContext())
                .load(holder.itemView.getContext().getString(R.string.BASE_URL)+ "photos/user_photos/" + commentModel.getCommentPhotoUrl())
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.commentItemUserPhotoIV);
        holder.commentItemCommentUsernameTV.setText(commentModel.getCommentUsername());
        holder.commentItemCommentTV.setText(commentModel.getCommentText());

        holder.commentLL.setOnLongClickListener(view -> {

            //open popup
            Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
            final PopupMenu popupMenu = new PopupMenu(wrapper, view);
            popupMenu.inflate(R.menu.post_option_menu);

            MenuItem deletePostOption = popupMenu.getMenu().findItem(R.id.deletePostOption);
            MenuItem updatePostOption = popupMenu.getMenu().findItem(R.id.updatePostOption);
            MenuItem reportPostOption = popupMenu.getMenu().findItem(R.id.reportPostOption);

            // Reads the value saved under "number" in the "loginInfo" preferences. The equals
            // calls below are made on this value, so a number must already be stored when a row is
            // long-pressed.
            SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            String loginNumber = sharedPreferences.getString("number", null);


            // A comment counts as the viewer's own only when the stored number equals
            // commentUserGmail exactly, including case. Owners see update and delete; everyone
            // else sees only report.
            if (loginNumber.equals(commentModel.getCommentUserGmail())) {
                deletePostOption.setVisible(true);
                updatePostOption.setVisible(true);
                reportPostOption.setVisible(false);
            } else {
                deletePostOption.setVisible(false);
                updatePostOption.setVisible(false);
                reportPostOption.setVisible(true);
                // For non-owners the menu is shown here. For owners it is shown after the click
                // listener is attached further down, so each long press calls show exactly once.
                popupMenu.show();
            }

            // Acts on the chosen item and then returns false, which reports the item click as not
            // handled.
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                int itemId = menuItem.getItemId();
                if (itemId == R.id.updatePostOption) {
                    //update post option


                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                    // Inflated without a parent, because the dialog's own container receives this
                    // view through setView.
                    View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.comment_edit, null);
                    EditText commentEditWriteET = viewEdit.findViewById(R.id.commentEditWriteET);
                    TextView commentEditUpdateTV = viewEdit.findViewById(R.id.commentEditUpdateTV);
                    commentEditWriteET.setText(commentModel.getCommentText());

                    commentEditUpdateTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is read when the update button is tapped, not when the
                            // dialog opens, so the user's edits are what gets sent.
                            String text = commentEditWriteET.getText().toString();

                            try {
                                // Posts to the SOCIAL_MEDIA string plus "update.php". Only a
                                // response exactly equal to "successful" counts as success;
                                // "successful " with a trailing space, or any other text, shows
                                // the failure toast. On success, MainActivity is started from the
                                // row's context. Each of the three outcomes dismisses
                                // editPostAlertDialog.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA)+"update.php",
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                holder.commentItemUserPhotoIV.getContext().startActivity(new Intent(holder.commentItemUserPhotoIV.getContext(), MainActivity.class));
                                                editPostAlertDialog.dismiss();
                                            } else {
                                                Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }

                                        },
                                        error -> {
                                            Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();;
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> data = new HashMap<>();
                                        data.put("action", "commentUpdate");
                                        data.put("id", commentModel.getCommentKey());
                                        data.put("commentText", text);

                                        return data;
                                    }
                                };
                                RequestQueue requestQueue;

                                // Creates a new queue from the row's context for this request. The
                                // callbacks run only once the server answers or the request fails.
                                requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    builder.setView(viewEdit);
                    // The field is assigned before show, so it already refers to this dialog by
                    // the time any response callback for this edit runs.
                    editPostAlertDialog = builder.create();
                    editPostAlertDialog.setCancelable(true);
                    editPostAlertDialog.show();


                } else if (itemId == R.id.deletePostOption) {
                    //delete post option

                    AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                    alert.setTitle("Delete comment");
                    alert.setIcon(R.mipmap.ic_launcher);
                    alert.setMessage("Do you want to delete this Comment?");

                    // Only the Delete button sends a request; Cancel just dismisses the
                    // confirmation.
                    alert.setPositiveButton("Delete", (dialogInterface, i) -> {


                        try {
                            // Posts action=commentDelete with the comment key as id to the
                            // SOCIAL_MEDIA string plus "delete.php". The success check is looser
                            // than for update: any response containing "success" passes, so both
                            // "success" and "successful" count, while "fail" does not.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA)+"delete.php",
                                    response -> {

                                        if (response.contains("success")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                            holder.commentItemUserPhotoIV.getContext().startActivity(new Intent(holder.commentItemUserPhotoIV.getContext(), MainActivity.class));
                                        } else {
                                            Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                        }
                                    },
                                    error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                    }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> data = new HashMap<>();
                                    data.put("action", "commentDelete");
                                    data.put("id", commentModel.getCommentKey());

                                    return data;
                                }
                            };
                            RequestQueue requestQueue;

                            requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);

                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    alert.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    alert.show();


                } else if (itemId == R.id.reportPostOption) {

                    // Report builds an email with the subject "Report post" and a body giving the
                    // comment's author and text. The body ends with an empty "Reason : " line for
                    // the user to complete.
                    Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
                    intentEmail.setData(Uri.parse("mailto:")); // only email apps should handle this

                    intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@support.example"});

                    intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Report post");
                    intentEmail.putExtra(Intent.EXTRA_TEXT, "Comment User Name : " + commentModel.getCommentUsername() + "\nComment Text : " + commentModel.getCommentText() + "\nReason : ");

                    view.getContext().startActivity(Intent.createChooser(intentEmail, "Report via email..."));
                }
                return false;
            });

            // This is where the owner's menu is shown, now that its click listener is in place.
            if (loginNumber.equals(commentModel.getCommentUserGmail())) {
                popupMenu.show();
            }
            // Returning false reports the long press as not consumed.
            return false;
        });

        //open the comment details page to reply
        holder.commentReply.setOnClickListener(view -> {
            // Passes the comment's key, photo file name, username, text and token under these
            // extra keys.
            Intent intent = new Intent(view.getContext(), CommentdeatilsActivity.class);
            intent.putExtra("comment_id", commentModel.getCommentKey());
            intent.putExtra("commentPhoto", commentModel.getCommentPhotoUrl());
            intent.putExtra("commentUsername", commentModel.getCommentUsername());
            intent.putExtra("commentText", commentModel.getCommentText());
            intent.putExtra("comment_token", commentModel.getComment_token());

            view.getContext().startActivity(intent);
        });

        holder.commentShare.setOnClickListener(v -> {
            // Shares the comment text, read straight from the package-private field, as plain text
            // through a chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, commentModel.commentText);
            holder.itemView.getContext().startActivity(Intent.createChooser(shareIntent, "Share via"));
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after getFilteredList it reflects the new list.
        return commentLists.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so that each bind can reuse them
     * without searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView commentItemCommentUsernameTV, commentItemCommentTV, commentReply, commentShare;
        ImageView commentItemUserPhotoIV;
        LinearLayout commentLay;
        RelativeLayout commentRL, commentLL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            commentItemCommentUsernameTV = itemView.findViewById(R.id.commentItemCommentUsernameTV);
            commentItemCommentTV = itemView.findViewById(R.id.commentItemCommentTV);
            commentItemUserPhotoIV = itemView.findViewById(R.id.commentItemUserPhotoTV);
            commentLay = itemView.findViewById(R.id.commentLay);
            commentRL = itemView.findViewById(R.id.commentRL);
            commentLL = itemView.findViewById(R.id.commentLL);
            commentReply = itemView.findViewById(R.id.commentReply);
            commentShare = itemView.findViewById(R.id.commentShare);
        }
    }
}

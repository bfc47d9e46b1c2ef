/*
 * Binds reply rows (avatar, name, text) into a RecyclerView and, on a long press of a row, opens a
 * popup menu whose options depend on whether the logged-in number matches the reply's stored
 * identifier. Owners get edit and delete, which POST the reply id to the server's update.php and
 * delete.php. Other users get a report option that prefills an email to the address in the
 * owner_email string resource. The list is held by reference and can be swapped through
 * getFilteredList. The edit dialog lives in one field shared by every row, so the network
 * callbacks can close it.
 */
package com.solvorix.app.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {
    /**
     * Holds the most recently opened edit dialog; because all rows share it, callbacks from any
     * edit request dismiss whichever dialog was created last.
     */
    private AlertDialog editPostAlertDialog;
    List<ReplyModel> replyLists;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear once the
     * adapter is notified.
     */
    public ReplyAdapter(List<ReplyModel> replyModelList) {
        this.replyLists = replyModelList;
    }

    /**
     * Replaces the whole list, for example with a filtered subset, and reports the entire data set
     * as changed so every visible row is rebound.
     */
    public void getFilteredList(List<ReplyModel> filteredReplyList) {
        replyLists = filteredReplyList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent because RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //set post data
        final ReplyModel replyModel = replyLists.get(position);

        // The avatar URL is BASE_URL + "photos/user_photos/" + the stored file name, so a photo
        // "a.jpg" loads from BASE_URL followed by photos/user_photos/a.jpg; the avatar drawable
        // shows while loading and when the load fails.
        Glide.with(holder.commentItemUserPhotoIV.getContext())
                .load(holder.commentLL.getContext())
                .load(holder.itemView.getContext().getString(R.string.BASE_URL)+"photos/user_photos/" + replyModel.getReplyPhotoUrl())
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.commentItemUserPhotoIV);

        holder.commentItemCommentUsernameTV.setText(replyModel.getReplyUsername());
        holder.commentItemCommentTV.setText(replyModel.getReplyText());

        // A long press on the row container is the only way to reach edit, delete and report; the
        // listener captures this row's replyModel and holder.
        holder.commentLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Wrapping the view's context with popupMenuStyle themes the popup;
                // post_option_menu supplies the three items that are shown or hidden below.
                Context wrapper = new ContextThemeWrapper(view.getContext(),R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.post_option_menu);

                MenuItem deletePostOption = popupMenu.getMenu().findItem(R.id.deletePostOption);
                MenuItem updatePostOption = popupMenu.getMenu().findItem(R.id.updatePostOption);
                MenuItem reportPost = popupMenu.getMenu().findItem(R.id.reportPostOption);

                // The logged-in identity is the "number" key of the "loginInfo" preferences,
                // compared by exact, case-sensitive String.equals with the reply's getReplyGmail
                // value to decide ownership.
                SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = sharedPreferences.getString("number", null);

                // Owners can update/delete their reply; others can only report it
                if (loginNumber.equals(replyModel.getReplyGmail())) {
                    deletePostOption.setVisible(true);
                    updatePostOption.setVisible(true);
                    reportPost.setVisible(false);
                }
                else {
                    // For non-owners the menu is shown here, before the item click listener is
                    // attached below; the owner's menu is shown only after the listener is set.
                    deletePostOption.setVisible(false);
                    updatePostOption.setVisible(false);
                    reportPost.setVisible(true);
                    popupMenu.show();
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("NonConstantResourceId")
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if (id==R.id.updatePostOption){
                            // The edit dialog uses the root view's context and the comment_edit
                            // layout, prefilled with the reply's current text.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getRootView().getContext());
                            View v = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.comment_edit,null);
                            EditText commentEditWriteET = v.findViewById(R.id.commentEditWriteET);
                            TextView commentEditUpdateTV = v.findViewById(R.id.commentEditUpdateTV);

                            commentEditWriteET.setText(replyModel.getReplyText());
                            commentEditUpdateTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The text is read when the update button is tapped, so
                                    // whatever was typed in the dialog is sent, including an empty
                                    // string.
                                    String replyText = commentEditWriteET.getText().toString();
                                    try {
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA)+"update.php", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // Only a body exactly equal to "successful" counts
                                                // as success. On any other body, and on a network
                                                // error, the dialog is still dismissed, and the
                                                // row's displayed text is not changed here.
                                                if (response.equals("successful")) {
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                } else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }
                                        }) {
                                            @Nullable
                                            @Override
                                            protected Map<String, String> getParams() {
                                                HashMap<String, String> params = new HashMap<>();
                                                // The request sends action "replyUpdate", the reply
                                                // id and the new text as form fields.
                                                params.put("action", "replyUpdate");
                                                params.put("id", replyModel.getReplyId());
                                                params.put("replyText", replyText);
                                                return params;
                                            }
                                        };

                                        // Each request creates its own Volley queue from the item
                                        // view's context.
                                        RequestQueue requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
                                        requestQueue.add(stringRequest);
                                    }catch (Exception e){
                                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            builder.setView(v);
                            editPostAlertDialog = builder.create();
                            editPostAlertDialog.setCancelable(true);
                            editPostAlertDialog.show();
                        }
                        else if (id==R.id.deletePostOption){
                            // Deletion asks for confirmation first; only the "Delete" button sends
                            // the request, and "Cancel" just closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                            builder.setTitle("Delete comment");
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage("Do you want to delete this Comment?");
                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getContext().getString(R.string.SOCIAL_MEDIA)+"delete.php", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // Delete success is judged by the body containing
                                                // "success" anywhere, unlike the update's exact
                                                // match. On success the app starts MainActivity
                                                // instead of removing the row from this list.
                                                if (response.contains("success")){
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                    holder.commentItemUserPhotoIV.getContext().startActivity(new Intent(holder.commentItemUserPhotoIV.getContext(),MainActivity.class));
                                                }
                                                else {
                                                    Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                            }
                                        }){
                                            @Nullable
                                            @Override
                                            protected Map<String, String> getParams() {
                                                HashMap<String,String> params = new HashMap<>();
                                                // The request sends action "replyDelete" and the
                                                // reply id; nothing else identifies the requester.
                                                params.put("action","replyDelete");
                                                params.put("id",replyModel.getReplyId());
                                                return params;
                                            }
                                        };

                                        RequestQueue requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
                                        requestQueue.add(stringRequest);
                                    }catch (Exception e){
                                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        }
                        else if (id==R.id.reportPostOption){
                            // ACTION_SENDTO with a bare "mailto:" URI lets only email apps handle
                            // the intent. The body is prefilled with the reply's username and
                            // text, leaving the reason for the user to type.
                            Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
                            intentEmail.setData(Uri.parse("mailto:"));
                            intentEmail.putExtra(Intent.EXTRA_EMAIL,new String[]{holder.itemView.getContext().getString(R.string.owner_email)});
                            intentEmail.putExtra(Intent.EXTRA_SUBJECT,"Report post");
                            intentEmail.putExtra(Intent.EXTRA_TEXT,"Comment User Name : " + replyModel.getReplyUsername() + "\nReply Text : " + replyModel.getReplyText() +"\nReason : ");

                            view.getContext().startActivity(Intent.createChooser(intentEmail,"Report via email..."));
                        }
                        // Returning false marks the menu click as not consumed by this listener.
                        return false;
                    }
                });

                // Shows the owner's menu now that the click listener is attached, so edit and
                // delete taps are handled.
                if (loginNumber.equals(replyModel.getReplyGmail())) {
                    popupMenu.show();
                }

                // Returning false marks the long click as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return replyLists.size();
    }

    /**
     * Views are looked up once per inflated row and reused each time the row is rebound to another
     * reply.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView commentItemCommentUsernameTV, commentItemCommentTV, commentReply;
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
        }
    }
}

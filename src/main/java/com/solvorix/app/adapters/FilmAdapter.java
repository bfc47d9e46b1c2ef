/*
 * Shows films as YouTube thumbnails with titles in a RecyclerView, and tapping a thumbnail opens
 * the YoutubePlayer activity for that film. A long press on a card posts the stored login to an
 * admin-check endpoint, and an edit/delete popup opens only when the reply matches. Edit and
 * delete send Volley form requests with action "film", the record id and the login saved in the
 * "loginInfo" preferences. A "successful" reply starts MainActivity. One lazily created queue
 * carries every request, and a field keeps the open edit dialog so the callbacks can dismiss it.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.YoutubePlayer;
import com.solvorix.app.models.FilmModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilmAdapter extends RecyclerView.Adapter<FilmAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) and then shared by the admin check, update and
     * delete requests.
     */
    private RequestQueue requestQueue;

    /**
     * This is the caller's list object itself, not a copy. getFilteredList can swap in a different
     * list.
     */
    List<FilmModel> videoItemList;
    /**
     * Holds the latest edit dialog shown. The update reply callbacks dismiss whichever dialog is
     * stored here when they run.
     */
    private AlertDialog editPostAlertDialog;

    public FilmAdapter(List<FilmModel> videoItemList) {
        this.videoItemList = videoItemList;
    }

    /**
     * Switches to the given list, such as search results, and redraws all rows, since no per-item
     * change information is worked out here.
     */
    public void getFilteredList(List<FilmModel> filteredVideoList) {
        videoItemList = filteredVideoList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public FilmAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new FilmAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilmAdapter.ViewHolder holder, int position) {
        FilmModel filmModel = videoItemList.get(position);
        // getId is the record id sent as "id" in update and delete. getFilmId is the separate
        // value used for the thumbnail, the player and the "filmId" field.
        String key = filmModel.getId();
        holder.filmTitleTV.setText(filmModel.getFilmTitle());
        // Builds the thumbnail address from the film id on YouTube's image host, with /0.jpg after
        // the id. It depends only on the id, so no lookup is needed to find it.
        String thumb_link = "https://i.ytimg.com/vi/" + filmModel.getFilmId() + "/0.jpg";

        // Glide loads the image off the main thread and shows logo_just until it arrives. A new
        // load into the same ImageView replaces that view's earlier request, so a recycled row
        // does not show a stale image.
        Glide.with(holder.itemView.getContext())
                .load(thumb_link + "")
                .placeholder(R.drawable.logo_just)
                .into(holder.filmThumIV);
        holder.filmThumIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(view.getContext(), YoutubePlayer.class);
                // The id reaches the player through the static YoutubePlayer.video_url rather than
                // an intent extra. It must be set before startActivity, and because it is shared,
                // the latest tap wins.
                YoutubePlayer.video_url = filmModel.getFilmId();
                view.getContext().startActivity(intent);
            }
        });






        // Captured at bind time to prefill the edit dialog with the values this row shows.
        String video_id = filmModel.getFilmId();
        String video_title = filmModel.getFilmTitle();

        holder.videoItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The themed popup is built here but shown only from the admin-check response
                // below.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // Handles the picked popup item. Update opens the edit dialog, delete opens a
                // confirmation dialog, and any other id falls through to return false.
                popupMenu.setOnMenuItemClickListener(item -> {
                    if(item.getItemId() == R.id.updateUserOption) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        final View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.video_edit, null);

                        EditText videoIdET = viewEdit.findViewById(R.id.videoIdET);
                        EditText videoTitleET = viewEdit.findViewById(R.id.videoTitleET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // Prefills both fields, so saving without edits resends the current id and
                        // title.
                        videoIdET.setText(video_id);
                        videoTitleET.setText(video_title);
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The fields are read when Update is tapped, so the request
                                // carries the edited values.
                                String updateId = videoIdET.getText().toString();
                                String updateTitle = videoTitleET.getText().toString();

                                try {
                                    // Uses the same ads_update.php endpoint as other record kinds,
                                    // told apart by the action field. Only the exact body
                                    // "successful" counts as a success.
                                    StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                            // On success MainActivity is started with no intent
                                            // flags set here, so its launch mode decides whether a
                                            // new instance is created.
                                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));

                                        } else {
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }

                                    }, error -> {
                                        // Every outcome closes the dialog, so to retry the user
                                        // must long-press the card again.
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        // Volley calls this when it builds the body, so the login
                                        // is read from preferences at send time. A missing login
                                        // gives null values.
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("action", "film");
                                            params.put("id", key);
                                            params.put("filmId", updateId);
                                            params.put("filmTitle", updateTitle);
                                            params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                            return params;
                                        }
                                    };
                                    // Volley delivers the listeners on the main thread, which lets
                                    // them show Toasts and dismiss the dialog.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                } catch (Exception e) {
                                    // Catches only failures while building or queueing the
                                    // request. Failures of the request itself reach the error
                                    // listener.
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                        builder.setView(viewEdit);
                        // Stored before it is shown, so the reply callbacks above can dismiss it.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    }else if (item.getItemId()==R.id.deleteUserOption){
                        // Deleting asks for confirmation first, and nothing is sent unless Delete
                        // is pressed.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                // Posts the record id and stored login to DELETE_API. Only the
                                // exact reply "successful" starts MainActivity, and any other body
                                // shows DELETE FAILED.
                                StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("action", "film");
                                        params.put("id", key);
                                        params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                                        return params;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);

                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) ->
                                dialogInterface.dismiss()

                        );
                        builderDelete.show();
                    }
                    // Returns false, marking the menu click as not consumed, after the dialog has
                    // already been shown.
                    return false;
                });

                // If no login has been saved, both values are null.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // The menu is shown only when the reply equals the number twice followed by the
                // password twice. For number 555 and password ab, that is 555555abab. Any other
                // reply does nothing.
                StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, response -> {
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                        popupMenu.show();
                    }
                }, error -> {
                    // Errors are only logged, so the user sees no menu and gets no message.
                    Log.d("adminCheck", error.toString());
                }) {
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);
                // Consumes the long press at once. The menu, if any, appears later, from the
                // admin-check response.
                return true;
            }
        });

    }



    /**
     * Creates the queue once, from the application context, so it does not keep an activity alive,
     * and reuses it afterwards. It is only called from main-thread handlers.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts the list currently shown, filtered or not.
        return videoItemList.size();
    }

    /**
     * Holds the title, thumbnail and card views found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView filmTitleTV;
        ImageView filmThumIV;
        CardView videoItemCV;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            filmTitleTV = itemView.findViewById(R.id.videoTitleTV);
            filmThumIV = itemView.findViewById(R.id.videoThumIV);
            videoItemCV = itemView.findViewById(R.id.videoItemCV);
        }
    }
}

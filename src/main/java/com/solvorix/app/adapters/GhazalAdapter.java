/*
 * Binds a list of GhazalModel items to RecyclerView cards that show a title and a video thumbnail.
 * Tapping the thumbnail opens YoutubePlayer, and the item's video id is handed over through a
 * static field. A long press first posts the stored login to the admin-check endpoint, and the
 * edit/delete popup appears only when the response matches the expected echo of those credentials.
 * Edit opens a dialog whose button posts the new id and title to ads_update.php, and delete
 * confirms and then posts to the delete endpoint; on success both start MainActivity. All requests
 * share one lazily created Volley queue, and the edit dialog is kept in a field so the response
 * callbacks can dismiss it.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.YoutubePlayer;
import com.solvorix.app.models.GhazalModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GhazalAdapter extends RecyclerView.Adapter<GhazalAdapter.ViewHolder> {

    /**
     * Holds the edit dialog opened most recently. The update callbacks dismiss whichever dialog
     * this field holds at the moment the response arrives.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Package-private list backing the adapter. getFilteredList replaces it by reference, so the
     * adapter reads the caller's list directly.
     */
    List<GhazalModel> videoItemList;
    /**
     * Created on first use by requestQueue(Context) and then reused for every request from every
     * row.
     */
    private RequestQueue requestQueue;
    public GhazalAdapter(List<GhazalModel> videoItemList) {
        this.videoItemList = videoItemList;
    }

    /**
     * Swaps in the caller's filtered list and redraws all rows with notifyDataSetChanged, since no
     * per-position changes are computed.
     */
    public void getFilteredList(List<GhazalModel> filteredVideoList) {
        videoItemList = filteredVideoList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates video_item without attaching it, because RecyclerView attaches row views
        // itself; passing the parent still lets the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each bind sets new listeners on the holder's views, replacing those from the row it
        // showed before recycling.
        final GhazalModel ghazalModel = videoItemList.get(position);

        holder.ghazalTitleTV.setText(ghazalModel.getGhazalTitle());
        // The thumbnail address is formed by inserting the ghazal id into a fixed image-host path.
        // Glide shows the logo placeholder while the image loads.
        String thumb_link = "https://i.ytimg.com/vi/"+ ghazalModel.getGhazalId() + "/0.jpg";
        Glide.with(holder.itemView.getContext()).load( "" + thumb_link).placeholder(R.drawable.logo).into(holder.ghazalThumIV);
        holder.ghazalThumIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), YoutubePlayer.class);
                // The id travels through a static field on YoutubePlayer rather than an Intent
                // extra. It must be set before startActivity, and it holds whichever row was
                // tapped last.
                YoutubePlayer.video_url = ghazalModel.getGhazalId();
                v.getContext().startActivity(intent);

            }
        });

        // Copied into locals so the edit dialog is pre-filled and the requests carry this row's
        // values, even if the holder is later rebound to another item.
        String video_id = ghazalModel.getGhazalId();
        String video_title = ghazalModel.getGhazalTitle();
        String key = ghazalModel.getId();
        holder.videoItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Wraps the view's context with popupMenuStyle so the popup takes that theme.
                Context wrapper =  new ContextThemeWrapper(v.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, v);
                popupMenu.inflate(R.menu.user_option_menu);
                // The menu listener is attached now, but the menu is only shown later, from the
                // admin-check response.
                popupMenu.setOnMenuItemClickListener(item -> {
                    if(item.getItemId()==R.id.updateUserOption){
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                        // Inflated with a null parent because the dialog, not the list, hosts this
                        // layout.
                        View viewEdit = LayoutInflater.from(v.getRootView().getContext()).inflate(R.layout.video_edit, null);
                        EditText videoIdET = viewEdit.findViewById(R.id.videoIdET);
                        EditText videoTitleET = viewEdit.findViewById(R.id.videoTitleET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);
                        videoIdET.setText(video_id);
                        videoTitleET.setText(video_title);
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the fields at click time, so the text typed into the
                                // dialog is what gets sent.
                                final String updateId =  videoIdET.getText().toString();
                                final String updateTitle = videoTitleET.getText().toString();
                                try{
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                            response -> {
                                                // Only the exact body "successful" counts as
                                                // success; any other text, including extra
                                                // whitespace, takes the failure branch. On success
                                                // MainActivity is started so the list is loaded
                                                // again.
                                                if(response.equals("successful")){
                                                    Toast.makeText(v.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                                }else{
                                                    Toast.makeText(v.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }
                                            }, error -> {
                                        Toast.makeText(v.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }){
                                        // Volley calls getParams when it builds the POST body. The
                                        // login number and password are read fresh from the
                                        // loginInfo preferences and are null if nothing is stored.
                                        protected Map<String, String> getParams() {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("action", "ghazal");
                                            map.put("id", key);
                                            map.put("ghazalId", updateId);
                                            map.put("ghazalTitle", updateTitle);
                                            map.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            map.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                            return map;
                                        }
                                    };
                                    // Uses the adapter-wide queue, which is created from the
                                    // application context.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                }catch (Exception e){
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);
                        // Stored in the field before show() so the response callbacks, which run
                        // later, can dismiss it.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    }
                    else if(item.getItemId()==R.id.deleteUserOption){

                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(v.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        // The delete request is built only after the user confirms; the cancel
                        // button just closes the dialog.
                        builderDelete.setPositiveButton("Delete", (dialog, which) -> {
                            try{
                                // Posts action "ghazal", this row's key as id, and the stored
                                // login to the DELETE_API resource; on success MainActivity is
                                // started.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            if(response.equals("successful")){
                                                Toast.makeText(v.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                            }else{
                                                Toast.makeText(v.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> {
                                    Toast.makeText(v.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }){
                                    protected Map<String, String> getParams() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("action", "ghazal");
                                        map.put("id", key);
                                        map.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        map.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return map;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            }catch (Exception e){
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        builderDelete.setNegativeButton("cancel", (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builderDelete.show();

                    }
                    // Returning false reports the menu click as not consumed; the chosen branch
                    // has already run by then.
                    return false;
                });

                // Credentials are read once per long press and captured by the check request
                // below.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password",null);

                // The admin menu is shown only when the server confirms the stored login
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                        response -> {
                            // The menu is shown only if the body equals the number twice followed
                            // by the password twice. For number 017 and password ab, the expected
                            // body is 017017abab. If nothing is stored, both values are null and
                            // the expected text becomes nullnullnullnull.
                            if(response.equals(loginNumber+loginNumber+loginPassword+loginPassword)){
                                popupMenu.show();
                            }
                        },error -> {
                    // A failed check only logs; no menu and no message appear.
                    Log.d("adminCheck", error.toString());
                }){
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // Returns true so the long press counts as consumed.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after getFilteredList the count follows the filtered list.
        return videoItemList.size();
    }

    /**
     * Lazily creates one Volley queue from the application context, so it holds no activity, and
     * returns that same queue on later calls.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Looks up the title, thumbnail and card views once per inflated row, so binding does not
     * search the hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView ghazalTitleTV;
        ImageView ghazalThumIV;
        CardView videoItemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ghazalTitleTV = itemView.findViewById(R.id.videoTitleTV);
            ghazalThumIV = itemView.findViewById(R.id.videoThumIV);
            videoItemCV = itemView.findViewById(R.id.videoItemCV);
        }
    }
}

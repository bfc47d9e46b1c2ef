/*
 * Binds TodayModel items to notification_item cards that show a title, date and photo, with a
 * fixed Bengali prompt in place of the description. A tap opens NotidetailsActivity and passes the
 * item's title, description, date and full photo URL as extras. A long press posts the stored
 * login to the admin-check endpoint, and the update/delete menu appears only when the response
 * matches. Update opens HistoryUpdateActivity with the item's fields. Delete confirms, posts to
 * the delete endpoint and restarts HistoryActivity on success. Requests share one lazily created
 * Volley queue.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.HistoryActivity;
import com.solvorix.app.activities.NotidetailsActivity;
import com.solvorix.app.models.TodayModel;
import com.solvorix.app.updates.HistoryUpdateActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private AlertDialog editPostAlertDialog;
    /**
     * Replaced by reference in getFilteredList; getItemCount and onBindViewHolder read from
     * whichever list is current.
     */
    private List<TodayModel> newsItemList;
    private RequestQueue requestQueue;

    public HistoryAdapter(List<TodayModel> newsItemList) {
        this.newsItemList = newsItemList;
    }

    /**
     * Swaps in the filtered list and redraws all rows, since no per-position changes are computed.
     */
    public void getFilteredList(List<TodayModel> filteredHistoryList) {
        newsItemList = filteredHistoryList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated unattached; RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new HistoryAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Values read here are captured by the listeners below, so later clicks act on this row
        // even after the holder is rebound.
        final TodayModel historyModel = newsItemList.get(position);
        holder.notificationTitleTV.setText(historyModel.getNewsTitle());
        // The description view always shows this fixed prompt; the real description is passed only
        // to the detail screen.
        holder.notificationDesTV.setText("বিস্তারিত জানতে এখানে ক্লিক করুন!");
        holder.notificationDateTV.setText(historyModel.getNewsDate());
        // The photo URL is BASE_URL, then "photos/history_photos/", then the stored file name; a
        // name pic.jpg gives a URL ending in photos/history_photos/pic.jpg. The same string is
        // rebuilt for the detail and update intents, so all three point at one file.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/history_photos/"+ historyModel.getNewsPhotoUrl()).placeholder(R.drawable.logo).into(holder.notificationPhotoIV);

        String photoUrl = historyModel.getNewsPhotoUrl();
        String title = historyModel.getNewsTitle();
        String des = historyModel.getNewsDes();
        String date = historyModel.getNewsDate();
        String key = historyModel.getId();
        holder.notificationItemCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fields as string extras under the keys title, des, date and photoUrl.
                Intent intent = new Intent(v.getContext(), NotidetailsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("des", des);
                intent.putExtra("date", date);
                intent.putExtra("photoUrl", holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/history_photos/"+ photoUrl);
                v.getContext().startActivity(intent);
            }
        });
        holder.notificationItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the appcompat ContextThemeWrapper and PopupMenu, themed with
                // popupMenuStyle.
                Context wrapper = new ContextThemeWrapper(v.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, v);
                popupMenu.inflate(R.menu.user_option_menu);
                // The listener is attached now, but the menu is shown only from the admin-check
                // response below.
                popupMenu.setOnMenuItemClickListener(item -> {
                    if(item.getItemId()==R.id.updateUserOption){
                        // Editing happens on a separate screen rather than in a dialog. That
                        // screen receives the id, title, description and full image URL, but not
                        // the date.
                        Intent intent = new Intent(v.getContext(), HistoryUpdateActivity.class);
                        intent.putExtra("id", historyModel.getId());
                        intent.putExtra("title", historyModel.getNewsTitle());
                        intent.putExtra("des", historyModel.getNewsDes());
                        intent.putExtra("image", holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/history_photos/"+ historyModel.getNewsPhotoUrl());
                        v.getContext().startActivity(intent);
                    }
                    else if(item.getItemId()==R.id.deleteUserOption){

                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(v.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        // The delete request is built only after the user confirms; cancel just
                        // closes the dialog.
                        builderDelete.setPositiveButton("Delete", (dialog, which) -> {
                            try{
                                // Posts action "history", this row's key as id, and the stored
                                // login, which are read from loginInfo when Volley calls
                                // getParams.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            // Only the exact body "successful" counts as success;
                                            // any other text shows the failure toast.
                                            if(response.equals("successful")){
                                                Toast.makeText(v.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), HistoryActivity.class);
                                                // Because FLAG_ACTIVITY_CLEAR_TOP is set without
                                                // single-top, an existing HistoryActivity in the
                                                // back stack is finished and recreated, and the
                                                // activities above it are removed; if there is none,
                                                // a new one starts.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            }else{
                                                Toast.makeText(v.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> {
                                    Toast.makeText(v.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }){
                                    protected Map<String, String> getParams() {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("action", "history");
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
                    // Returning false reports the menu click as not consumed; the branch has
                    // already run.
                    return false;
                });

                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password",null);

                // The admin menu is shown only when the server confirms the stored login
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                        response -> {
                            // The menu is shown only if the body equals the number twice followed
                            // by the password twice. For number 017 and password ab, the expected
                            // body is 017017abab.
                            if(response.equals(loginNumber+loginNumber+loginPassword+loginPassword)){
                                popupMenu.show();
                            }
                        },error -> {
                    // A failed check only logs; the user sees neither the menu nor a message.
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

                // Returns true so the long press is consumed and the card's tap listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the current list, including one set by getFilteredList.
        return newsItemList.size();
    }

    /**
     * Creates one Volley queue from the application context on first call and returns that same
     * queue afterwards.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Looks up the row's text, image and card views once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView notificationTitleTV, notificationDesTV, notificationDateTV;
        ImageView notificationPhotoIV;
        CardView notificationItemCV;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            notificationTitleTV = itemView.findViewById(R.id.notificationTitleTV);
            notificationDesTV = itemView.findViewById(R.id.notificationDesTV);
            notificationPhotoIV = itemView.findViewById(R.id.notificationPhotoIV);
            notificationItemCV = itemView.findViewById(R.id.notificationItemCV);
            notificationDateTV = itemView.findViewById(R.id.notificationDateTV);
        }
    }
}

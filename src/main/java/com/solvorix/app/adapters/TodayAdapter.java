/*
 * Lists news items in a RecyclerView, opens a detail screen on tap and offers update and delete to
 * an admin on long press. Each row shows the title and date, a fixed prompt line and a photo
 * loaded by Glide from BASE_URL plus "photos/news_photos/". A long press builds a popup menu but
 * only shows it after a POST to the ADMIN_CHECK URL returns a string built from the stored login.
 * From the menu, update opens TodayUpdateActivity with the item's data, and delete confirms and
 * posts action news with the item id to DELETE_API. A "successful" reply reopens TodayActivity.
 * The admin check and the delete both use one Volley queue that is created lazily.
 */
package com.solvorix.app.adapters;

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
import com.solvorix.app.activities.NotidetailsActivity;
import com.solvorix.app.activities.TodayActivity;
import com.solvorix.app.models.TodayModel;
import com.solvorix.app.updates.TodayUpdateActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.ViewHolder> {

    private AlertDialog editPostAlertDialog;
    /**
     * Replaced as a whole by getFilteredList; getItemCount and onBindViewHolder always read the
     * current reference.
     */
    private List<TodayModel> newsItemList;
    /**
     * Shared by the admin check and the delete request, and built on first use by
     * requestQueue(Context).
     */
    private RequestQueue requestQueue;


    public TodayAdapter(List<TodayModel> newsItemList) {
        this.newsItemList = newsItemList;
    }

    /**
     * Swaps in the given list and redraws every row; notifyDataSetChanged is needed because
     * RecyclerView is not told which rows changed.
     */
    public void getFilteredList(List<TodayModel> filteredNewsList) {
        newsItemList = filteredNewsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // notification_item must contain the five view ids that ViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        TodayModel todayModel = newsItemList.get(position);

        holder.notificationTitleTV.setText(todayModel.getNewsTitle());
        // The second line is a fixed prompt rather than the item's description; the description is
        // passed to the detail screen in the "des" extra.
        holder.notificationDesTV.setText("বিস্তারিত জানতে এখানে ক্লিক করুন!");
        holder.notificationDateTV.setText(todayModel.getNewsDate());
        Glide.with(holder.itemView.getContext()).
                load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/news_photos/" + todayModel.getNewsPhotoUrl())
                .placeholder(R.drawable.logo).into(holder.notificationPhotoIV);


        // These values are captured for this bind; the tap listener and the delete request use
        // them, while the update branch reads todayModel directly, and both refer to the same
        // item.
        String photoUrl = todayModel.getNewsPhotoUrl();
        String title = todayModel.getNewsTitle();
        String des = todayModel.getNewsDes();
        String date = todayModel.getNewsDate();
        String key = todayModel.getId();


        holder.notificationItemCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), NotidetailsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("des", des);
                intent.putExtra("date", date);
                // The detail screen receives a full URL, not the file name, for example BASE_URL +
                // "photos/news_photos/n1.jpg".
                intent.putExtra("photoUrl", holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/news_photos/" + photoUrl);

                view.getContext().startActivity(intent);

            }
        });


        holder.notificationItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Wrapping the context in popupMenuStyle makes the PopupMenu take its look from
                // that style.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // The click handler is attached before the menu can be shown, which happens only
                // after the admin check below succeeds.
                popupMenu.setOnMenuItemClickListener(menuItem -> {

                    if (menuItem.getItemId() == R.id.updateUserOption) {
                        Intent intent = new Intent(view.getContext(), TodayUpdateActivity.class);

                        intent.putExtra("id", todayModel.getId());
                        intent.putExtra("title", todayModel.getNewsTitle());
                        intent.putExtra("des", todayModel.getNewsDes());
                        // Like the detail screen, the update screen gets the full photo URL under
                        // "image".
                        intent.putExtra("image", holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/news_photos/" + todayModel.getNewsPhotoUrl());

                        view.getContext().startActivity(intent);
                    }

                    if (menuItem.getItemId() == R.id.deleteUserOption) {

                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());

                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                // Request a string response from the provided URL.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {

                                            if (response.equals("successful")) {

                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                                // After a delete the list screen is reopened to
                                                // reload the news; the item is not removed from
                                                // newsItemList here.
                                                Intent intent = new Intent(holder.itemView.getContext(), TodayActivity.class);
                                                // With CLEAR_TOP, if TodayActivity is already in the
                                                // task, the activities above it are finished before
                                                // it is started again.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {


                                    @Override
                                    protected Map<String, String> getParams() {

                                        Map<String, String> params = new HashMap<>();
                                        params.put("action", "news");
                                        // key is the id captured at bind time from
                                        // todayModel.getId().
                                        params.put("id", key);
                                        params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return params;
                                    }
                                };

                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());

                                // Add the request to the RequestQueue.
                                requestQueue.add(stringRequest);

                            } catch (Exception e) {
                                // The toast uses the themed wrapper context built for the popup
                                // menu.
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                            }

                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());

                        builderDelete.show();
                    }

                    // Returning false reports the menu click as not consumed; the update or delete
                    // branch has already run by then.
                    return false;
                });

                SharedPreferences loginSP;
                // The login is read once per long press and used both as request parameters and to
                // build the expected reply.
                loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                // The menu is only shown when the server confirms the stored login as admin.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    // For number "12" and password "ab" the expected reply is "1212abab"; a
                    // missing value is joined as the text "null".
                    String expectedResponse = loginNumber + loginNumber + loginPassword + loginPassword;

                    // Any other reply leaves the menu hidden with no message to the user; network
                    // errors are only logged under the tag adminCheck.
                    if (response.equals(expectedResponse)) {
                        popupMenu.show();
                    }

                }, error -> Log.d("adminCheck", error.toString())) {

                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<>();
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };

                // The same lazily built queue as the delete request.
                RequestQueue mRequestQueue = requestQueue(holder.itemView.getContext());

                // Add the request to the RequestQueue.
                mRequestQueue.add(stringRequest);

                // Returning true consumes the long press, so the normal click listener does not
                // also open the detail screen.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list getFilteredList last set, or from the one given to
        // the constructor.
        return newsItemList.size();
    }

    /**
     * Creates the queue from the application context only when the field is still null, then
     * returns it on every call.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }


    /**
     * Caches the title, description, date, photo and card views of one notification_item row so
     * binding does not look them up again.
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

/*
 * Binds a list of courier records to card views in a RecyclerView, showing name, upazila, address
 * and a photo loaded with Glide from the courier photo folder under BASE_URL. Each card offers a
 * dial action, a map search by courier name and, on long press, an edit/delete popup menu. The
 * menu is shown only after a POST to ADMIN_CHECK answers in the accepted form, or when the card's
 * user number equals the login number kept in the "loginInfo" preferences. Update hands the record
 * to CourierUpdateActivity through intent extras. Delete posts to DELETE_API and returns to
 * CourierActivity when the reply is "successful", and both requests go through one queue held by
 * the adapter.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solvorix.app.activities.CourierActivity;
import com.solvorix.app.models.CourierModel;
import com.solvorix.app.updates.CourierUpdateActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourierAdapter extends RecyclerView.Adapter<CourierAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) and then reused for every admin check and
     * delete request this adapter sends.
     */
    private RequestQueue requestQueue;

    /**
     * Backing list read by position in onBindViewHolder and getItemCount; getFilteredList swaps
     * the reference instead of copying items.
     */
    List<CourierModel> courierItemList;
    //AlertDialogs
    private AlertDialog editPostAlertDialog;

    public CourierAdapter(List<CourierModel> courierItemList) {
        this.courierItemList = courierItemList;
    }

    /**
     * Replaces the shown list with the caller's filtered list and redraws every row, since no
     * finer change notice is given; the list is kept by reference, so later edits to it by the
     * caller appear on the next bind.
     */
    public void getFilteredList(List<CourierModel> filteredCourierList) {
        courierItemList = filteredCourierList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.courier_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click handlers below capture this model, so each acts on the item that was bound at
        // this position when the row was bound.
        CourierModel courierModel = courierItemList.get(position);

        holder.courierNameTV.setText(courierModel.getCourierName());
        holder.courierUpazilaTV.setText("থানাঃ " + courierModel.getCourierUpazila());
        holder.courierAddressTV.setText("ঠিকানাঃ " + courierModel.getCourierAddress());

        // The photo URL is BASE_URL, then photos/courier_photos/, then the stored file name; the
        // logo shows until loading finishes.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/courier_photos/" + courierModel.getCourierPhotoUrl())
                .placeholder(R.drawable.logo).into(holder.courierPhotoIV);

        //call now
        holder.courierCallNowTV.setOnClickListener(view -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + courierModel.getCourierNumber()));
            view.getContext().startActivity(intent);
        });

        //show map
        holder.courierMapTV.setOnClickListener(view -> {
            // Create a Uri from an intent string. Use the result to create an Intent.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + courierModel.getCourierName());

            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");

            // Attempt to start an activity that can handle the Intent
            view.getContext().startActivity(mapIntent);
        });


        //Edit-Delete options
        String key = courierModel.getId();
        // The long press builds the menu but shows it only after the admin check reply arrives;
        // returning true marks the long press as handled.
        holder.courierItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Wrapping the context applies popupMenuStyle to this popup alone, leaving the
                // activity theme unchanged.
                Context ctw = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(ctw, view);

                //adding items to menu options
                popupMenu.inflate(R.menu.user_option_menu);
                //item click listener
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {
                        // The image extra carries the full photo URL, built the same way as in the
                        // Glide load, not the bare file name.
                        Intent updateIntent = new Intent(view.getContext(), CourierUpdateActivity.class);
                        updateIntent.putExtra("id", courierModel.getId());
                        updateIntent.putExtra("name", courierModel.getCourierName());
                        updateIntent.putExtra("number", courierModel.getCourierNumber());
                        updateIntent.putExtra("upazila", courierModel.getCourierUpazila());
                        updateIntent.putExtra("address", courierModel.getCourierAddress());
                        updateIntent.putExtra("image", holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/courier_photos/" + courierModel.getCourierPhotoUrl());
                        view.getContext().startActivity(updateIntent);

                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        // The key captured from the bound model is sent as the id, so the delete
                        // targets the record shown when the row was bound.
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest request = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    // Only the exact reply "successful" counts as deleted; any
                                    // other body, even with extra whitespace, is reported as a
                                    // failure.
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent homeScreenIntent = new Intent(holder.itemView.getContext(), CourierActivity.class);
                                        // CLEAR_TOP removes any screens above an existing
                                        // CourierActivity in the task, so the list screen comes
                                        // back instead of a copy being stacked on top.
                                        homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(homeScreenIntent);

                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        // Volley calls getParams when it builds the POST body, so
                                        // the stored login number and password are read at send
                                        // time, not when the dialog opened.
                                        HashMap<String, String> data = new HashMap<>();
                                        data.put("action", "courier");
                                        data.put("id", key);
                                        data.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        data.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return data;
                                    }
                                };
                                RequestQueue queue = requestQueue(holder.itemView.getContext());
                                queue.add(request);
                            } catch (Exception e) {
                                // Errors while building or queuing the request become a toast
                                // instead of escaping the dialog callback.
                                Toast.makeText(ctw, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builderDelete.show();
                    }
                    return false;
                });

                //check if number/password match.
                SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                // Read once per long press; both the request parameters and the reply check below
                // capture these same values.
                String userNumber = sharedPreferences.getString("number", null);
                String userPassword = sharedPreferences.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu opens when the reply equals the stored number written twice
                    // followed by the stored password written twice, e.g. number "5" and password
                    // "p" expect "55pp"; otherwise it opens only if this courier's user number
                    // equals the login number.
                    if (response.equals(userNumber + userNumber + userPassword + userPassword)) {
                        popupMenu.show();
                    } else if (courierModel.getUserNumber().equals(userNumber)) {
                        popupMenu.show();
                    }
                }, error -> {
                    // A failed check is only logged, so the menu never appears for that long
                    // press.
                    Log.d("adminCheck", error.toString());
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> data = new HashMap<>();
                        data.put("action", "action");
                        data.put("number", userNumber);
                        data.put("password", userPassword);
                        return data;
                    }
                };
                RequestQueue queue = requestQueue(holder.itemView.getContext());
                queue.add(request);

                return true;
            }
        });
    }

    /**
     * Builds the shared queue on the first call from the application context, so the cached queue
     * does not hold on to the activity that first bound a row.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        return courierItemList.size();
    }

    /**
     * Holds one row's views, looked up once per inflated row so rebinding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView courierNameTV, courierUpazilaTV, courierAddressTV, courierMapTV, courierCallNowTV;
        ImageView courierPhotoIV;
        CardView courierItemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            courierNameTV = itemView.findViewById(R.id.courierNameTV);
            courierUpazilaTV = itemView.findViewById(R.id.courierUpazilaTV);
            courierAddressTV = itemView.findViewById(R.id.courierAddressTV);
            courierMapTV = itemView.findViewById(R.id.courierMapTV);
            courierCallNowTV = itemView.findViewById(R.id.courierCallNowTV);
            courierPhotoIV = itemView.findViewById(R.id.courierPhotoIV);
            courierItemCV = itemView.findViewById(R.id.courierItemCV);
        }
    }
}

/*
 * Shows bus or train timetable posts as cards in a RecyclerView and attaches moderator and owner
 * actions to each card. Each bind fills the texts and images, then posts the stored login number
 * and password to the admin-check endpoint. That reply arrives later and decides one of two
 * things: the status label and moderator menu are shown, or a post that is not approved is dropped
 * from the list. Menu choices post a status change or a delete to the server. On a "successful"
 * reply they reopen BusTimetableActivity with CLEAR_TOP. Every request from every row goes through
 * one Volley queue that the adapter creates lazily and keeps.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.BusTimetableActivity;
import com.solvorix.app.models.BusTimetableModel;
import com.solvorix.app.updates.BusTimetableUpdateActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BusTimetableAdapter extends RecyclerView.Adapter<BusTimetableAdapter.ViewHolder> {
    /**
     * Stays null until the first call to requestQueue(Context). After that this one queue is
     * reused for the admin checks, status updates and deletes of all rows.
     */
    private RequestQueue requestQueue;
    /**
     * Package-visible list behind every row. getFilteredList replaces it as a whole, and the
     * admin-check callback in onBindViewHolder may remove entries from it.
     */
    List<BusTimetableModel> busTimetableList;

    /**
     * Stores the caller's list reference itself, not a copy, so removals made while binding also
     * change the list the caller holds.
     */
    public BusTimetableAdapter(List<BusTimetableModel> itemList) {
        this.busTimetableList = itemList;
    }

    /**
     * Despite its name it filters nothing and returns nothing. It adopts the list it is given and
     * redraws every row, so the caller must do the filtering.
     */
    public void getFilteredList(List<BusTimetableModel> filteredList) {
        busTimetableList = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position past the end of the list throws here, so the list and the count reported to
        // RecyclerView must stay in step.
        BusTimetableModel busTimetableModel = busTimetableList.get(position);
        holder.desTV.setText(busTimetableModel.getDes());
        holder.userNameTV.setText(busTimetableModel.getUser_name());
        holder.statusTV.setText(busTimetableModel.getStatus());

        // Drives two choices below: the photo folder and the action name sent with status updates.
        // Any value other than "busTimetable" is treated as a train post, and a null type throws
        // on equals.
        String type = busTimetableModel.getType();

        //call phone number
        holder.callTV.setOnClickListener(view -> holder.itemView.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", busTimetableModel.getNumber(), null))));

        //user photo
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + busTimetableModel.getUser_photo()).placeholder(R.drawable.avatar).into(holder.userPhotoCIV);

        // Builds the image URL from BASE_URL, a folder and the stored file name. A post of type
        // "busTimetable" with photo "x.jpg" loads BASE_URL + "photos/bus_photos/x.jpg"; every
        // other type reads from "photos/train_photos/". The logo shows until the image arrives.
        if (type.equals("busTimetable")) {
            Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/bus_photos/" + busTimetableModel.getPhoto()).placeholder(R.drawable.logo).into(holder.photoIV);
        } else {
            Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/train_photos/" + busTimetableModel.getPhoto()).placeholder(R.drawable.logo).into(holder.photoIV);
        }

        // The post id is captured here so that every approve, pending, decline, payment-due and
        // delete request below sends the same key.
        String key = busTimetableModel.getId();

        //time calculation
        long timeAD = Long.parseLong(busTimetableModel.getPost_time());
        // The post time above is read as a string of epoch milliseconds, so a non-numeric value
        // throws NumberFormatException and the row fails to bind. Subtracting it from the current
        // time gives the post's age in milliseconds.
        long nowTime = new Date().getTime();       //milliseconds
        long timeDiffAD = nowTime - timeAD;       //milliseconds
        // Each unit is truncated from the one before. For example, 90,000,000 ms gives 1500
        // minutes, then 25 hours, then 1 day.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiffAD);
        long hour = TimeUnit.MINUTES.toHours(minutes);
        long day = TimeUnit.HOURS.toDays(hour);

        String type_status;
        // Status updates send this derived action name: "busTimetable_status" for bus posts and
        // "trainTimetable_status" for all others. Deletes send the raw type instead.
        if (type.equals("busTimetable")) {
            type_status = "busTimetable_status";
        } else {
            type_status = "trainTimetable_status";
        }

        //date convert
        Date date = new Date(timeAD);
        // The pattern gives a two-digit day, a short month name in the device's language and a
        // four-digit year. Only the calendar date is shown, not the computed age.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(date);
        holder.userPostTimeTV.setText(formattedDate);

        //moderator check: admins see the menu and status, others only approved posts
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Both values are null when nothing is stored. String concatenation then turns them into
        // the text "null" when the expected reply is built below.
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // The viewer counts as a moderator only when the reply is exactly the number twice
        // followed by the password twice. With number "123" and password "ab" the expected reply
        // is "123123abab". Any other reply takes the non-admin branch.
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {

                // Only this branch makes the moderator menu and the status label visible.
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);

                // Approved uses the approved colour, Pending and Payment Due share the pending
                // colour, and any other status text gets the decline colour. A null status throws
                // here.
                if (busTimetableModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (busTimetableModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else if (busTimetableModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            } else {
                // For a non-moderator reply, a post whose status is not "Approved" is removed from
                // the shared list and the whole list is redrawn, so non-moderators end up seeing
                // only approved posts. The removal happens by object, after the bind has already
                // returned.
                if (!busTimetableModel.getStatus().equals("Approved")) {
                    busTimetableList.remove(busTimetableModel);
                    notifyDataSetChanged();
                }
            }
        }, error -> Log.d("adminCheck", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Asks the endpoint to check moderator rights for the credentials read above.
                params.put("action", "moderator");
                params.put("number", loginNumberAdmin);
                params.put("password", loginPasswordAdmin);
                return params;
            }
        };

        // The request is only queued here. Volley delivers the reply later on the main thread, so
        // everything in the callback runs after onBindViewHolder has returned.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // Each menu action except delete posts to ads_update.php. The body carries type_status,
        // the post id, the login credentials and the new status text, and the actions differ only
        // in that status text and their toasts.
        holder.menuIV.setOnClickListener(view -> {
            // Wrapping the item context applies popupMenuStyle to the popup without changing the
            // row's own theme.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                // Approve sets the status to "Approved".
                if (item.getItemId() == R.id.approve) {
                    try {
                        StringRequest stringRequest =
                                new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                        response -> {
                                            // Only the exact reply "successful" counts as success.
                                            // It then starts BusTimetableActivity with CLEAR_TOP,
                                            // which clears the activities above an existing
                                            // instance of it.
                                            if (response.equals("successful")) {
                                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), BusTimetableActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", type_status);
                                map.put("id", key);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Approved");
                                return map;
                            }
                        };

                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the click as handled.
                    return true;

                } else if (item.getItemId() == R.id.pending) {
                    // Pending sends the status "Pending" with the same action name, id and
                    // credentials as approve.
                    try {
                        StringRequest stringRequest =
                                new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), BusTimetableActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", type_status);
                                map.put("id", key);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Pending");
                                return map;
                            }
                        };

                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                } else if (item.getItemId() == R.id.decline) {
                    // Decline sends the status "Declined". The success path is the same as
                    // approve's.
                    try {
                        StringRequest stringRequest =
                                new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), BusTimetableActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", type_status);
                                map.put("id", key);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Declined");
                                return map;
                            }
                        };

                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                } else if (item.getItemId() == R.id.delete) {
                    // Delete asks for confirmation first. The request is built and sent only from
                    // the dialog's positive button.
                    androidx.appcompat.app.AlertDialog.Builder builderDelete = new androidx.appcompat.app.AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                        try {
                            // Deletes go to DELETE_API, not ads_update.php. Their body carries the
                            // raw post type as the action and no status field.
                            StringRequest stringRequest =
                                    new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                            response -> {
                                                if (response.equals("successful")) {
                                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(holder.itemView.getContext(), BusTimetableActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                } else {
                                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                                }
                                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", type);
                                    map.put("id", key);
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };

                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    });
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    // After showing the dialog this branch does not return on its own, so control
                    // reaches the final return false.
                    builderDelete.show();
                } else if (item.getItemId() == R.id.paymentDue) {
                    // Payment due sends the status "Payment Due". On success the status label
                    // later gets the pending colour.
                    try {
                        StringRequest stringRequestPaymentQue =
                                new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                        responseDue -> {
                                            if (responseDue.equals("successful")) {
                                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), BusTimetableActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", type_status);
                                map.put("id", key);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Payment Due");
                                return map;
                            }
                        };

                        RequestQueue requestQueuePaymentQue = requestQueue(holder.itemView.getContext());
                        requestQueuePaymentQue.add(stringRequestPaymentQue);

                    } catch (Exception e) {
                        // Unlike the other branches, this toast uses the item's own context rather
                        // than the themed wrapper.
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Menu ids not handled above are reported as not consumed.
                return false;
            });
            popupMenu.show();
        });

        //owner or admin options on long press
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The popup is anchored to the pressed card and styled through the same theme
                // wrapper as the moderator menu.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                // The item listener is attached now, but the popup is shown only from the
                // admin-check reply below, so nothing appears until that reply arrives.
                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {
                        // Opens the update screen with the post's id, description, type and photo
                        // file name, passed as the extras "id", "des", "type" and "image".
                        Intent intent = new Intent(view.getContext(), BusTimetableUpdateActivity.class);
                        intent.putExtra("id", busTimetableModel.getId());
                        intent.putExtra("des", busTimetableModel.getDes());
                        intent.putExtra("type", busTimetableModel.getType());
                        intent.putExtra("image", busTimetableModel.getPhoto());
                        view.getContext().startActivity(intent);

                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        // This is the same confirmed delete as the moderator menu's: it posts to
                        // DELETE_API with the raw type, the id and the stored credentials.
                        androidx.appcompat.app.AlertDialog.Builder builderDelete = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest =
                                        new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                                response -> {
                                                    if (response.equals("successful")) {
                                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                        Intent intent = new Intent(holder.itemView.getContext(), BusTimetableActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        holder.itemView.getContext().startActivity(intent);
                                                    } else {
                                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("action", type);
                                        map.put("id", key);
                                        map.put("login_number", loginNumberAdmin);
                                        map.put("login_password", loginPasswordAdmin);
                                        return map;
                                    }
                                };

                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }
                    // Both options report false even when handled.
                    return false;
                });

                // Credentials are read again at press time, so a login change after binding is
                // picked up here.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The popup shows if the reply matches the doubled number-and-password form,
                    // or if the stored number equals the post's user number. The owner check also
                    // waits for this reply, so on a network error no popup appears for anyone.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)
                            || (loginNumber != null && loginNumber.equals(busTimetableModel.getUser_number()))) {
                        popupMenu.show();
                    }
                }, error -> Log.d("adminCheck", error.toString())) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // This check sends "action" as its action value, where the bind-time check
                        // sends "moderator".
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };

                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);
                // The long press is consumed at once, whether or not the popup is shown later.
                return true;
            }
        });
    }


    /**
     * Creates the queue on first use from the application context, so the queue does not keep the
     * row's context. Later calls return the same queue whatever context they pass.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reflects the current list, which getFilteredList and the admin-check removals can change
        // between layouts.
        return busTimetableList.size();
    }

    /**
     * Looks up each row's views once when the holder is created. onBindViewHolder then only sets
     * their contents and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView desTV, callTV, userNameTV, userPostTimeTV, statusTV;
        ImageView photoIV, menuIV;
        CardView itemCV;
        CircleImageView userPhotoCIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            desTV = itemView.findViewById(R.id.desTV);
            callTV = itemView.findViewById(R.id.callTV);
            photoIV = itemView.findViewById(R.id.photoIV);
            itemCV = itemView.findViewById(R.id.itemCV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }
}

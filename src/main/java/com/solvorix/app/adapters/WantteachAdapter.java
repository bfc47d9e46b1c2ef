/*
 * Shows tutoring posts as cards in a RecyclerView and sends every status change, edit and delete
 * for a post to the server with Volley. For each card, onBindViewHolder fills the views, then asks
 * the admin-check endpoint whether the saved login belongs to a moderator. A moderator gets the
 * menu icon and a coloured status; anyone else has non-approved posts dropped from the list. The
 * same bind also looks up the owner's purchase and may mark the post "Payment Due". The menu icon
 * and a long press open popups whose successful requests relaunch TeacherActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. Most requests share one lazily built queue, and the edit dialog is kept
 * in a field so the response callbacks can dismiss it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.TeacherActivity;
import com.solvorix.app.models.WantteachModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter over a list it does not copy: the constructor and getFilteredList store the
 * caller's reference, so removals made while binding change that caller's list too.
 */
public class WantteachAdapter extends RecyclerView.Adapter<WantteachAdapter.ViewHolder> {

    /**
     * Backing list for positions and getItemCount; onBindViewHolder may remove non-approved
     * entries from it once the admin check answers.
     */
    List<WantteachModel> wantteachItemList;
    /**
     * Holds the most recently created edit dialog; the update request's callbacks dismiss whatever
     * dialog is stored here when the response arrives, so opening a second edit dialog replaces
     * the one they will close.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Created on first use by requestQueue(Context) and reused by every request sent through that
     * helper; the purchase check and the automatic payment-due update build their own queues
     * instead.
     */
    private RequestQueue requestQueue;

    /**
     * Keeps the given list by reference; the adapter will read it and may remove entries from it.
     */
    public WantteachAdapter(List<WantteachModel> wantteachList) {
        wantteachItemList = wantteachList;
    }

    /**
     * Swaps in a new list, for example a search result, and redraws every row; later removals from
     * onBindViewHolder then act on this new list.
     */
    public void getFilteredList(List<WantteachModel> filteredList) {
        wantteachItemList = filteredList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wantteacher_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills one card, wires its call, map, menu and long-press actions, and starts two network
     * requests per bind: the admin check and the purchase check. Each new bind, such as after
     * scrolling, sends them again.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Reads by adapter position at bind time; the listeners below capture this model object,
        // not the position, so they stay tied to this post even if the list shifts.
        final WantteachModel wantteachModel = wantteachItemList.get(position);

        holder.wantteachTitle.setText(wantteachModel.getWantteachTitle());
        holder.wantteachClass.setText(wantteachModel.getWantteachClass());
        holder.wantteachSubject.setText(wantteachModel.getWantteachSubject());
        // The stored day count is shown with a fixed suffix appended; the edit dialog below is
        // prefilled with the bare value.
        holder.wantteachDay.setText(wantteachModel.getWantteachDay() + " / সপ্তাহে");
        holder.wantteachSalary.setText(wantteachModel.getWantteachSalary());
        holder.wantteacheUpazilaTV.setText(wantteachModel.getWantteachUpazila());
        holder.wantteachAddress.setText(wantteachModel.getWantteachAddress());
        holder.wantteachGender.setText(wantteachModel.getWantteachGender());
        holder.userNameTV.setText(wantteachModel.getUserName());
        holder.statusTV.setText(wantteachModel.getStatus());


        // The photo URL is the BASE_URL string plus the photos/user_photos/ path plus the file
        // name stored on the post; the logo drawable is shown while Glide loads it.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + wantteachModel.getUserPhoto())
                .placeholder(R.drawable.logo)
                .into(holder.userPhotoCIV);


        // ACTION_DIAL only opens the dialer with the post's number filled in; the user still has
        // to place the call, so no call permission is involved.
        holder.wantteachCall.setOnClickListener(view -> {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + wantteachModel.getWantteachNumber()));
            view.getContext().startActivity(dialIntent);
        });
        holder.wantteachMap.setOnClickListener(view -> {
            // geo:0,0?q= asks for a search on the address text instead of fixed coordinates.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + wantteachModel.getWantteachAddress());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // setPackage limits the intent to the Google Maps app instead of offering a chooser of
            // map apps.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // Values copied at bind time to prefill the edit dialog; if the model changes later, the
        // dialog still shows these copies.
        final String wantteacherTitle1 = wantteachModel.getWantteachTitle();
        final String wantteacherClass1 = wantteachModel.getWantteachClass();
        final String wantteacherSubject1 = wantteachModel.getWantteachSubject();
        final String wantteacherDay1 = wantteachModel.getWantteachDay();
        final String wantteacherSalary1 = wantteachModel.getWantteachSalary();
        final String wantteacherAddress1 = wantteachModel.getWantteachAddress();
        final String wantteacherNumber1 = wantteachModel.getWantteachNumber();
        final String wantteacherGender1 = wantteachModel.getWantteachGender();

        // Post id sent as "id" in every status, edit and delete request below.
        final String key = wantteachModel.getId();

        // The post owner's number; the purchase check sends it, and the long-press menu compares
        // it with the logged-in number.
        final String userNumber = wantteachModel.getUserNumber();

        // The post time is read as epoch milliseconds, since it is subtracted from Date.getTime()
        // and passed to new Date(long); a non-numeric string throws NumberFormatException here and
        // ends the bind.
        final long timeAD = Long.parseLong(wantteachModel.getTime());
        long current = new Date().getTime();
        long timeDiffAD = current - timeAD;
        // Each conversion truncates, so daysAD counts whole elapsed days: a gap of 95,000,000 ms
        // gives 1583 minutes, then 26 hours, then 1 day.
        long minutesAD = TimeUnit.MILLISECONDS.toMinutes(timeDiffAD);
        long hoursAD = TimeUnit.MINUTES.toHours(minutesAD);
        long daysAD = TimeUnit.HOURS.toDays(hoursAD);

        // Posting date shown as a two-digit day, the abbreviated month name in the device locale
        // and a four-digit year.
        Date date = new Date(timeAD);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(date);

        holder.userPostTimeTV.setText(formattedDate);

        // Saved login; getString returns null for a key that was never stored, and those nulls are
        // then concatenated and sent as they are.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        // Admin check for the menu icon and status colouring: the answer decides whether this row
        // shows moderator controls or, for a non-approved post, disappears.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            // a moderator is recognized by the server echoing number, number, password, password
            if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {
                // Moderator path: the menu icon and status text are made visible, and the colour
                // follows the status string.
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                if (wantteachModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (wantteachModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else if (wantteachModel.getStatus().equals("Payment Due")) {
                    // "Payment Due" uses the same colour as "Pending"; any other string, including
                    // "Declined", falls to the decline colour.
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            } else if (!wantteachModel.getStatus().equals("Approved")) {
                // Non-moderator path: a post whose status is not "Approved" is removed from the
                // list (first element equal to this model) and every row is redrawn; approved
                // posts get no change here.
                wantteachItemList.remove(wantteachModel);
                notifyDataSetChanged();
            }
        }, error -> {
            // A failed check is only logged, so the row keeps whatever menu and status visibility
            // it already had.
            Log.d("adminCheck", error.toString());
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body; Volley encodes this map when it sends the request.
                Map<String, String> map = new HashMap<>();
                map.put("action", "moderator");
                map.put("number", loginNumberAdmin);
                map.put("password", loginPasswordAdmin);
                return map;
            }
        };
        // Sent through the shared queue; the response comes back on the main thread, where the
        // views above are changed.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // Menu icon, which the admin check makes visible for moderators: it opens the moderator
        // actions for this post.
        holder.menuIV.setOnClickListener(v -> {
            // The theme wrapper applies popupMenuStyle to the popup without changing the item
            // view's own context.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);


            // Picks an action by menu item id; approve, pending, decline and payment-due all post
            // action wantteach_status with a different status string to ads_update.php.
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.approve) {
                    try {
                        // Approve: sets this post's status to "Approved", the only status that
                        // keeps it visible to non-moderators.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {
                                    // Success is recognized only by the exact body "successful";
                                    // any other reply shows the failure toast.
                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                        // On success TeacherActivity is started with
                                        // FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities
                                        // above an existing instance in the task; the local list
                                        // is not changed here.
                                        Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                // The logged-in number and password go along with the id and new
                                // status.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "wantteach_status");
                                map.put("id", key);
                                map.put("status", "Approved");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the click as handled.
                    return true;
                } else if (item.getItemId() == R.id.pending) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "wantteach_status");
                                map.put("id", key);
                                map.put("status", "Pending");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.decline) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "wantteach_status");
                                map.put("id", key);
                                map.put("status", "Declined");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.delete) {
                    // Delete asks for confirmation first; no request is sent until the positive
                    // button is pressed.
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);

                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            // Deletion goes to the DELETE_API endpoint, not ads_update.php, with
                            // action want_teach and no status field.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                    response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        } else {
                                            Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                        }
                                    },
                                    error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "want_teach");
                                    map.put("id", key);
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Cancel only closes the dialog; nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    // This branch returns nothing itself and falls through to return false after
                    // showing the dialog.
                    builderDelete.show();
                } else if (item.getItemId() == R.id.paymentDue) {
                    // Payment due: same status request with "Payment Due", the status the purchase
                    // check below also sets on its own.
                    try {
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                responseDue -> {
                                    if (responseDue.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "wantteach_status");
                                map.put("id", key);
                                map.put("status", "Payment Due");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Any other item id is reported as not handled.
                return false;
            });
            popupMenu.show();
        });

        // A long press on the card builds the user options popup right away, but shows it only
        // after the admin-check reply arrives.
        holder.wantteacherCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Uses the long-pressed view's context and anchors the popup to that view.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu.setOnMenuItemClickListener(item -> {
                    // Update: opens a dialog whose fields are prefilled from the values copied at
                    // bind time.
                    if (item.getItemId() == R.id.updateUserOption) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // Inflated without a parent because AlertDialog.Builder.setView adds it to
                        // the dialog.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.teacher_edit_dialog, null);

                        EditText wantteacherTitle = viewEdit.findViewById(R.id.wantteacherTitleET);
                        EditText wantteacherClass = viewEdit.findViewById(R.id.wantteacherClassET);
                        EditText wantteacherSubject = viewEdit.findViewById(R.id.wantteacherSubjectET);
                        EditText wantteacherDay = viewEdit.findViewById(R.id.wantteacherDayET);
                        EditText wantteacherSalary = viewEdit.findViewById(R.id.wantteacherSalaryET);
                        EditText wantteacherAddress = viewEdit.findViewById(R.id.wantteacherAddressET);
                        EditText wantteacherNumber = viewEdit.findViewById(R.id.wantteacherNumberET);
                        EditText wantteacherGender = viewEdit.findViewById(R.id.wantteacherGenderET);
                        TextView updateUserUpdateNowTeacher = viewEdit.findViewById(R.id.updateUserUpdateNowTeacher);

                        wantteacherTitle.setText(wantteacherTitle1);
                        wantteacherClass.setText(wantteacherClass1);
                        wantteacherSubject.setText(wantteacherSubject1);
                        wantteacherDay.setText(wantteacherDay1);
                        wantteacherSalary.setText(wantteacherSalary1);
                        wantteacherAddress.setText(wantteacherAddress1);
                        wantteacherNumber.setText(wantteacherNumber1);
                        wantteacherGender.setText(wantteacherGender1);

                        // Field values are read when "update now" is pressed, so edits made in the
                        // dialog are what gets sent.
                        updateUserUpdateNowTeacher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String updateTitle = wantteacherTitle.getText().toString();
                                final String updateClass = wantteacherClass.getText().toString();
                                final String updateSubject = wantteacherSubject.getText().toString();
                                final String updateDay = wantteacherDay.getText().toString();
                                final String updateSalary = wantteacherSalary.getText().toString();
                                final String updateAddress = wantteacherAddress.getText().toString();
                                final String updateNumber = wantteacherNumber.getText().toString();
                                final String updateGender = wantteacherGender.getText().toString();

                                try {
                                    // Edit request to ads_update.php with action wantteach, the
                                    // post id, all eight edited fields and the saved login.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                            response -> {
                                                if (response.equals("successful")) {
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    // editPostAlertDialog is assigned further down when
                                                    // the dialog is created; the response arrives only
                                                    // after that, so the field is set by then.
                                                    editPostAlertDialog.dismiss();
                                                    Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                } else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    // The dialog is also closed on failure and on a
                                                    // server error, so every outcome of the request
                                                    // closes it.
                                                    editPostAlertDialog.dismiss();
                                                }
                                            },
                                            error -> {
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }) {
                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("action", "wantteach");
                                            map.put("id", key);
                                            map.put("wantteachTitle", updateTitle);
                                            map.put("wantteachClass", updateClass);
                                            map.put("wantteachSubject", updateSubject);
                                            map.put("wantteachDay", updateDay);
                                            map.put("wantteachSalary", updateSalary);
                                            map.put("wantteachAddress", updateAddress);
                                            map.put("wantteachNumber", updateNumber);
                                            map.put("wantteachGender", updateGender);
                                            map.put("login_number", loginNumberAdmin);
                                            map.put("login_password", loginPasswordAdmin);
                                            return map;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);
                                } catch (Exception e) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);

                        // Stored in the field so the request callbacks above can reach the dialog.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("action", "want_teach");
                                        map.put("id", key);
                                        map.put("login_number", loginNumberAdmin);
                                        map.put("login_password", loginPasswordAdmin);
                                        return map;
                                    }
                                };
                                requestQueue(holder.itemView.getContext()).add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });

                        builderDelete.show();
                    }
                    // Both options return false; the popup handles them the same way either way.
                    return false;
                });

                // The login is read again at long-press time, so it reflects the saved values at
                // that moment, not at bind time.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                final String loginNumber = loginSP.getString("number", null);
                final String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // The popup opens for a moderator echo or when the saved number equals the post's
                // owner number; with a null saved number only the echo can match. The owner test
                // also sits inside the response, so an error reply shows nothing.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // the options are shown to moderators and to the post's owner
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) || (loginNumber != null && loginNumber.equals(wantteachModel.getUserNumber()))) {
                        popupMenu.show();
                    }
                }, error -> {
                    // On error the popup is never shown; the failure is only logged.
                    Log.d("adminCheck", error.toString());
                }) {
                    @Nullable
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                requestQueue(holder.itemView.getContext()).add(stringRequest);
                // Returning true consumes the long press, so a normal click is not also delivered.
                return true;
            }
        });

        // Purchase lookup keyed by the post owner's number; it is sent on every bind, whoever is
        // logged in.
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "check_purchase.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        // The reply is parsed as a JSON array and only its first element is used;
                        // an empty array does nothing, and malformed JSON only prints a stack
                        // trace.
                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // These results are discarded, but getString still throws
                            // JSONException when a key is missing, so the package check runs only
                            // when the first element has every one of these keys.
                            jsonObject.getString("id");
                            jsonObject.getString("user_name");
                            jsonObject.getString("user_number");
                            jsonObject.getString("number");
                            Long.parseLong(jsonObject.getString("time"));
                            // Package length in days, compared against the whole days elapsed
                            // since posting.
                            int pack = Integer.parseInt(jsonObject.getString("package"));
                            jsonObject.getString("package_info");
                            jsonObject.getString("price");

                            // once the post is older than the purchased package's days, mark it as payment due
                            if (daysAD > pack) {
                                // Strict comparison: with pack 7, a post 8 days old is marked but
                                // one 7 days old is not. The mark is sent again on each bind that
                                // sees the same condition.
                                try {
                                    // Sends only action, id and status, without the login fields
                                    // that the menu version of this request includes.
                                    StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                            responseDue -> {
                                                if (responseDue.equals("successful")) {
                                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                } else {
                                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                                }
                                            },
                                            error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("action", "wantteach_status");
                                            map.put("id", key);
                                            map.put("status", "Payment Due");
                                            return map;
                                        }
                                    };
                                    // Uses a fresh queue built on the item view's context instead
                                    // of the shared helper.
                                    RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                                    requestQueuePaymentQue.add(stringRequestPaymentQue);
                                } catch (Exception e) {
                                    Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show()) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "action");
                map.put("number", userNumber);
                return map;
            }
        };
        // The purchase check also gets its own new queue on every bind.
        Volley.newRequestQueue(holder.itemView.getContext()).add(stringRequest);
    }

    /**
     * Creates the queue once and reuses it for later calls; the application context means the
     * queue keeps no reference to the activity that first asked for it.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Counts the current list, including any removals made by the admin-check callback.
     */
    @Override
    public int getItemCount() {
        return wantteachItemList.size();
    }

    /**
     * Caches the card's child views once per inflated row, so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView wantteachTitle;
        TextView wantteachClass;
        TextView wantteachSubject;
        TextView wantteachDay;
        TextView wantteachSalary;
        TextView wantteacheUpazilaTV;
        TextView wantteachAddress;
        TextView wantteachGender;
        Button wantteachCall;
        Button wantteachMap;

        CardView wantteacherCV;

        TextView userNameTV;
        TextView userPostTimeTV;
        CircleImageView userPhotoCIV;
        ImageView menuIV;
        TextView statusTV;


        /**
         * Every ID is looked up in the row inflated from wantteacher_item; an ID missing from that
         * layout leaves its field null.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wantteachTitle = itemView.findViewById(R.id.wantteacherTitleTV);
            wantteachClass = itemView.findViewById(R.id.wantteacherClassTV);
            wantteachSubject = itemView.findViewById(R.id.wantteacherSubjectTV);
            wantteachDay = itemView.findViewById(R.id.wantteacherDayTV);
            wantteachSalary = itemView.findViewById(R.id.wantteacherSalaryTV);
            wantteacheUpazilaTV = itemView.findViewById(R.id.wantteacheUpazilaTV);
            wantteachAddress = itemView.findViewById(R.id.wantteacherAddressTV);
            wantteachGender = itemView.findViewById(R.id.wantteacherGenderTV);
            wantteachCall = itemView.findViewById(R.id.wantteacherCall);
            wantteachMap = itemView.findViewById(R.id.wantteacherMap);

            wantteacherCV = itemView.findViewById(R.id.wantteacherCV);

            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);

            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }
}

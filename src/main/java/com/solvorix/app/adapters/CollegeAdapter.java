/*
 * Shows college records as RecyclerView cards and connects each card to the dialer, SMS, maps and
 * server-side moderation actions. onBindViewHolder fills in the text and a Glide-loaded photo. It
 * then posts the stored login number and password to the admin-check URL, and the reply decides
 * whether the row gets admin controls or, for non-admins, whether a non-approved row is removed
 * from the list. Tapping the status text opens a status menu whose choices POST to ads_update.php
 * or the delete endpoint, and a long press on the card repeats the login check before offering
 * edit and delete. Every request goes through one lazily built Volley queue, and each successful
 * change reopens EducationActivity with FLAG_ACTIVITY_CLEAR_TOP.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.EducationActivity;
import com.solvorix.app.models.CollegeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders one school_item card per element of collegeItemList. Row positions index straight into
 * that list, so any removal from it must be followed by a notify call to keep the RecyclerView
 * consistent.
 */
public class CollegeAdapter extends RecyclerView.Adapter<CollegeAdapter.ViewHolder> {

    /**
     * Holds only the most recently created edit dialog. The update request's callbacks dismiss
     * whatever dialog this field holds when the response arrives.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Created on first use by requestQueue(Context) and reused for every request this adapter
     * sends.
     */
    private RequestQueue requestQueue;

    /**
     * Replaced wholesale by getFilteredList. The admin-check callback also removes elements from
     * it in place, which changes the list object the caller passed in, because only the reference
     * is kept.
     */
    List<CollegeModel> collegeItemList;

    /**
     * Keeps the caller's list by reference, so changes the caller makes to it appear only after a
     * notify call.
     */
    public CollegeAdapter(List<CollegeModel> schoolItemList) {
        this.collegeItemList = schoolItemList;
    }

    /**
     * Swaps in a new list and redraws every row with notifyDataSetChanged, since no per-item
     * difference is computed.
     */
    public void getFilteredList(List<CollegeModel> filteredSchoolList) {
        this.collegeItemList = filteredSchoolList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CollegeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed so the layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollegeAdapter.ViewHolder holder, int position) {
        // position must lie within the current list. Removals made in the admin-check callback
        // shift later indices, which is why that path redraws everything instead of notifying one
        // item.
        CollegeModel collegeModel = collegeItemList.get(position);
        // set college data
        holder.collegeNameTV.setText(collegeModel.getCollegeName());
        // Bengali label prefixes are joined to the model's values by string concatenation, so a
        // null value shows as the text null.
        holder.collegeYearTV.setText("স্থাপিতঃ " + collegeModel.getCollegeYear() + " সাল");
        holder.schoolUpazilaTV.setText("থানাঃ " + collegeModel.getCollegeUpazila());
        holder.collegeAddressTV.setText("ঠিকানাঃ " + collegeModel.getCollegeAddress());
        // Shows the raw status string. Its colour is set only in the admin branch of the check
        // below, so non-admin rows keep whatever colour the view already has.
        holder.statusTV.setText(collegeModel.getStatus());
        // set image
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/college_photos/" + collegeModel.getCollegePhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.collegePhotoIV);

        // ACTION_DIAL only opens the dialer with the number filled in. Nothing is dialled until
        // the user confirms, so no call permission is needed.
        holder.collegeCallNowTV.setOnClickListener(view -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + collegeModel.getCollegeNumber()));
            view.getContext().startActivity(callIntent);
        });

        // An smsto: URI with ACTION_SENDTO opens a messaging app with the college number as
        // recipient. This view is hidden for admins in the check below.
        holder.messageLL.setOnClickListener(view -> {
            Uri uri = Uri.parse("smsto:" + collegeModel.getCollegeNumber());
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            holder.itemView.getContext().startActivity(smsIntent);
        });

        holder.collegeMapTV.setOnClickListener(view -> {
            // The 0,0 coordinate with a q parameter asks the map app to search by text. Here the
            // query is the address, a space, then the college name.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + collegeModel.getCollegeAddress() + " " + collegeModel.getCollegeName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limits the intent to the Google Maps app rather than letting the system offer a
            // choice of handlers.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // These values are taken from the model at bind time, and the edit dialog is pre-filled
        // from them.
        String schoolName = collegeModel.getCollegeName();
        String schoolYear = collegeModel.getCollegeYear();
        String schoolAddress = collegeModel.getCollegeAddress();
        String schoolNumber = collegeModel.getCollegeNumber();
        // The record id, sent as the id field in every status, edit and delete request for this
        // row.
        String key = collegeModel.getId();

        // Admin check
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Both values are null when no login was saved. Concatenation then turns them into the
        // literal text null, so a missing login is compared against nullnullnullnull.
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);
        // The long-press check posts to this same URL, but with a different action value.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        // One admin check is queued on every bind, so rebinding a recycled holder sends another
        // request. The reply is delivered later on the main thread and acts on the holder and
        // model this listener captured.
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server signals an admin by replying with the number twice followed by the
                // password twice. With number 01700 and password abc, the expected reply is
                // 0170001700abcabc. Any other reply counts as non-admin.
                if (response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)) {
                    // For admins the approval controls become visible and the message action is
                    // hidden.
                    holder.approvalLL.setVisibility(View.VISIBLE);
                    holder.messageLL.setVisibility(View.GONE);
                    // Status strings are compared exactly and case-sensitively, using the same
                    // values this adapter sends in its status updates.
                    if(collegeModel.getStatus().equals("Approved")) {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                    } else if(collegeModel.getStatus().equals("Pending"))  {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                    } else if(collegeModel.getStatus().equals("Payment Due"))  {
                        // Payment Due shares the pending colour. Any other value, such as
                        // Declined, falls through to the decline colour.
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                    } else {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                    }
                } else if(!collegeModel.getStatus().equals("Approved")) {
                    // non-admins only see approved posts
                    collegeItemList.remove(collegeModel);
                    // remove(Object) drops the first element equal to this model, and the whole
                    // list is redrawn, so getItemCount shrinks. If the model is no longer in the
                    // list, nothing is removed but the redraw still happens.
                    notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures are only logged. The row then stays visible with
                // default styling, whatever its status.
                Log.d("adminCheck", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams () {
                // Sent as form fields of the POST body. Volley calls getParams when it builds the
                // body, after this bind has returned, so it uses the values captured above.
                Map<String, String> map = new HashMap<>();
                    map.put("action", "moderator");
                    map.put("number", loginNumberAdmin);
                    map.put("password", loginPasswordAdmin);

                return map;
            }
        };
        // Uses the shared lazy queue; only the first call's context matters, because the queue
        // keeps its application context.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // The status menu opens on tap for every row, whatever the admin check returned. Each
        // choice sends the stored credentials along with the change.
        holder.statusTV.setOnClickListener(v -> {
            // Wrapping the context applies popupMenuStyle to this popup without changing the
            // activity's theme.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.statusTV);
            popupMenu.inflate(R.menu.post_menu);

            popupMenu.setOnMenuItemClickListener(item -> {
                // Approve, Pending, Decline and Payment Due differ only in the status value sent
                // (Approved, Pending, Declined, Payment Due) and in their toast text. Each posts
                // action college_status to ads_update.php.
                if (item.getItemId() == R.id.approve) {

                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            // Only the exact reply successful counts as success; any other text,
                            // even with extra whitespace, is reported as a failure.
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                // With CLEAR_TOP, if EducationActivity is already in the task, the
                                // activities above it are finished and it comes back to the top,
                                // so the screen is shown again after the change.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "college_status");
                                // key and the login values were captured at bind time, so the
                                // request targets this row as it was bound.
                                map.put("id", key);
                                map.put("status", "Approved");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        // Catches failures while building or queuing the request; network failures
                        // reach the error listener instead.
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                } else if (item.getItemId() == R.id.pending) {

                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "college_status");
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
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "college_status");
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
                    // Delete asks for confirmation first, and only the positive button sends the
                    // request. This branch then falls through to the final return of the listener.
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);

                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        // delete post data based on post id (key)
                        try {
                            // Deletion posts action college with the id to the DELETE_API URL
                            // instead of ads_update.php.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "college");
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
                        // Cancel only closes the dialog; nothing is sent.
                        dialogInterface.dismiss();
                    });

                    builderDelete.show();
                } else if (item.getItemId() == R.id.paymentDue) {
                    try {
                        // Follows the same pattern as the other status choices, with status
                        // Payment Due.
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "college_status");
                                map.put("id", key);
                                map.put("status", "Payment Due");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    } catch (Exception e) {
                        // This branch builds its toast from the item view's context rather than
                        // the themed wrapper; both only display the message.
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Menu items with any other id are reported as unhandled.
                return false;
            });
            popupMenu.show();
        });

        // update and delete options for the post owner or an admin
        holder.schoolItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long-press menu and its handlers are built first, but the menu is shown only
                // from the login-check response further down.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    // Edit opens a dialog pre-filled with the bind-time values. Only the name,
                    // year, address and number are sent, so the photo and status stay as they are.
                    if (item.getItemId() == R.id.updateUserOption) {
                        // Edit popup
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        // Inflated with a null parent because the dialog supplies its own
                        // container once setView is called.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.school_edit, null);

                        EditText schoolNameET = viewEdit.findViewById(R.id.schoolNameET);
                        EditText schoolYearET = viewEdit.findViewById(R.id.schoolYearET);
                        EditText schoolAddressET = viewEdit.findViewById(R.id.schoolAddressET);
                        EditText schoolNumberET = viewEdit.findViewById(R.id.schoolNumberET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        schoolNameET.setText(schoolName);
                        schoolYearET.setText(schoolYear);
                        schoolAddressET.setText(schoolAddress);
                        schoolNumberET.setText(schoolNumber);

                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // These locals shadow the bind-time values, so the request sends
                                // whatever is in the fields when Update is tapped.
                                String schoolName = schoolNameET.getText().toString();
                                String schoolYear = schoolYearET.getText().toString();
                                String schoolAddress = schoolAddressET.getText().toString();
                                String schoolNumber = schoolNumberET.getText().toString();

                                try {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                // Dismisses through the field, which was assigned
                                                // when the dialog was created below, before it was
                                                // shown.
                                                editPostAlertDialog.dismiss();
                                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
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
                                        @Override
                                        protected Map<String, String> getParams () {
                                            HashMap<String, String> map = new HashMap<>();
                                            // Edits post action college to ads_update.php with the
                                            // fields collegeName, collegeYear, collegeAddress and
                                            // collegeNumber; deletes send the same action to
                                            // DELETE_API.
                                            map.put("action", "college");
                                            map.put("id", key);
                                            map.put("collegeName", schoolName);
                                            map.put("collegeYear", schoolYear);
                                            map.put("collegeAddress", schoolAddress);
                                            map.put("collegeNumber", schoolNumber);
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
                        // The dialog is created and stored before show(), so the Update button's
                        // callbacks can reach it through the field.
                        editPostAlertDialog = builder.create();
                        // Cancelable, so the back button closes it without sending anything.
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        // delete user option menu
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            // delete post data based on post id (key)
                            try {
                                // Sends the same delete request as the status menu's delete
                                // choice.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("action", "college");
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

                    // Both choices start their dialog before this value is returned, so the action
                    // runs regardless of it.
                    return false;
                });

                // Log in check
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                // Read again on each long press, so a login saved after the row was bound is used
                // here.
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The menu is shown to an admin, recognised by the same echoed-credentials
                        // reply as at bind time, or to the user whose stored number matches the
                        // record's user number. The null check avoids calling equals on a missing
                        // login. If the request fails, even the owner gets no menu, because the
                        // ownership test runs only inside this success callback.
                        if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)
                                || (loginNumber != null && loginNumber.equals(collegeModel.getUserNumber()))) {
                            // show the popup menu
                            popupMenu.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, and the menu simply never appears.
                        Log.d("adminCheck", error.toString());
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams () {
                        Map<String, String> map = new HashMap<>();
                        // This check sends action action, while the bind-time check sends
                        // moderator. The reply is judged the same way in both.
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);

                        return map;
                    }
                };
                requestQueue(holder.itemView.getContext()).add(stringRequest);

                // Consumes the long press at once; the menu appears later, when the check's reply
                // arrives.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reflects the current list, including rows already removed by the non-admin filter.
        return collegeItemList.size();
    }

    /**
     * Lazily builds one queue from the application context, so the queue does not hold a reference
     * to an activity. Later calls ignore their argument and return the same queue.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Looks up the card's views once per inflated layout, so binding does no lookups. Several
     * college fields map to school-named ids from the shared school_item layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView collegeNameTV, collegeYearTV, collegeAddressTV, schoolUpazilaTV, collegeMapTV, collegeCallNowTV;
        ImageView collegePhotoIV;
        CardView schoolItemCV;
        TextView statusTV;
        /**
         * approvalLL becomes visible only after an admin reply, and messageLL is hidden in that
         * same case.
         */
        LinearLayout approvalLL, messageLL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            collegeNameTV = itemView.findViewById(R.id.schoolNameTV);
            collegeYearTV = itemView.findViewById(R.id.schoolYearTV);
            collegeAddressTV = itemView.findViewById(R.id.schoolAddressTV);
            schoolUpazilaTV = itemView.findViewById(R.id.schoolUpazilaTV);
            collegeMapTV = itemView.findViewById(R.id.schoolMapTV);
            collegeCallNowTV = itemView.findViewById(R.id.schoolCallNowTV);
            collegePhotoIV = itemView.findViewById(R.id.schoolPhotoIV);
            schoolItemCV = itemView.findViewById(R.id.schoolItemCV);
            statusTV = itemView.findViewById(R.id.statusTV);
            approvalLL = itemView.findViewById(R.id.approvalLL);
            messageLL = itemView.findViewById(R.id.messageLL);

        }
    }

}

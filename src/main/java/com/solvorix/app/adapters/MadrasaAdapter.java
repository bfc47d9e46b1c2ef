/*
 * Binds a list of madrasa records into cards in a RecyclerView and gives each card a set of
 * actions. Any user can dial, text or search the map; status changes, edits and deletes are sent
 * as Volley POST requests. onBindViewHolder does nearly all the work: on each bind it reads the
 * saved login number and password from the loginInfo preferences and posts them to the ADMIN_CHECK
 * endpoint. That reply decides whether the card shows admin controls or, for a non-admin, whether
 * a card that is not Approved is dropped from the list. Tapping the status and long-pressing the
 * card each repeat that check before a popup menu is shown, and a successful change relaunches
 * EducationActivity.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.EducationActivity;
import com.solvorix.app.models.MadrasaModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are bound from madrasaItemList by position, and the same list is both read for display and,
 * after a non-admin check, edited in place.
 */
public class MadrasaAdapter extends RecyclerView.Adapter<MadrasaAdapter.ViewHolder> {

    /**
     * Backing list for every row; it is the list object handed in, so removals made during binding
     * also remove the entries from the caller's list.
     */
    List<MadrasaModel> madrasaItemList;
    /**
     * Holds the most recently built edit dialog. The Update button's listener and its request
     * callbacks are created before the dialog exists, so they reach it through this field rather
     * than a local; opening another edit dialog replaces the reference.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Created on first use by requestQueue(Context) and then reused for every request this adapter
     * sends; stays null until the first row is bound.
     */
    private RequestQueue requestQueue;

    /**
     * Keeps the given list by reference; nothing is filtered or sorted here, so row order is the
     * list's order.
     */
    public MadrasaAdapter(List<MadrasaModel> schoolItemList) {
        this.madrasaItemList = schoolItemList;
    }

    /**
     * Swaps in a new backing list, for example a search result, and redraws every row. Admin-check
     * replies that arrive later read the field at that moment, so their removals apply to the new
     * list.
     */
    public void getFilteredList(List<MadrasaModel> filteredSchoolList) {
        madrasaItemList = filteredSchoolList;
        notifyDataSetChanged();
    }

    /**
     * Inflates one school_item card per view holder without attaching it, leaving RecyclerView to
     * add it to the parent; the same layout is used for every viewType.
     */
    @NonNull
    @Override
    public MadrasaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_item, parent,
                false);
        return new MadrasaAdapter.ViewHolder(view);
    }

    /**
     * Fills one card and wires all of its listeners. Text and the photo are set at once, but
     * everything tied to permissions waits for replies from ADMIN_CHECK that arrive later, so a
     * card can change its look or vanish after it first appears. Because this runs on each bind,
     * scrolling a card back into view sends the admin check again.
     */
    @Override
    public void onBindViewHolder(@NonNull MadrasaAdapter.ViewHolder holder, int position) {
        // Position is used as-is; it stays in range because getItemCount reports the size of the
        // same list.
        MadrasaModel madrasaModel = madrasaItemList.get(position);

        holder.madrasaNameTV.setText(madrasaModel.getMadrasaName());

        // The year sits between a fixed prefix and suffix label; a null year prints as the text
        // null through string concatenation.
        holder.madrasaYearTV.setText("স্থাপিতঃ " + madrasaModel.getMadrasaYear()+" সাল");

        holder.schoolUpazilaTV.setText("থানাঃ " + madrasaModel.getMadrasaUpazila());

        holder.madrasaAddressTV.setText("ঠিকানাঃ " + madrasaModel.getMadrasaAddress());

        // Status text is shown to every user, but its colour is set only in the admin branch of
        // the check below.
        holder.statusTV.setText(madrasaModel.getStatus());

        // The photo URL is the BASE_URL resource, a fixed folder path and the stored file name; a
        // file name of a.jpg gives BASE_URL followed by photos/madrasa_photos/a.jpg. The logo
        // drawable shows while the image loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) +
                        "photos/madrasa_photos/" + madrasaModel.getMadrasaPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.schoolPhotoIV);

        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is involved.
        holder.madrasaCallNowTV.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + madrasaModel.getMadrasaNumber()));
            view.getContext().startActivity(intent);
        });

        // Send message
        holder.messageLL.setOnClickListener(view -> {
            // The smsto scheme with ACTION_SENDTO opens a messaging app addressed to the record's
            // number, leaving the message for the user to type.
            Uri uri = Uri.parse("smsto:" + madrasaModel.getMadrasaNumber());
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            holder.itemView.getContext().startActivity(intent);
        });

        // Google Maps
        holder.madrasaMapTV.setOnClickListener(view -> {
            // Coordinates of 0,0 with a q parameter ask the maps app to search for the madrasa
            // name rather than point at a location.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+madrasaModel.getMadrasaName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricting the intent to this package sends it only to that maps app, not to any
            // other app that handles geo URIs.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });


        // Options

        String schoolName = madrasaModel.getMadrasaName();
        // These values and the id are read once per bind and captured by the listeners below; the
        // edit form is prefilled from them, and key identifies the record in every status, update
        // and delete request.
        String schoolYear = madrasaModel.getMadrasaYear();
        String schoolAddress = madrasaModel.getMadrasaAddress();
        String schoolNumber = madrasaModel.getMadrasaNumber();
        String key = madrasaModel.getId();

        // The login number and password saved under loginInfo are read on each bind; either is
        // null when nothing was saved, and then the expected admin reply built below contains the
        // text null.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo",
                Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        // ADMIN_CHECK is a full URL kept in string resources, unlike the status endpoint, which is
        // BASE_URL plus a file name.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // admin check
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin,
                response -> {
                    // The admin test is a plain string match: the reply must equal the number
                    // twice followed by the password twice. For number 111 and password pw the
                    // expected reply is 111111pwpw; any other reply takes the non-admin branch.
                    if (response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)) {
                        // Admins see the approval controls in place of the message button.
                        holder.approvalLL.setVisibility(View.VISIBLE);
                        holder.messageLL.setVisibility(View.GONE);

                        // Approved maps to approved_color, Pending and Payment Due share
                        // pending_color, and any other status, such as Declined, falls to
                        // decline_color. getStatus must not return null here, or equals throws.
                        if (madrasaModel.getStatus().equals("Approved")) {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                        } else if (madrasaModel.getStatus().equals("Pending")) {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                        } else if (madrasaModel.getStatus().equals("Payment Due")) {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                        } else {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                        }

                    } else {
                        // For non-admins only Approved records stay listed; any other status
                        // removes the record and redraws all rows. This happens when the reply
                        // arrives, after the card was already drawn.
                        if (!madrasaModel.getStatus().equals("Approved")) {
                            // remove(Object) drops the first element equal to this model, so it
                            // relies on MadrasaModel's equals.
                            madrasaItemList.remove(madrasaModel);
                            notifyDataSetChanged();
                        }
                    }

                }, error -> {

            // Network or server failures are only logged, so the card keeps its default layout and
            // stays in the list.
            Log.d("adminCheck", error.toString());


        }
        ) {
            // Sent as form fields; this check uses action moderator, while the checks behind the
            // status tap and the long press send action action.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("action", "moderator");
                data.put("number", loginNumberAdmin);
                data.put("password", loginPasswordAdmin);

                return data;
            }
        };

        // Queued, not sent inline; Volley delivers the reply later on the main thread, which is
        // why the callback can touch views directly.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        //  status Menu

        holder.statusTV.setOnClickListener(v -> {
            // The theme wrapper makes the popup use popupMenuStyle instead of the activity theme.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            // The menu is built on every tap but shown only once the admin check below matches, so
            // non-admins tapping the status see nothing.
            PopupMenu popupMenu = new PopupMenu(wrapper,  holder.statusTV);
            popupMenu.inflate(R.menu.post_menu);


            // Each status item posts action madrasa_status with the record id, the new status text
            // and the stored login to BASE_URL plus ads_update.php; the literal reply successful
            // counts as success and anything else as failure.
            popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
                if (item.getItemId() == R.id.approve) {

                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST,holder.itemView.
                                getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {

                                    // Any reply other than the exact word successful, even with
                                    // extra whitespace, is treated as failure.
                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        // CLEAR_TOP finishes any activities above an existing
                                        // EducationActivity in the task and delivers the intent to
                                        // it, rather than stacking another copy on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> data = new HashMap<>();
                                // The status string sent here must match what the colour code
                                // above compares against, in this case Approved.
                                data.put("action", "madrasa_status");
                                data.put("id", key);
                                data.put("status", "Approved");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);

                                return data;
                            }
                        };
                        // The try covers only building and queueing the request; server failures
                        // arrive in the error listener instead.
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                } else if (item.getItemId() == R.id.pending) {

                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.
                                getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {

                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> data = new HashMap<>();
                                data.put("action", "madrasa_status");
                                data.put("id", key);
                                data.put("status", "Pending");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.decline) {

                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.
                                getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {

                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> data = new HashMap<>();
                                data.put("action", "madrasa_status");
                                data.put("id", key);
                                data.put("status", "Declined");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);

                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.delete) {

                    // Deleting asks for confirmation first; the request is built only when Delete
                    // is pressed.
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            // Delete goes to the DELETE_API URL from resources with action madrasa
                            // and the id, not to ads_update.php.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().
                                    getString(R.string.DELETE_API),
                                    response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        } else

                                            Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();

                                    }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                            ) {
                                @Override
                                protected Map<String, String> getParams() {

                                    Map<String, String> data = new HashMap<>();
                                    data.put("action", "madrasa");
                                    data.put("id", key);
                                    data.put("login_number", loginNumberAdmin);
                                    data.put("login_password", loginPasswordAdmin);


                                    return data;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });


                    // Cancel only closes the dialog; nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    builderDelete.show();
                } else if (item.getItemId() == R.id.paymentDue) {

                    try {
                        // Payment Due follows the same path as the other status items; its catch
                        // shows the toast on the item's context rather than the themed wrapper.
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST,
                                holder.itemView.getResources().
                                        getString(R.string.BASE_URL) + "ads_update.php",
                                responseDue -> {

                                    if (responseDue.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> data = new HashMap<>();
                                data.put("action", "madrasa_status");
                                data.put("id", key);
                                // Sent with a space, matching the Payment Due comparison that
                                // picks pending_color above.
                                data.put("status", "Payment Due");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Items not matched above, and the delete item once it shows its dialog, reach
                // this and return false.
                return false;
            });



            // admin check
            SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo",
                    Context.MODE_PRIVATE);
            // Login data is read again at tap time, so a login saved after the card was bound is
            // used for this check.
            String loginNumber = loginSP.getString("number", null);
            String loginPassword = loginSP.getString("password", null);

            String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    response -> {
                        // Same doubled number and password match as the bind-time check; a
                        // mismatch shows nothing, and an error only writes a log line.
                        if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword)) {
                            popupMenu.show();
                        }

                    }, error -> Log.d("adminCheck", error.toString())
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<>();
                    data.put("action", "action");
                    data.put("number", loginNumber);
                    data.put("password", loginPassword);

                    return data;
                }
            };

            // The popup appears when the reply arrives, not during the tap itself.
            requestQueue(holder.itemView.getContext()).add(stringRequest);
        });


        // update and Delete function

        holder.schoolItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long-press menu offers update and delete; like the status menu, it is shown
                // only after a check against ADMIN_CHECK.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);


                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).
                                inflate(R.layout.school_edit, null);

                        EditText schoolNameET = viewEdit.findViewById(R.id.schoolNameET);
                        EditText schoolYearET = viewEdit.findViewById(R.id.schoolYearET);
                        EditText schoolAddressET = viewEdit.findViewById(R.id.schoolAddressET);
                        EditText schoolNumberET = viewEdit.findViewById(R.id.schoolNumberET);

                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // Fields are prefilled from values captured at bind time, so they show the
                        // record as it was when the card was bound.
                        schoolNameET.setText(schoolName);
                        schoolYearET.setText(schoolYear);
                        schoolAddressET.setText(schoolAddress);
                        schoolNumberET.setText(schoolNumber);


                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // These shadow the bind-time values and are read when Update is
                                // pressed, so the request sends whatever the fields hold then,
                                // empty strings included.
                                String schoolName = schoolNameET.getText().toString();
                                String schoolYear = schoolYearET.getText().toString();
                                String schoolAddress = schoolAddressET.getText().toString();
                                String schoolNumber = schoolNumberET.getText().toString();
                                try {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.
                                            getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                            response -> {
                                                if (response.equals("successful")) {
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    // Each outcome closes the edit dialog through the
                                                    // field; on success this happens before
                                                    // EducationActivity is relaunched.
                                                    editPostAlertDialog.dismiss();
                                                    Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                } else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }

                                            }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }
                                    ) {
                                        @Override
                                        protected Map<String, String> getParams() {

                                            Map<String, String> data = new HashMap<>();
                                            // Update uses action madrasa with the edited fields on
                                            // ads_update.php; the credentials come from the
                                            // bind-time read, not the fresh read made on long
                                            // press.
                                            data.put("action", "madrasa");
                                            data.put("id", key);
                                            data.put("madrasaName", schoolName);
                                            data.put("madrasaYear", schoolYear);
                                            data.put("madrasaAddress", schoolAddress);
                                            data.put("madrasaNumber", schoolNumber);
                                            data.put("login_number", loginNumberAdmin);
                                            data.put("login_password", loginPasswordAdmin);

                                            return data;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);
                                } catch (Exception e) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // The Update listener was attached earlier, but the dialog is created only
                        // here; a click can happen only after show, when the field is already set.
                        builder.setView(viewEdit);
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    } else if (item.getItemId() == R.id.deleteUserOption) {

                        // Same confirm-then-delete flow as in the status menu, with the same
                        // parameters sent to DELETE_API.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().
                                        getString(R.string.DELETE_API),
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else

                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();

                                        }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                                ) {
                                    @Override
                                    protected Map<String, String> getParams() {

                                        Map<String, String> data = new HashMap<>();
                                        data.put("action", "madrasa");
                                        data.put("id", key);
                                        data.put("login_number", loginNumberAdmin);
                                        data.put("login_password", loginPasswordAdmin);


                                        return data;
                                    }
                                };
                                requestQueue(holder.itemView.getContext()).add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });


                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }
                    // False is returned for every item, update and delete included, after their
                    // dialogs open.
                    return false;
                });



                // admin check
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo",
                        Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);




                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        response -> {
                            // Besides the admin match, the menu also opens when the record's user
                            // number equals the stored login number, so a poster can update or
                            // delete their own record. getUserNumber must not return null here; a
                            // null login number simply fails this comparison.
                            if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || madrasaModel.getUserNumber().equals(loginNumber)) {
                                popupMenu.show();
                            }

                        }, error -> Log.d("adminCheck", error.toString())
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> data = new HashMap<>();
                        // This check sends action action, the same as the status-tap check.
                        data.put("action", "action");
                        data.put("number", loginNumber);
                        data.put("password", loginPassword);

                        return data;
                    }
                };

                requestQueue(holder.itemView.getContext()).add(stringRequest);

                // True consumes the long press whatever the check later returns, so no plain click
                // follows it.
                return true;
            }
        });
    }

    /**
     * Counts the current backing list, which shrinks when non-admin checks remove records.
     */
    @Override
    public int getItemCount() {
        return madrasaItemList.size();
    }

    /**
     * Builds one Volley queue on the application context the first time, so it holds no reference
     * to an activity, and returns that same queue on later calls. It is not synchronized; its
     * callers here are bind and click code on the main thread.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Caches the card's child views once per inflated row, so binding does not search the layout
     * again. As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView madrasaNameTV, madrasaYearTV, schoolUpazilaTV, madrasaAddressTV, madrasaMapTV, madrasaCallNowTV, statusTV;
        ImageView schoolPhotoIV;
        CardView schoolItemCV;
        LinearLayout approvalLL, messageLL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // school_item must contain each id below; findViewById returns null otherwise, and
            // binding fails on first use of that field.
            madrasaNameTV = itemView.findViewById(R.id.schoolNameTV);
            madrasaYearTV = itemView.findViewById(R.id.schoolYearTV);
            schoolUpazilaTV = itemView.findViewById(R.id.schoolUpazilaTV);
            madrasaAddressTV = itemView.findViewById(R.id.schoolAddressTV);
            madrasaMapTV = itemView.findViewById(R.id.schoolMapTV);
            madrasaCallNowTV = itemView.findViewById(R.id.schoolCallNowTV);
            schoolPhotoIV = itemView.findViewById(R.id.schoolPhotoIV);
            schoolItemCV = itemView.findViewById(R.id.schoolItemCV);
            statusTV = itemView.findViewById(R.id.statusTV);
            approvalLL = itemView.findViewById(R.id.approvalLL);
            messageLL = itemView.findViewById(R.id.messageLL);
        }
    }
}

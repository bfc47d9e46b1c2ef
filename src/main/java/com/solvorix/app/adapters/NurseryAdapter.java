/*
 * Shows nursery entries in a RecyclerView list and lets moderators and posters manage them through
 * a remote form-post API. Each bind fills one card from a NurseryModel, loads two images with
 * Glide, and wires dial and map intents. It then posts the stored login to an admin-check
 * endpoint, and the asynchronous reply decides whether the status label and post menu appear or
 * whether the entry is dropped from the list. Menu actions post status changes, edits or deletes
 * through one lazily built Volley queue, and each success returns to NurseryActivity.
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
import com.solvorix.app.activities.NurseryActivity;
import com.solvorix.app.models.NurseryModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds the list by reference, so changes made here, such as the removals during binding, also
 * show in any list the caller still holds.
 */
public class NurseryAdapter extends RecyclerView.Adapter<NurseryAdapter.ViewHolder> {
    /**
     * Built on first use by requestQueue(Context) and then reused for every request from every
     * row.
     */
    private RequestQueue requestQueue;

    /**
     * Replaced whole by getFilteredList and shrunk by the admin-check callback in
     * onBindViewHolder; getItemCount reads it directly.
     */
    List<NurseryModel> nurseryItemList;

    /**
     * Shared by all rows: it holds the most recently created edit dialog, which is the one the
     * update callbacks dismiss.
     */
    private AlertDialog editPostAlertDialog;

    /**
     * Keeps the given list object itself rather than a copy.
     */
    public NurseryAdapter(List<NurseryModel> nurseryItemList) {
        this.nurseryItemList = nurseryItemList;
    }

    /**
     * Swaps in the new list and redraws every row, because notifyDataSetChanged gives RecyclerView
     * no detail about which items changed.
     */
    public void getFilteredList(List<NurseryModel> filteredNurseryList) {
        nurseryItemList = filteredNurseryList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nursery_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Indexes the current list, which may be the filtered one set through getFilteredList.
        final NurseryModel nurseryModel = nurseryItemList.get(position);

        holder.nameTV.setText(nurseryModel.getName());
        holder.addressTV.setText(nurseryModel.getAddress());
        // desTV shows the phone number, the same value the call button dials.
        holder.desTV.setText(nurseryModel.getNumber());

        holder.userNameTV.setText(nurseryModel.getUserName());

        holder.statusTV.setText(nurseryModel.getStatus());

        // The image URL is the BASE_URL string resource plus a fixed folder plus the file name
        // from the model; the avatar drawable shows until the image loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + nurseryModel.getUserPhoto())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoCIV);

        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/nursery_photos/" + nurseryModel.getPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.photoIV);

        // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
        // is needed.
        holder.callNowTV.setOnClickListener(view -> {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + nurseryModel.getNumber()));
            view.getContext().startActivity(callIntent);
        });

        holder.mapTV.setOnClickListener(view -> {
            // Coordinates of 0,0 together with a q= text query make the map app search for "name,
            // address" rather than go to a point.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + nurseryModel.getName() + ", " + nurseryModel.getAddress());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Setting the package limits the intent to that one app, so it resolves only where
            // that app is installed.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);

        });

        // These values are captured now so the later edit dialog can prefill its fields from what
        // this row was bound with.
        final String title = nurseryModel.getName();
        final String address = nurseryModel.getAddress();
        final String number = nurseryModel.getNumber();

        // The nursery id is the "id" parameter of every status, update and delete request below.
        final String key = nurseryModel.getNurseryId();


        // The post time is read as epoch milliseconds; a value that is not a plain long makes
        // parseLong throw NumberFormatException during binding.
        long timestampAD = Long.parseLong(nurseryModel.getPostTime());
        long nowAD = new Date().getTime();
        long diffAD = nowAD - timestampAD;
        long diffMinutesAD = TimeUnit.MILLISECONDS.toMinutes(diffAD);
        long diffHoursAD = TimeUnit.MINUTES.toHours(diffMinutesAD);
        long diffDaysAD = TimeUnit.HOURS.toDays(diffHoursAD);
        // Declare a string variable
        // for storing date and time
        String dt;

        // converting long type value
        // of time to Date type value
        Date netDate = new Date(timestampAD);

        // Create object of SimpleDateFormat class
        // and initialize with the date pattern
        // to convert the date to.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy",
                Locale.getDefault());

        // Store the date in form
        // of string in variable by
        // using format method
        dt = sdf.format(netDate);

        // The "dd MMM yyyy" pattern gives a two-digit day, a short month name in the device locale
        // and a four-digit year.
        holder.userPostTimeTV.setText(dt);

        // The login saved under "loginInfo" is read on every bind; getString returns null for keys
        // that were never saved.
        SharedPreferences prefsAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = prefsAdmin.getString("number", null);
        String loginPasswordAdmin = prefsAdmin.getString("password", null);

        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // This check runs on every bind, and its reply arrives after onBindViewHolder has
        // returned, so the changes to visibility and to the list happen later on the main thread.
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {


            // An admin is recognised when the reply is the number twice followed by the password
            // twice, for example number N and password P need the reply "NNPP"; with nothing
            // stored both are null and the expected string becomes "nullnullnullnull".
            if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                // Pending and Payment Due share pending_color, and any status other than those two
                // and Approved gets decline_color.
                if (nurseryModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (nurseryModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else if (nurseryModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            } else {
                // Non-moderators only see approved entries
                if (nurseryModel.getStatus().equals("Approved")) {

                } else {
                    // Removes by object equality from the shared list and then rebinds everything,
                    // which starts a fresh admin check for each remaining row.
                    nurseryItemList.remove(nurseryModel);
                    notifyDataSetChanged();
                }
            }

        }, error -> Log.d("adminCheck", error.toString())) {
            // Volley calls getParams when it builds the POST body and sends the map form-encoded;
            // this check names the action "moderator".
            protected Map<String, String> getParams() {
                Map<String, String> paramsV = new HashMap<>();
                paramsV.put("action", "moderator");
                paramsV.put("number", loginNumberAdmin);
                paramsV.put("password", loginPasswordAdmin);

                return paramsV;
            }
        };

        // Goes through the shared queue so each row does not create its own.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);


        // This icon is made visible only in the admin branch above, so in practice only admins
        // open this menu.
        holder.menuIV.setOnClickListener(v -> {
            // The theme wrapper applies popupMenuStyle to the popup without changing the activity
            // theme.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);

            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);


            popupMenu.inflate(R.menu.post_menu);

                // Each branch posts the same form shape and differs only in the action, the status
                // value and the messages shown.
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.approve) {

                        try {
                            // Status changes go to ads_update.php under BASE_URL, with action
                            // "nursery_status" and the chosen status text.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                                // Only an exact reply of "successful" counts; any other text,
                                // including whitespace around it, is treated as failure.
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), NurseryActivity.class);
                                    // CLEAR_TOP finishes any activities above an existing
                                    // NurseryActivity instance and brings that instance to the
                                    // front.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                                }

                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> paramsV = new HashMap<>();

                                    paramsV.put("action", "nursery_status");
                                    paramsV.put("id", key);
                                    // This status string is the same one onBindViewHolder compares
                                    // against to pick the Approved colour.
                                    paramsV.put("status", "Approved");
                                    paramsV.put("login_number", loginNumberAdmin);
                                    paramsV.put("login_password", loginPasswordAdmin);

                                    return paramsV;
                                }
                            };
                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }

                    else if (item.getItemId() == R.id.pending) {

                        try {
                            // Same request as for approve, with the status set to Pending.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), NurseryActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                                }

                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> paramsV = new HashMap<>();

                                    paramsV.put("action", "nursery_status");
                                    paramsV.put("id", key);
                                    paramsV.put("status", "Pending");
                                    paramsV.put("login_number", loginNumberAdmin);
                                    paramsV.put("login_password", loginPasswordAdmin);

                                    return paramsV;
                                }
                            };
                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    else if (item.getItemId() == R.id.decline) {

                        try {
                            // Same request as for approve, with the status set to Declined, which
                            // the bind-time colouring shows in decline_color.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), NurseryActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                                }

                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> paramsV = new HashMap<>();

                                    paramsV.put("action", "nursery_status");
                                    paramsV.put("id", key);
                                    paramsV.put("status", "Declined");
                                    paramsV.put("login_number", loginNumberAdmin);
                                    paramsV.put("login_password", loginPasswordAdmin);

                                    return paramsV;
                                }
                            };
                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    else if (item.getItemId() == R.id.delete) {

                        // Deleting asks for confirmation first; the request is sent only from the
                        // positive button.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder( holder.itemView.getContext());

                        builderDelete.setTitle("Are you sure?");

                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                // Deletes post to the DELETE_API resource with action "nursery"
                                // and no status field.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {

                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), NurseryActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }

                                }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> paramsV = new HashMap<>();
                                        paramsV.put("action", "nursery");
                                        paramsV.put("id", key);
                                        paramsV.put("login_number", loginNumberAdmin);
                                        paramsV.put("login_password", loginPasswordAdmin);

                                        return paramsV;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());

                        // The dialog is shown without waiting, and this branch then ends at the
                        // final return false.
                        builderDelete.show();


                    }

                    else if (item.getItemId() == R.id.paymentDue) {

                        try {
                            // Same request as for approve, with the status Payment Due, which is
                            // coloured like Pending.
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {

                                if (responseDue.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), NurseryActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                }

                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> paramsV = new HashMap<>();

                                    paramsV.put("action", "nursery_status");
                                    paramsV.put("id", key);
                                    paramsV.put("status", "Payment Due");
                                    paramsV.put("login_number", loginNumberAdmin);
                                    paramsV.put("login_password", loginPasswordAdmin);

                                    return paramsV;
                                }
                            };
                            RequestQueue requestQueuePaymentQue = requestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);
                        } catch (Exception e) {
                            // This branch shows its error toast with the item view's context
                            // rather than the themed wrapper.
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    // Ids that match no branch, and the delete branch, reach this false.
                    return false;
                });



            popupMenu.show();

        });

        // A long press on the card builds the owner menu first and shows it only after the
        // permission check below replies.
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);

                PopupMenu popupMenu = new PopupMenu(wrapper, view);

                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {

                        // Uses the root view's context so the dialog is built on the window's
                        // context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // Inflated with a null parent because the dialog, not the row, will own
                        // this view.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.hotel_edit_dialog, null);

                        EditText titleET = viewEdit.findViewById(R.id.titleET);
                        EditText addressET = viewEdit.findViewById(R.id.addressET);
                        EditText numberET = viewEdit.findViewById(R.id.numberET);

                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // The fields start from the values captured at bind time, not from a fresh
                        // read of the model.
                        titleET.setText(title);
                        addressET.setText(address);
                        numberET.setText(number);


                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // These locals shadow the bind-time values, so the request sends
                                // whatever is typed when the button is pressed.
                                String title = titleET.getText().toString();
                                String address = addressET.getText().toString();
                                String number = numberET.getText().toString();


                                try {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {


                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                // Dismisses through the shared field, so it closes
                                                // the most recently created edit dialog.
                                                editPostAlertDialog.dismiss();

                                                Intent intent = new Intent(holder.itemView.getContext(), NurseryActivity.class);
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
                                        protected Map<String, String> getParams() {

                                            HashMap<String, String> paramsV = new HashMap<>();

                                            // The edit posts action "nursery_update" with the new
                                            // name, address and number for this id.
                                            paramsV.put("action", "nursery_update");
                                            paramsV.put("id", key);
                                            paramsV.put("name", title);
                                            paramsV.put("address", address);
                                            paramsV.put("number", number);
                                            paramsV.put("login_number", loginNumberAdmin);
                                            paramsV.put("login_password", loginPasswordAdmin);


                                            return paramsV;
                                        }
                                    };

                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                } catch (Exception e) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                        builder.setView(viewEdit);

                        // Kept in the field so the response and error listeners above can close
                        // it.
                        editPostAlertDialog = builder.create();

                        editPostAlertDialog.setCancelable(true);

                        editPostAlertDialog.show();
                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        // Same confirm-then-delete flow as the admin menu's delete, started from
                        // the owner menu.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());

                        builderDelete.setTitle("Are you sure?");

                        builderDelete.setMessage("Do you want to delete?");

                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {

                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), NurseryActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }

                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> paramsV = new HashMap<>();
                                        paramsV.put("action", "nursery");
                                        paramsV.put("id", key);
                                        paramsV.put("login_number", loginNumberAdmin);
                                        paramsV.put("login_password", loginPasswordAdmin);

                                        return paramsV;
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
                    // Both branches end here, so the owner menu reports each click as not handled
                    // after starting its dialog.
                    return false;
                });



                // The login is read again at press time, so it reflects any login change made
                // since the row was bound.
                SharedPreferences prefs = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = prefs.getString("number", null);
                String loginPassword = prefs.getString("password", null);




                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                // The menu is shown to admins and to the user who posted the entry
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {


                    // The same "NNPP" reply test as the bind-time check, using the login read at
                    // press time.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                        popupMenu.show();
                    } else {
                        // A non-admin sees the menu only when the stored number equals the
                        // poster's number on the model.
                        if (loginNumber.equals(nurseryModel.getUserNumber())) {
                            popupMenu.show();
                        }
                    }

                }, error -> Log.d("adminCheck", error.toString())) {
                    protected Map<String, String> getParams() {
                        Map<String, String> paramsV = new HashMap<>();
                        // This check posts action "action" where the bind-time check posts
                        // "moderator", and the reply is tested the same way.
                        paramsV.put("action", "action");
                        paramsV.put("number", loginNumber);
                        paramsV.put("password", loginPassword);

                        return paramsV;
                    }
                };

                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // The long press is consumed at once, whether or not the menu is later shown.
                return true;
            }
        });
    }

    /**
     * Uses the application context so the queue is not tied to the activity that happened to bind
     * the first row.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Follows the current list, which shrinks when the admin-check callback removes entries.
        return nurseryItemList.size();
    }

    /**
     * Holds each card's views so a recycled row reuses them instead of looking them up on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        TextView desTV;
        TextView addressTV;
        TextView mapTV;
        TextView callNowTV;
        ImageView photoIV;

        CardView itemCV;

        TextView userNameTV;
        TextView userPostTimeTV;
        CircleImageView userPhotoCIV;
        ImageView menuIV;

        TextView statusTV;


        /**
         * Each view is looked up once when the row is inflated; onBindViewHolder only sets their
         * contents and listeners.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTV = itemView.findViewById(R.id.nameTV);
            desTV = itemView.findViewById(R.id.desTV);
            addressTV = itemView.findViewById(R.id.addressTV);
            mapTV = itemView.findViewById(R.id.mapTV);
            callNowTV = itemView.findViewById(R.id.callNowTV);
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

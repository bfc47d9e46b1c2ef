/*
 * Shows a list of diagnostic listings, one card per DiagnosticModel, and adds network actions for
 * each row. Each bind fills the card's text and images, shows the post date, and sends several
 * POST requests. A moderator check either reveals the status menu or removes unapproved rows. A
 * purchase check may mark the post "Payment Due". The menu and long-press actions send status,
 * edit or delete requests, and on a "successful" reply they restart DiagnosticActivity to reload
 * the list. Most requests share one lazily built Volley queue, and all of them send the login
 * number and password stored in the "loginInfo" preferences.
 */
package com.solvorix.app.adapters;

import static android.content.Context.MODE_PRIVATE;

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
import com.solvorix.app.activities.DiagnosticActivity;
import com.solvorix.app.models.DiagnosticModel;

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
 * Adapter that owns the row list by reference and keeps two pieces of state shared by every row:
 * one request queue and the edit dialog that is currently open.
 */
public class DiagnosticAdapter extends RecyclerView.Adapter<DiagnosticAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) and then reused for every request that method
     * hands out.
     */
    private RequestQueue requestQueue;
    /**
     * Holds the caller's list object itself, not a copy, so removals in onBindViewHolder also
     * change the caller's list.
     */
    List<DiagnosticModel> diagnosticItemList;
    /**
     * The most recently created edit dialog; update responses dismiss whatever this field points
     * to when they arrive.
     */
    private AlertDialog editPostAlertDialog;

    /**
     * Stores the reference only; a null list makes getItemCount throw on its first call.
     */
    public DiagnosticAdapter(List<DiagnosticModel> diagnosticItemList) {
        this.diagnosticItemList = diagnosticItemList;
    }

    /**
     * Swaps in a new list reference and redraws every row; the old list is no longer touched by
     * this adapter after the swap.
     */
    public void getFilteredList(List<DiagnosticModel> filteredDiagnoticList) {
        diagnosticItemList = filteredDiagnoticList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching (false) because RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diagnostic_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Everything below is captured per bind; the listeners and request callbacks close over
        // this model, not over the position.
        DiagnosticModel diagnosticModel = diagnosticItemList.get(position);
        holder.diagnosticNameTV.setText(diagnosticModel.getDiagnosticName());
        holder.diagnosticUpazilaTV.setText(diagnosticModel.getDiagnosticUpazila());
        holder.diagnosticAddressTV.setText(diagnosticModel.getDiagnosticAddress());
        holder.statusTV.setText(diagnosticModel.getStatus());
        holder.userNameTV.setText(diagnosticModel.getUserName());
        // Both photo URLs are built as BASE_URL plus a fixed folder plus the stored file name, and
        // the placeholder stays visible until the load succeeds.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + diagnosticModel.getUserPhoto()).placeholder(R.drawable.avatar).into(holder.userPhotoCIV);
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/diagnostic_photos/" + diagnosticModel.getDiagnosticPhotoUrl()).placeholder(R.drawable.logo).into(holder.diagnosticPhotoIV);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        holder.diagnosticCallNowTV.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + diagnosticModel.getDiagnosticNumber()));
            view.getContext().startActivity(intent);
        });
        // The query holds only the listing's name, and "0,0" lets the map app search for that text
        // instead of centring on a point.
        holder.diagnosticMapTV.setOnClickListener(view -> {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + diagnosticModel.getDiagnosticName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricting the intent to one package means startActivity throws
            // ActivityNotFoundException when that package is not installed.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // Copies the fields into effectively final locals so the nested lambdas and anonymous
        // request classes below can read them.
        String diagnosticName = diagnosticModel.getDiagnosticName();
        String diagnosticNumber = diagnosticModel.getDiagnosticNumber();
        String diagnosticUpazila = diagnosticModel.getDiagnosticUpazila();
        String diagnosticAddress = diagnosticModel.getDiagnosticAddress();
        String diagnosticId = diagnosticModel.getId();
        String userNumber = diagnosticModel.getUserNumber();

        //  Post Upload Time Code
        long postTime = Long.parseLong(diagnosticModel.getPostTime());
        // The stored post time must be a decimal string of epoch milliseconds; Long.parseLong
        // throws NumberFormatException otherwise.
        long timeDiff = new Date().getTime() - postTime;
        // The outer TimeUnit calls are identity conversions, so these lines just truncate step by
        // step: 200,000,000 ms gives 3333 minutes, then 55 hours, then 2 days. Only day is read
        // later, by the payment-due check.
        long minute = TimeUnit.MINUTES.toMinutes(TimeUnit.MILLISECONDS.toMinutes(timeDiff));
        long hour = TimeUnit.HOURS.toHours(TimeUnit.MINUTES.toHours(minute));
        long day = TimeUnit.DAYS.toDays(TimeUnit.HOURS.toDays(hour));
        Date date = new Date(postTime);
        // Shows an absolute date in the device locale, such as "05 Mar 2024", rather than the
        // relative age computed above.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = dateFormat.format(date);
        holder.userPostTimeTV.setText(formattedDate);

        //  Admin Check code
        SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", MODE_PRIVATE);
        // Both values are null when nothing is stored; string concatenation below then yields the
        // text "null" for them.
        String loginNumber = loginSP.getString("number", null);
        String loginPassword = loginSP.getString("password", null);

        // The row's menu and status are revealed only from this request's callback, so they appear
        // after the network round trip.
        String adminUrl = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, adminUrl, response -> {
            // The check passes only when the reply is exactly number, number, password, password
            // joined together: number "017" with password "pw" must come back as "017017pwpw".
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                // Approved uses the approved colour, Pending and Payment Due share the pending
                // colour, and any other status falls to the decline colour.
                if (diagnosticModel.getStatus().equals("Approved"))
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                else if (diagnosticModel.getStatus().equals("Pending"))
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                else if (diagnosticModel.getStatus().equals("Payment Due"))
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                else
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
            } else if (!diagnosticModel.getStatus().equals("Approved")) {
                // For a user who is not a moderator, any row whose status is not "Approved" is
                // dropped. remove returns false if this model is already gone, so a repeated reply
                // triggers no second redraw.
                if (diagnosticItemList.remove(diagnosticModel)) notifyDataSetChanged();
            }
        }, error -> Log.d("adminCheck", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body; "moderator" picks the server-side check
                // that the reply above is compared against.
                Map<String, String> params = new HashMap<>();
                params.put("action", "moderator");
                params.put("number", loginNumber);
                params.put("password", loginPassword);
                return params;
            }
        };
        // This local shadows the field of the same name; the shared queue still comes from the
        // helper method.
        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
        requestQueue.add(stringRequest);

        //  POP MENU code
        holder.menuIV.setOnClickListener(v -> {
            // The theme wrapper applies popupMenuStyle to this popup only, without changing the
            // activity's theme.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                // The approve, pending, decline and payment-due branches differ only in the status
                // string and the toast text. Each posts to ads_update.php with action
                // "diagnostic_status".
                if (item.getItemId() == R.id.approve) {
                    //  Approve menu click code
                    try {
                        // The URL is BASE_URL plus "ads_update.php", so BASE_URL must end with a
                        // slash for the path to join correctly.
                        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            // Only the exact reply "successful" counts as success. Any other body,
                            // including an empty one, shows the failure toast.
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                // CLEAR_TOP brings back an existing DiagnosticActivity, closing
                                // any activities above it in the task, so the list is reloaded
                                // with the new status.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {

                            // The id is captured at bind time, and the stored login number and
                            // password go along so the server can check who is acting.
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "diagnostic_status");
                                hashMap.put("id", diagnosticId);
                                hashMap.put("status", "Approved");
                                hashMap.put("login_number", loginNumber);
                                hashMap.put("login_password", loginPassword);
                                return hashMap;
                            }
                        };
                        // Reuses the single adapter-wide queue instead of creating a new one for
                        // each click.
                        RequestQueue requestQueue1 = requestQueue(holder.itemView.getContext());
                        requestQueue1.add(stringRequest1);
                    } catch (Exception e) {
                        // Catches only errors thrown while building or queueing the request;
                        // network failures arrive in the error listener instead.
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                } else if (item.getItemId() == R.id.pending) {
                    //  Pending Menu Click code
                    try {
                        // Same request as approve, but it sets the status to "Pending".
                        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "diagnostic_status");
                                hashMap.put("id", diagnosticId);
                                hashMap.put("status", "Pending");
                                hashMap.put("login_number", loginNumber);
                                hashMap.put("login_password", loginPassword);
                                return hashMap;
                            }
                        };
                        RequestQueue requestQueue1 = requestQueue(holder.itemView.getContext());
                        requestQueue1.add(stringRequest1);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.decline) {
                    //  Decline Menu Click Code
                    try {
                        // Same request as approve, but it sets the status to "Declined".
                        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "diagnostic_status");
                                hashMap.put("id", diagnosticId);
                                hashMap.put("status", "Declined");
                                hashMap.put("login_number", loginNumber);
                                hashMap.put("login_password", loginPassword);
                                return hashMap;
                            }
                        };
                        RequestQueue requestQueue1 = requestQueue(holder.itemView.getContext());
                        requestQueue1.add(stringRequest1);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.delete) {
                    //  Admin Delete code
                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
                    // Delete waits for a confirmation dialog, and nothing is sent until the
                    // positive button is pressed.
                    builder.setTitle("Are you sure?");
                    builder.setIcon(R.drawable.logo_just);
                    builder.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            // Delete goes to the separate DELETE_API string resource, not to
                            // ads_update.php.
                            StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    // The action "diagnostic" and the id pick the listing to
                                    // remove, and the stored login number and password are sent
                                    // with them.
                                    hashMap.put("action", "diagnostic");
                                    hashMap.put("id", diagnosticId);
                                    hashMap.put("login_number", loginNumber);
                                    hashMap.put("login_password", loginPassword);
                                    return hashMap;
                                }
                            };
                            RequestQueue requestQueue1 = requestQueue(holder.itemView.getContext());
                            requestQueue1.add(stringRequest1);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Cancel only closes the dialog; no request is sent.
                    builder.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    builder.show();
                } else if (item.getItemId() == R.id.paymentDue) {
                    try {
                        // Same request as approve, but it sets the status to "Payment Due", the
                        // same value the automatic purchase check below sends.
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)  + "ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "diagnostic_status");
                                hashMap.put("id", diagnosticId);
                                hashMap.put("status", "Payment Due");
                                hashMap.put("login_number", loginNumber);
                                hashMap.put("login_password", loginPassword);
                                return hashMap;
                            }
                        };
                        RequestQueue requestQueuePaymentQue = requestQueue(holder.itemView.getContext());
                        requestQueuePaymentQue.add(stringRequestPaymentQue);
                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Reached for ids not matched above and also after the delete branch, which has no
                // return of its own.
                return false;
            });
            popupMenu.show();

        });

        // UPDATE & DELETE (admin or post owner) code, on long press
        holder.diagnosticItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press builds the owner/moderator menu first but keeps it hidden until the
                // permission reply below arrives.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    // The listener returns false at its end for both choices, because each choice
                    // opens its own dialog.
                    if (item.getItemId() == R.id.updateUserOption) {
                        //  Update code
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        // Reuses the hospital edit layout and its view ids for diagnostic records.
                        // A null parent is passed because the dialog supplies its own container.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.hospital_edit_dialog, null);
                        EditText nameET = viewEdit.findViewById(R.id.hospitalEditNameET);
                        EditText numberET = viewEdit.findViewById(R.id.hospitalEditNumberET);
                        EditText upazilaET = viewEdit.findViewById(R.id.hospitalEditUpazilaET);
                        EditText addressET = viewEdit.findViewById(R.id.hospitalEditAddressET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // The fields are prefilled with values captured at bind time, not with a
                        // fresh copy from the server.
                        nameET.setText(diagnosticName);
                        numberET.setText(diagnosticNumber);
                        upazilaET.setText(diagnosticUpazila);
                        addressET.setText(diagnosticAddress);
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The fields are read when the button is pressed, so edits made
                                // after the dialog opened are the ones sent.
                                String updateName = nameET.getText().toString();
                                String updateNumber = numberET.getText().toString();
                                String updateUpazila = upazilaET.getText().toString();
                                String updateAddress = addressET.getText().toString();
                                try {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            // This dismisses the dialog stored in the shared
                                            // field, which is the one created most recently by any
                                            // row.
                                            editPostAlertDialog.dismiss();
                                            Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        } else {
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            // Update and delete both use action "diagnostic". The
                                            // presence of name, number, upazila and address fields
                                            // is the only difference between the two bodies.
                                            hashMap.put("action", "diagnostic");
                                            hashMap.put("id", diagnosticId);
                                            hashMap.put("name", updateName);
                                            hashMap.put("number", updateNumber);
                                            hashMap.put("upazila", updateUpazila);
                                            hashMap.put("address", updateAddress);
                                            // These credentials are the ones read at bind time.
                                            // The later declarations in onLongClick come after
                                            // this lambda, so they are not in scope here.
                                            hashMap.put("login_number", loginNumber);
                                            hashMap.put("login_password", loginPassword);
                                            return hashMap;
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
                        // Kept in the field so the response callbacks can close the dialog after
                        // the request finishes.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        //  Delete Code
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        // Same confirmation flow as the moderator delete, sending an identical
                        // DELETE_API request.
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("action", "diagnostic");
                                        hashMap.put("id", diagnosticId);
                                        hashMap.put("login_number", loginNumber);
                                        hashMap.put("login_password", loginPassword);
                                        return hashMap;
                                    }
                                };
                                RequestQueue requestQueue1 = requestQueue(holder.itemView.getContext());
                                requestQueue1.add(stringRequest1);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }
                    return false;
                });
                //  Admin Check code
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", MODE_PRIVATE);
                // Read again at long-press time, so the permission gate below uses whatever
                // credentials are stored at that moment.
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu opens for a moderator (the same doubled-string reply rule as above)
                    // or for the post's owner. The null check keeps a logged-out user whose stored
                    // number is null from matching on equals.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) || (loginNumber != null && loginNumber.equals(diagnosticModel.getUserNumber()))) {
                        popupMenu.show();
                    }
                }, error -> Log.d("adminCheck", error.toString())) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Unlike the bind-time check, this request sends action "action", while
                        // the reply is still compared against the same doubled string.
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);
                // Returns true at once so the long press is consumed and no ordinary click fires;
                // the menu may appear later or not at all.
                return true;
            }
        });

        //payment due
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL)   + "check_purchase.php";


        // Asks the server for the poster's purchase record by the user number captured at bind
        // time, so a request is sent on every bind of this row.
        StringRequest StringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // Expects a JSON array. A reply that is not an array throws JSONException, which
                // the catch below only logs.
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // getString throws JSONException when a key is missing, which ends the check
                    // before the day comparison.
                    String ids = jsonObject.getString("id");
                    String user_name = jsonObject.getString("user_name");
                    String user_number = jsonObject.getString("user_number");
                    String number = jsonObject.getString("number");
                    long time = Long.parseLong(jsonObject.getString("time"));
                    int packageDays = Integer.parseInt(jsonObject.getString("package"));
                    String _package = jsonObject.getString("package_info");
                    String price = jsonObject.getString("price");
                    // Compares the post's age in whole days, from postTime, with the package
                    // length in days. With package 30, a post 31 days old is marked, while one 30
                    // days old is not.
                    if (day > packageDays) {
                        //  mark post as payment due
                        try {
                            // This status request sends no login number or password, unlike the
                            // menu version of the same update.
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)   + "ads_update.php", responseDue -> {
                                if (responseDue.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Successfully Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), DiagnosticActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("action", "diagnostic_status");
                                    hashMap.put("id", diagnosticId);
                                    hashMap.put("status", "Payment Due");
                                    return hashMap;
                                }
                            };
                            // Builds a new queue here instead of using the shared helper queue.
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);
                        } catch (Exception e) {
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSON errors are caught here; the row is left unchanged.
                e.printStackTrace();
            }
        }, error -> {
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The payment check sends only the action and the poster's number.
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("number", userNumber);
                return params;
            }
        };
        // The purchase check also runs on a new queue rather than the shared one.
        RequestQueue requestQueue2 = Volley.newRequestQueue(holder.itemView.getContext());
        requestQueue2.add(StringRequest);
    }

    /**
     * Builds the queue from the application context so that it does not hold on to the activity,
     * then returns the same instance on every later call.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reads the list currently held, which is either the constructor's list or the one last
        // passed to getFilteredList.
        return diagnosticItemList.size();
    }

    /**
     * Caches each row's views once, so binds skip repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView diagnosticNameTV, diagnosticUpazilaTV, diagnosticAddressTV, diagnosticMapTV, diagnosticCallNowTV, userNameTV, userPostTimeTV, statusTV;
        ImageView diagnosticPhotoIV, menuIV;
        CircleImageView userPhotoCIV;
        CardView diagnosticItemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            diagnosticNameTV = itemView.findViewById(R.id.diagnosticNameTV);
            diagnosticUpazilaTV = itemView.findViewById(R.id.diagnosticUpazilaTV);
            diagnosticAddressTV = itemView.findViewById(R.id.diagnosticAddressTV);
            diagnosticMapTV = itemView.findViewById(R.id.diagnosticMapTV);
            diagnosticCallNowTV = itemView.findViewById(R.id.diagnosticCallNowTV);
            diagnosticPhotoIV = itemView.findViewById(R.id.diagnosticPhotoIV);
            diagnosticItemCV = itemView.findViewById(R.id.diagnosticItemCV);

            // User
            userNameTV = itemView.findViewById(R.id.userNameTV);
            // menuIV and statusTV are the views the moderator check makes visible during a bind.
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }
}

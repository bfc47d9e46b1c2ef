/*
 * Shows each donor record as a card and, after a server check, offers moderation and owner actions
 * on it. onBindViewHolder fills in the text and photo and wires the dial, SMS and name-toast
 * handlers. It then posts the login number and password stored in the "loginInfo" preferences to
 * the admin-check endpoint, and the reply decides whether the row shows its status and menu or,
 * for a donor that is not approved, is removed from the list. The menu icon and a long press on
 * the card each open a popup whose items post status changes, edits or deletions. Each successful
 * reply restarts BloodActivity so the list reloads, and all requests share one lazily created
 * Volley queue.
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
import com.solvorix.app.activities.BloodActivity;
import com.solvorix.app.models.DonorModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonorAdapter extends RecyclerView.Adapter<DonorAdapter.ViewHolder> {
    /**
     * Volley queue shared by every request this adapter sends; only requestQueue(Context) assigns
     * it, on first use.
     */
    private RequestQueue requestQueue;
    /**
     * Backing list for the rows. It is the caller's list object, not a copy, so removals made
     * while binding also shrink the list the caller holds.
     */
    List<DonorModel> donorItemList;
    /**
     * Holds the most recently created edit dialog so the update request's callbacks, which run
     * later, can dismiss it. Opening a second edit dialog before a reply arrives replaces this
     * reference.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Stores the given list by reference; later changes to it show up only after a notify call.
     */
    public DonorAdapter(List<DonorModel> donorItemList) {
        this.donorItemList = donorItemList;
    }

    /**
     * Swaps in a filtered list and redraws all rows; despite its name it returns nothing. Rows
     * removed later during binding come out of this new list.
     */
    public void getFilteredList(List<DonorModel> filteredDonorList) {
        this.donorItemList = filteredDonorList;
        notifyDataSetChanged();
    }

    /**
     * Inflates donor_item without attaching it, because RecyclerView attaches the row itself;
     * passing true would make inflate return the parent instead of the row.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.donor_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs on every bind, including rebinds of recycled holders. Each call sets all listeners
     * again and sends a fresh admin-check request for this row.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position comes from RecyclerView and indexes whichever list is current at the last
        // notify.
        DonorModel donorModel = donorItemList.get(position);

        holder.donorName.setText(donorModel.getDonorName());
        // Each detail line gets a fixed Bengali label in front; a null field shows as the text
        // "null" because of string concatenation.
        holder.donorLastDate.setText("সর্বশেষ রক্তদানঃ "+donorModel.getDonorLastDate());
        // The count goes between a label and a suffix, so a total of "3" appears between the two.
        holder.totalDonationTV.setText("সর্বমোট রক্তদানঃ "+donorModel.getTotalDonation()+" বার");
        holder.donorUpazilaTV.setText("থানাঃ "+donorModel.getDonorUpazila());
        holder.donorAddress.setText("ঠিকানাঃ "+donorModel.getDonorAddress());
        holder.donorDetails.setText("বিস্তারিতঃ "+donorModel.getDonorDetails());
        holder.donorBloodGroup.setText(donorModel.getDonorGroup());
        // The status text is always set, but its visibility is changed only by the moderator
        // branch of the check below.
        holder.statusTV.setText(donorModel.getStatus());

        // ACTION_DIAL opens the dialer with the number filled in, so no call permission is needed;
        // the user still places the call.
        holder.donorCall.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+donorModel.getDonorNumber()));
            view.getContext().startActivity(intent);
        });

        holder.donorMessage.setOnClickListener(view -> {

            String number = donorModel.getDonorNumber();

            // Uri.fromParts builds an "sms:" URI with the number as its encoded part, which opens
            // a messaging app addressed to the donor.
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms",number,null));
            view.getContext().startActivity(intent);
        });

        holder.donorLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending "" turns a null name into the text "null", so makeText never receives
                // null.
                Toast.makeText(view.getContext(),donorModel.getDonorName()+"",Toast.LENGTH_SHORT).show();
            }
        });

        // The photo URL is BASE_URL followed by the user_photos path and the stored file name; a
        // null name ends the URL in "null".
        String url = holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+donorModel.getDonorPhotoUrl();
        // The avatar drawable shows while Glide loads the image into the circular view.
        Glide.with(holder.itemView.getContext())
                .load(url)
                .placeholder(R.drawable.avatar)
                .into(holder.donorImageView);

        // Captured once per bind, so the edit dialog is prefilled with the data the row had when
        // it was bound, not with later edits.
        String modelDonorNameForDialog = donorModel.getDonorName();
        String modelDonorLastDateForDialog = donorModel.getDonorLastDate();
        String modelDonorAddressForDialog = donorModel.getDonorAddress();
        String modelDonorDetailsForDialog = donorModel.getDonorDetails();
        String modelDonorNumberForDialog = donorModel.getDonorNumber();
        String modelDonorGroupForDialog = donorModel.getDonorGroup();
        String modelDonorTotalDonationForDialog = donorModel.getTotalDonation();

        // Server-side id of the donor; every status, edit and delete request below sends it as
        // "id".
        String key = donorModel.getId();


        // Both values are null when nothing is stored, and they are sent as they are in every
        // request below.
        SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String adminLoginNumber = loginSP.getString("number", null);
        String adminLoginPassword = loginSP.getString("password", null);

        // The moderator-check endpoint comes from string resources.
        String adminCheckUrl = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // Moderators see the menu and the colored status; everyone else only keeps approved donors
        StringRequest stringRequest = new StringRequest(Request.Method.POST, adminCheckUrl, response -> {
            // The reply counts as moderator approval only when it equals the number twice followed
            // by the password twice. For example, number "017" and password "pw" need exactly
            // "017017pwpw". Any other reply body takes the else branch; network failures go to the
            // error listener instead.
            if (response.equals(adminLoginNumber+adminLoginNumber+adminLoginPassword+adminLoginPassword)){

                // Only this branch makes the menu icon and the status label visible.
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);

                // Colour by status: "Approved" gets approved_color, "Pending" and "Payment Due"
                // both get pending_color, and any other value gets decline_color. getStatus() must
                // not be null, since equals is called on it.
                if (donorModel.getStatus().equals("Approved")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                }else if (donorModel.getStatus().equals("Pending")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }else if (donorModel.getStatus().equals("Payment Due")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }

            } else {
                // Non-moderators drop any donor whose status is not exactly "Approved"; the
                // comparison is case-sensitive.
                if (!donorModel.getStatus().equals("Approved")){
                    // remove returns false when the item is already gone, so the full redraw runs
                    // only when the list actually shrank. That redraw rebinds the remaining rows,
                    // and each rebind sends its own check.
                    if (donorItemList.remove(donorModel)) notifyDataSetChanged();
                }
            }

        }, error -> {
            // Failures are only logged under "adminCheck"; the row keeps its bound state, with no
            // removal and no menu.
            Log.d("adminCheck", error.toString());
        }) {
            // Form fields posted with the check: action "moderator" plus the stored number and
            // password.
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();
                map.put("action","moderator");
                map.put("number",adminLoginNumber);
                map.put("password",adminLoginPassword);
                return map;
            }
        };
        // Volley runs the request off the main thread and delivers the reply on the main thread,
        // so the callback may change views directly.
        requestQueue(holder.itemView.getContext()).add(stringRequest);




        // The icon opens the moderator popup. It becomes visible only after a matching moderator
        // reply, and that is what gates these actions in the UI.
        holder.menuIV.setOnClickListener(v -> {
            // ContextThemeWrapper applies popupMenuStyle to the popup without changing the
            // activity theme.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper,holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);

            // Maps each post_menu item to a request. Approve, pending, decline and payment due
            // differ only in the status value and the messages, and they return true. Delete opens
            // a dialog and then reaches the final return false.
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.approve){
                    try {
                        // A status change posts to ads_update.php under BASE_URL with action
                        // "donor_status"; only the exact reply "successful" counts as done.
                        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                // On success BloodActivity is started with CLEAR_TOP, which
                                // finishes the activities above an existing instance in the task.
                                // The list then reloads from the server rather than being patched
                                // in place.
                                Intent intent = new Intent(holder.itemView.getContext(), BloodActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                // Volley builds these parameters when it sends the request, using
                                // the key and credentials captured at bind time.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action","donor_status");
                                params.put("id", key);
                                params.put("status","Approved");
                                params.put("login_number", adminLoginNumber);
                                params.put("login_password", adminLoginPassword);
                                return params;
                            }
                        };
                        // This local shadows the field and receives the shared queue from the
                        // helper.
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest1);
                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    // Returning true tells PopupMenu the click was handled.
                    return true;
                } else if (item.getItemId() == R.id.pending) {
                    try {
                        // Same flow as approve, but the status posted is "Pending".
                        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), BloodActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action","donor_status");
                                params.put("id", key);
                                params.put("status","Pending");
                                params.put("login_number", adminLoginNumber);
                                params.put("login_password", adminLoginPassword);
                                return params;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest1);
                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.decline) {
                    try {
                        // Posts status "Declined", which matches none of the named colour cases
                        // and so shows in decline_color.
                        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), BloodActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action","donor_status");
                                params.put("id", key);
                                params.put("status","Declined");
                                params.put("login_number", adminLoginNumber);
                                params.put("login_password", adminLoginPassword);
                                return params;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest1);
                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.delete) {
                    // Delete asks for confirmation first; the request is built only inside the
                    // positive-button callback.
                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
                    builder.setTitle("Are you sure?");
                    builder.setIcon(R.drawable.logo_just);
                    builder.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            // Deletion goes to DELETE_API instead of ads_update.php and sends
                            // action "donor" with no status field.
                            String url1 = holder.itemView.getResources().getString(R.string.DELETE_API);

                            StringRequest stringRequest1 = new StringRequest(Request.Method.POST, url1, response -> {
                                if (response.equals("successful")){

                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), BloodActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                }else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("action","donor");
                                    params.put("id", key);
                                    params.put("login_number", adminLoginNumber);
                                    params.put("login_password", adminLoginPassword);
                                    return params;
                                }
                            };
                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest1);
                        }catch (Exception e){
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Cancel only closes the dialog and sends nothing.
                    builder.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    // show() creates and displays the dialog in one step; this dialog is not
                    // stored in editPostAlertDialog.
                    builder.show();
                }else if (item.getItemId() == R.id.paymentDue){

                    // Uses the same endpoint with status "Payment Due", the exact string the
                    // colour rule maps to pending_color.
                    try {
                        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), BloodActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action","donor_status");
                                params.put("id", key);
                                params.put("status","Payment Due");
                                params.put("login_number", adminLoginNumber);
                                params.put("login_password", adminLoginPassword);
                                return params;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest1);
                    }catch (Exception e){
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                // Items not matched above, including delete once its dialog is open, return false.
                return false;
            });
            // The listener is attached before show, so the first tap is already handled.
            popupMenu.show();
        });

        // A long press on the card opens a second popup for editing or deleting the donor; it
        // appears only after a fresh server check.
        holder.donorCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                // The popup is anchored to the pressed card view.
                PopupMenu popupMenu = new PopupMenu(wrapper,view);
                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu.setOnMenuItemClickListener(item -> {
                    // Update builds an edit dialog from donor_edit_dialog and fills it with the
                    // values captured at bind time.
                    if (item.getItemId() == R.id.updateUserOption) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        // Inflated with a null parent because the AlertDialog provides the
                        // container through setView.
                        View v = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.donor_edit_dialog, null);

                        EditText donorGroup = v.findViewById(R.id.donorDialogBloodGroupET);
                        EditText donorName = v.findViewById(R.id.donorDialogDonorNameET);
                        EditText donorLastDate = v.findViewById(R.id.donorDialogLastDateET);
                        EditText donorAddress = v.findViewById(R.id.donorDialogAddressET);
                        EditText donorDetails = v.findViewById(R.id.donorDialogDetailsET);
                        EditText totalDonationET = v.findViewById(R.id.totalDonationET);
                        EditText donorNumber = v.findViewById(R.id.donorDialogNumberET);

                        TextView updateNow = v.findViewById(R.id.updateNow);

                        donorName.setText(modelDonorNameForDialog);
                        donorLastDate.setText(modelDonorLastDateForDialog);
                        donorAddress.setText(modelDonorAddressForDialog);
                        donorDetails.setText(modelDonorDetailsForDialog);
                        donorNumber.setText(modelDonorNumberForDialog);
                        donorGroup.setText(modelDonorGroupForDialog);
                        totalDonationET.setText(modelDonorTotalDonationForDialog);

                        // Field text is read when the button is tapped, so the values sent are
                        // what the user typed. No field is validated, and empty fields are posted
                        // as empty strings.
                        updateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String updatedDonorName = donorName.getText().toString();
                                String updatedDonorLastDate = donorLastDate.getText().toString();
                                String updatedDonorAddress = donorAddress.getText().toString();
                                String updatedDonorDetails = donorDetails.getText().toString();
                                String updatedDonorNumber = donorNumber.getText().toString();
                                String updatedDonorGroup = donorGroup.getText().toString();
                                String updatedTotalDonation = totalDonationET.getText().toString();


                                try {
                                    // The edit posts to ads_update.php with action "donor", the
                                    // id, every edited field and the credentials.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                                        if (response.equals("successful")){
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            // Every outcome dismisses the dialog through the
                                            // field. That works because the field is assigned
                                            // before the dialog is shown, unless another edit
                                            // dialog has replaced it in the meantime.
                                            editPostAlertDialog.dismiss();


                                            Intent intent = new Intent(holder.itemView.getContext(), BloodActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        }else {
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("action","donor");
                                            params.put("id", key);
                                            params.put("donorName",updatedDonorName);
                                            params.put("donorLastDate",updatedDonorLastDate);
                                            params.put("donorAddress",updatedDonorAddress);
                                            params.put("donorDetails",updatedDonorDetails);
                                            params.put("donorNumber",updatedDonorNumber);
                                            params.put("donorGroup",updatedDonorGroup);
                                            params.put("totalDonation",updatedTotalDonation);
                                            params.put("login_number", adminLoginNumber);
                                            params.put("login_password", adminLoginPassword);
                                            return params;
                                        }
                                    };
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                }catch (Exception e){
                                    // The toast uses the popup's themed wrapper as its context.
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                        // The dialog is created and stored in the field before show, so the button
                        // handler above can reach it.
                        builder.setView(v);
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    }else if (item.getItemId() == R.id.deleteUserOption) {
                        // Owner deletion also asks for confirmation before building the request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle("Are you sure?");
                        builder.setIcon(R.drawable.logo_just);
                        builder.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                String url2 = holder.itemView.getResources().getString(R.string.DELETE_API);
                                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, url2, response -> {
                                    if (response.equals("successful")){

                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), BloodActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    }else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> params = new HashMap<>();
                                        // This path sends action "blood_donor" to DELETE_API, not
                                        // the "donor" action used by the moderator delete.
                                        params.put("action","blood_donor");
                                        params.put("id", key);
                                        params.put("login_number", adminLoginNumber);
                                        params.put("login_password", adminLoginPassword);
                                        return params;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest1);
                            }catch (Exception e){
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                        builder.show();
                    }else {
                        // Unknown items return false; handled items also reach the return false
                        // below, so this listener returns false in every case.
                        return false;
                    }
                    return false;
                });



                // Credentials are read again at long-press time, so a login or logout after
                // binding is taken into account.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                // The options menu is shown to moderators and to the user who posted this donor
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The popup opens for a moderator reply in the same doubled format as above,
                    // or when the stored number equals the donor's user number. The null check
                    // avoids calling equals on a missing login. The owner match is tested only
                    // inside the reply callback, so if the request fails even the owner sees no
                    // popup.
                    if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || (loginNumber != null && loginNumber.equals(donorModel.getUserNumber()))){
                        popupMenu.show();
                    }
                }, error -> {
                    Log.d("adminCheck", error.toString());
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String,String> map = new HashMap<>();
                        // This check sends action "action" rather than "moderator"; the reply is
                        // still compared against the same pattern.
                        map.put("action","action");
                        map.put("number",loginNumber);
                        map.put("password",loginPassword);
                        return map;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // Returns true at once so the long press is consumed and no click follows; the
                // popup appears later, when the reply arrives.
                return true;
            }
        });
    }

    /**
     * Creates one queue per adapter from the application context, so the queue does not keep a
     * reference to an activity. Later calls reuse it whatever context they pass.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is current, including any removals made while binding.
        return donorItemList.size();
    }

    /**
     * Holds a row's views, looked up once per inflated row so that rebinding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView donorName, donorLastDate, donorAddress, donorDetails,donorBloodGroup;
        ImageView donorCall,donorMessage;
        LinearLayout donorLL;
        CircleImageView donorImageView;
        CardView donorCV;
        TextView donorUpazilaTV;
        ImageView menuIV;
        TextView statusTV;
        TextView totalDonationTV;


        /**
         * Every id must exist in donor_item; a missing one leaves its field null, and binding then
         * fails when it uses that field.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            donorName = itemView.findViewById(R.id.donorName);
            donorLastDate = itemView.findViewById(R.id.donorLastDate);
            donorAddress = itemView.findViewById(R.id.donorAddress);
            donorDetails = itemView.findViewById(R.id.donorDetails);
            donorBloodGroup = itemView.findViewById(R.id.donorBloodGroup);
            donorCall = itemView.findViewById(R.id.donorCall);
            donorMessage = itemView.findViewById(R.id.donorMessage);
            donorLL = itemView.findViewById(R.id.donorLL);
            donorImageView = itemView.findViewById(R.id.donorImageView);
            donorCV = itemView.findViewById(R.id.donorCV);
            donorUpazilaTV = itemView.findViewById(R.id.donorUpazilaTV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
            totalDonationTV = itemView.findViewById(R.id.totalDonationTV);
        }
    }
}

/*
 * Binds a list of mechanic listings to RecyclerView rows. Each row gets text, two Glide-loaded
 * photos, an SMS tap and a dial button. Every bind also fires server requests through Volley. An
 * admin check either reveals the row's status and moderation menu or drops non-approved rows from
 * the list. A long press repeats the check to open an edit/delete menu for moderators or the
 * post's owner. A purchase check compares the post's age in days with the package length and posts
 * a "Payment Due" status. The stored login number and password come from the "loginInfo"
 * preferences and go with every menu-driven request. A reply of exactly "successful" restarts
 * MechanicActivity with FLAG_ACTIVITY_CLEAR_TOP.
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
import com.solvorix.app.activities.MechanicActivity;
import com.solvorix.app.models.MechanicModel;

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
 * Adapter whose rows are driven partly by local data and partly by asynchronous server replies, so
 * a row's final look (menu icon, status colour, presence in the list) can change after it first
 * appears.
 */
public class MechanicAdapter extends RecyclerView.Adapter<MechanicAdapter.ViewHolder> {

    /**
     * Backing list for the adapter. It is replaced wholesale by getFilteredList and shrunk in
     * place by the admin-check callback, and getItemCount reads its current size each time.
     */
    List<MechanicModel> mechanicItemList;
    /**
     * Holds the edit dialog most recently created from a long-press menu, so the update request's
     * callbacks can dismiss it. Opening another edit dialog overwrites it, so a late callback
     * dismisses whichever dialog was created last.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Shared Volley queue, created lazily by requestQueue(Context) and reused by every request
     * that goes through that helper.
     */
    private RequestQueue requestQueue;

    /**
     * The list reference is stored as given, not copied, so rows removed during binding also
     * disappear from the caller's list.
     */
    public MechanicAdapter(List<MechanicModel> mechanicItemList) {
        this.mechanicItemList = mechanicItemList;
    }

    /**
     * Swaps in a new list and rebinds every visible row. Each rebind reruns all the network
     * requests in onBindViewHolder for those rows.
     */
    public void getFilteredList(List<MechanicModel> filteredMechanicList) {
        mechanicItemList = filteredMechanicList;
        notifyDataSetChanged();
    }

    /**
     * Inflates mechanic_item with attachToRoot false, because RecyclerView attaches the row itself
     * when it lays it out.
     */
    @NonNull
    @Override
    public MechanicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mechanic_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs on every bind, including rebinds after scrolling or notifyDataSetChanged. Each call
     * issues a fresh admin-check request and a fresh purchase-check request for its row, and
     * installs new click listeners that capture this row's model and login values.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        MechanicModel mechanicModel = mechanicItemList.get(position);

        // Each label is a fixed prefix string joined to the model value; status and user name are
        // shown bare.
        holder.mechanicTypeTV.setText("ধরণঃ " + mechanicModel.getMechanicType());
        holder.mechanicNameTV.setText("নামঃ " + mechanicModel.getMechanicName());
        holder.mechanicUpazilaTV.setText("থানাঃ " + mechanicModel.getMechanicUpazila());
        holder.mechanicExperienceTV.setText("অভিজ্ঞতাঃ " + mechanicModel.getMechanicExperience());
        holder.userNameTV.setText(mechanicModel.getUserName());
        holder.statusTV.setText(mechanicModel.getStatus());

        // Tapping the number opens an SMS compose screen addressed to it, using ACTION_SENDTO with
        // an smsto: URI.
        holder.mechanicNumberTV.setOnClickListener(view -> {

            Uri uri = Uri.parse("smsto:" + mechanicModel.getMechanicNumber());
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            holder.itemView.getContext().startActivity(intent);

        });

        // The photo URL is BASE_URL plus a folder path plus the stored file name. The avatar
        // placeholder is shown while Glide loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + mechanicModel.getUserPhoto())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoCIV);

        // The mechanic photo uses the same URL scheme but a different folder, with the app logo as
        // its placeholder.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/mechanic_photos/" + mechanicModel.getMechanicPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.mechanicPhotoIV);

        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call, so no call permission is needed.
        holder.mechanicCallNowTV.setOnClickListener(view -> {

            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + mechanicModel.getMechanicNumber()));
            view.getContext().startActivity(dialIntent);

        });

        // The post's id. It is sent as "id" in every status, edit and delete request below, not
        // only in deletes.
        String delete_id = mechanicModel.getId();

        // The model's time must be a decimal string of epoch milliseconds. Any other text makes
        // Long.parseLong throw NumberFormatException out of the bind.
        long postTime = Long.parseLong(mechanicModel.getTime());
        long currentTime = new Date().getTime();

        long diffInMillis = (currentTime - postTime);

        // Each conversion truncates. For example, a difference of 1,000,000,000 ms gives 16,666
        // minutes, then 277 hours, then 11 days. Only days is used later, by the purchase check.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
        long hours = TimeUnit.MINUTES.toHours(minutes);
        long days = TimeUnit.HOURS.toDays(hours);

        // The row shows the absolute posting date, not the elapsed time computed above.
        Date dateAD = new Date(postTime);

        // A new formatter per bind, with month names following the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formatedDate = sdf.format(dateAD);
        holder.userPostTimeTV.setText(formatedDate);

        // Credentials are read at bind time. getString returns null for either key when nothing
        // has been stored.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        // The same ADMIN_CHECK endpoint is used again by the long-press check, with a different
        // action value.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // The server answers with number+number+password+password when the user is a moderator
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {

            // A moderator is recognised only when the reply equals the login number twice followed
            // by the password twice, compared exactly. If the request fails, the error listener
            // only logs, so the row stays as first bound.
            if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {

                // Only this branch makes the menu icon and status text visible.
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);

                // Colour by status: "Approved" gets approved_color, "Pending" and "Payment Due"
                // share pending_color, and any other value, such as "Declined", falls through to
                // decline_color.
                if (mechanicModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (mechanicModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else if (mechanicModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }

            } else {

                // For anyone not recognised as a moderator, rows whose status is not exactly
                // "Approved" are removed and the whole list is redrawn. Ordinary users therefore
                // end up seeing approved posts only, and this removal happens after the reply
                // arrives.
                if (!mechanicModel.getStatus().equals("Approved")) {
                    mechanicItemList.remove(mechanicModel);
                    notifyDataSetChanged();
                }
            }
        }, error -> Log.d("adminCheck", error.toString())) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // The admin check sends action "moderator" together with the stored number and
                // password.
                Map<String, String> params = new HashMap<>();
                params.put("action", "moderator");
                params.put("number", loginNumberAdmin);
                params.put("password", loginPasswordAdmin);
                return params;
            }
        };

        // Goes on the shared queue. Volley delivers the reply on the main thread, so the callbacks
        // may touch views directly.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // The moderation menu behind the menu icon. The icon is made visible only by the moderator
        // branch above.
        holder.menuIV.setOnClickListener(view -> {

            // The popup is styled by wrapping the row's context in the popupMenuStyle theme.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(menuItem -> {

                // Approve, Pending, Decline and Payment Due all POST to ads_update.php with action
                // mechanic_status, the post id, the new status and the stored credentials. They
                // differ only in the status string and the toast text.
                if (menuItem.getItemId() == R.id.approve) {

                    // The try covers only building and queueing the request. Network or HTTP
                    // failures arrive in the error listener instead.
                    try {

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                            // Only the exact reply "successful" counts. Any other text, including
                            // extra whitespace, shows the failure toast.
                            if (response.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                                // MechanicActivity in the task before it is delivered.
                                Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashmap = new HashMap<>();
                                hashmap.put("action", "mechanic_status");
                                hashmap.put("id", delete_id);
                                hashmap.put("status", "Approved");

                                hashmap.put("login_number", loginNumberAdmin);
                                hashmap.put("login_password", loginPasswordAdmin);
                                return hashmap;
                            }
                        };

                        requestQueue(holder.itemView.getContext()).add(stringRequest);


                    } catch (Exception e) {

                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }

                    // Returning true marks the menu click as handled.
                    return true;

                } else if (menuItem.getItemId() == R.id.pending) {

                    try {

                        // Same request as Approve, but with the status set to "Pending".
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                            if (response.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashmap = new HashMap<>();
                                hashmap.put("action", "mechanic_status");
                                hashmap.put("id", delete_id);
                                hashmap.put("status", "Pending");

                                hashmap.put("login_number", loginNumberAdmin);
                                hashmap.put("login_password", loginPasswordAdmin);
                                return hashmap;
                            }
                        };

                        requestQueue(holder.itemView.getContext()).add(stringRequest);


                    } catch (Exception e) {

                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }

                    return true;

                } else if (menuItem.getItemId() == R.id.decline) {

                    try {

                        // Same request again with status "Declined". The colour logic above gives
                        // this value decline_color through its else branch.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                            if (response.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashmap = new HashMap<>();
                                hashmap.put("action", "mechanic_status");
                                hashmap.put("id", delete_id);
                                hashmap.put("status", "Declined");

                                hashmap.put("login_number", loginNumberAdmin);
                                hashmap.put("login_password", loginPasswordAdmin);
                                return hashmap;
                            }
                        };

                        requestQueue(holder.itemView.getContext()).add(stringRequest);


                    } catch (Exception e) {

                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }

                    return true;

                } else if (menuItem.getItemId() == R.id.delete) {

                    // Deleting asks for confirmation first. The request is built only when the
                    // positive button is pressed.
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                        try {

                            // Deletes go to DELETE_API with action "mechanic" and the post id,
                            // with no status field.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {

                                if (response.equals("successful")) {

                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {

                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();

                                }

                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {

                                    HashMap<String, String> hashmap = new HashMap<>();
                                    hashmap.put("action", "mechanic");
                                    hashmap.put("id", delete_id);

                                    hashmap.put("login_number", loginNumberAdmin);
                                    hashmap.put("login_password", loginPasswordAdmin);
                                    return hashmap;
                                }
                            };

                            requestQueue(holder.itemView.getContext()).add(stringRequest);


                        } catch (Exception e) {

                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                        }
                    });
                    // Cancel only closes the dialog; nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    // This branch does not return true after showing the dialog, so control
                    // reaches the final return false.
                    builderDelete.show();

                } else if (menuItem.getItemId() == R.id.paymentDue) {

                    try {

                        // Manual counterpart of the automatic payment-due request below, but this
                        // one carries the stored credentials.
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {

                            if (responseDue.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {

                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashmap = new HashMap<>();
                                hashmap.put("action", "mechanic_status");
                                hashmap.put("id", delete_id);
                                hashmap.put("status", "Payment Due");

                                hashmap.put("login_number", loginNumberAdmin);
                                hashmap.put("login_password", loginPasswordAdmin);
                                return hashmap;

                            }
                        };

                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);

                    } catch (Exception e) {

                        // This catch shows its toast on the row's context rather than the themed
                        // wrapper the other branches use.
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }

                    return true;
                }

                // Any menu id not matched above is reported as not handled.
                return false;
            });

            // The menu is shown at once, with no server check at this point.
            popupMenu.show();

        });

        // These values are captured at bind time to prefill the edit form, so the form shows the
        // post as it was when the row was bound.
        String mechanicType = mechanicModel.getMechanicType();
        String mechanicName = mechanicModel.getMechanicName();
        String mechanicNumber = mechanicModel.getMechanicNumber();
        String mechanicExperience = mechanicModel.getMechanicExperience();
        String mechanicUpazila = mechanicModel.getMechanicUpazila();

        // On a long press, the owner/moderator menu is built first but shown only after a server
        // reply decides who may use it.
        holder.mechanicItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // Both branches fall through to return false, so the menu reports the click as
                // unhandled even after acting on it.
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {

                        // The dialog is built from the root view's context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // Inflated with a null parent because the AlertDialog hosts the view.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.mechanic_edit, null);

                        EditText mechanicTypeET = viewEdit.findViewById(R.id.mechanicTypeET);
                        EditText mechanicNameET = viewEdit.findViewById(R.id.mechanicNameET);
                        EditText mechanicNumberET = viewEdit.findViewById(R.id.mechanicNumberET);
                        EditText mechanicUpazilaET = viewEdit.findViewById(R.id.mechanicUpazilaET);
                        EditText mechanicExperienceET = viewEdit.findViewById(R.id.mechanicExperienceET);

                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // The form is prefilled with the values captured when the row was bound.
                        mechanicTypeET.setText(mechanicType);
                        mechanicNameET.setText(mechanicName);
                        mechanicNumberET.setText(mechanicNumber);
                        mechanicUpazilaET.setText(mechanicUpazila);
                        mechanicExperienceET.setText(mechanicExperience);

                        // On submit, the current text of each field is read into local variables.
                        // These shadow the bind-time values, so the request sends the edited
                        // values.
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String mechanicType = mechanicTypeET.getText().toString();
                                String mechanicName = mechanicNameET.getText().toString();
                                String mechanicNumber = mechanicNumberET.getText().toString();
                                String mechanicUpazila = mechanicUpazilaET.getText().toString();
                                String mechanicExperience = mechanicExperienceET.getText().toString();

                                try {

                                    // Edits POST to ads_update.php with action "mechanic", the id,
                                    // the five edited fields and the stored credentials. Deletes
                                    // reuse the action name "mechanic" but go to DELETE_API.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                                        if (response.equals("successful")) {

                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            // Every outcome (success, failure reply, network
                                            // error) closes the dialog through the
                                            // editPostAlertDialog field.
                                            editPostAlertDialog.dismiss();
                                            Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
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

                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {

                                            HashMap<String, String> hashmap = new HashMap<>();
                                            hashmap.put("action", "mechanic");
                                            hashmap.put("id", delete_id);
                                            hashmap.put("mechanicType", mechanicType);
                                            hashmap.put("mechanicName", mechanicName);
                                            hashmap.put("mechanicNumber", mechanicNumber);
                                            hashmap.put("mechanicUpazila", mechanicUpazila);
                                            hashmap.put("mechanicExperience", mechanicExperience);

                                            hashmap.put("login_number", loginNumberAdmin);
                                            hashmap.put("login_password", loginPasswordAdmin);
                                            return hashmap;
                                        }
                                    };

                                    requestQueue(holder.itemView.getContext()).add(stringRequest);

                                } catch (Exception e) {

                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

                        // The dialog is created and stored in the field before show(). Since the
                        // submit button can only be tapped once the dialog is shown, the field is
                        // already set when the update callbacks run.
                        builder.setView(viewEdit);

                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    } else if (item.getItemId() == R.id.deleteUserOption) {

                        // Same confirm-then-delete flow as the moderation menu, with the same
                        // DELETE_API parameters.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {

                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {

                                    if (response.equals("successful")) {

                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {

                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();

                                    }

                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() {

                                        HashMap<String, String> hashmap = new HashMap<>();
                                        hashmap.put("action", "mechanic");
                                        hashmap.put("id", delete_id);

                                        hashmap.put("login_number", loginNumberAdmin);
                                        hashmap.put("login_password", loginPasswordAdmin);
                                        return hashmap;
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

                    // Returned for every menu item, including the two handled ones.
                    return false;
                });

                // Credentials are re-read at the time of the long press, so a login change since
                // the bind is taken into account.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                // Only moderators and the post's owner get the options menu
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    // The menu opens if the reply matches the moderator pattern, or if the
                    // logged-in number equals the post's user number. The null check keeps equals
                    // from being called on a null login. A failed request is only logged, so no
                    // menu appears.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) || (loginNumber != null && loginNumber.equals(mechanicModel.getUserNumber()))) {

                        popupMenu.show();

                    }

                }, error -> Log.d("adminCheck", error.toString())) {
                    @Nullable
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // This check sends the action value "action", not the "moderator" value
                        // used by the bind-time check.
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };

                requestQueue(holder.itemView.getContext()).add(stringRequest);

                // The long press is consumed at once. The menu, if any, appears later, when the
                // reply arrives.
                return true;

            }
        });

        // The post owner's number is the key for the purchase lookup.
        String user_number = mechanicModel.getUserNumber();

        // Purchase check endpoint. The reply is expected to be a JSON array of purchase records.
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "check_purchase.php";

        StringRequest stringRequest;

        // Marks the post as payment due once it is older than the purchased package allows
        stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            try {

                // A reply that is not a JSON array throws JSONException, which is caught below. An
                // empty array does nothing. Only the first record is used.
                JSONArray jsonArray = new JSONArray(response);

                if (jsonArray.length() > 0) {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // getString throws JSONException if any of these keys is absent, which
                    // abandons the whole check. Apart from the package length, the values read
                    // here are not used afterwards.
                    String id = jsonObject.getString("id");
                    String user_name = jsonObject.getString("user_name");
                    String user_number1 = jsonObject.getString("user_number");
                    String number = jsonObject.getString("number");
                    long timeAD = Long.parseLong(jsonObject.getString("time"));
                    // The package length in days, parsed from a string.
                    int package_day = Integer.parseInt(jsonObject.getString("package"));
                    String package_info = jsonObject.getString("package_info");
                    String price = jsonObject.getString("price");

                    // Strictly greater than, using days computed at bind time. For example, with a
                    // 30-day package, a post 30 days and 23 hours old gives days = 30 and is left
                    // alone, while one 31 days old is marked.
                    if (days > package_day) {

                        try {

                            // The automatic payment-due request sends only action, id and status,
                            // with no credentials. On success it restarts MechanicActivity, and
                            // this can happen for each bound row past its package length.
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {

                                if (responseDue.equals("successful")) {

                                    Toast.makeText(holder.itemView.getContext(), "Successfully Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), MechanicActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {

                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();

                                }

                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {

                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {

                                    HashMap<String, String> hashmap = new HashMap<>();
                                    hashmap.put("action", "mechanic_status");
                                    hashmap.put("id", delete_id);
                                    hashmap.put("status", "Payment Due");

                                    return hashmap;

                                }
                            };

                            // Uses a new queue built from the row's context rather than the shared
                            // queue.
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);

                        } catch (Exception e) {

                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }

            } catch (JSONException e) {

                // JSON errors are only printed; the row is left as bound.
                e.printStackTrace();

            }

        }, error -> Toast.makeText(holder.itemView.getContext(),
                "SERVER ERROR", Toast.LENGTH_SHORT).show()) {

            @Nullable
            @Override
            protected Map<String, String> getParams() {

                // The purchase check sends action "action" and the post owner's number, not the
                // logged-in user's.
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("number", user_number);
                return params;
            }
        };

        // The purchase check likewise creates its own queue on each bind.
        Volley.newRequestQueue(holder.itemView.getContext()).add(stringRequest);

    }

    /**
     * Builds the shared queue once, on the application context, so it is not tied to the activity
     * that first bound a row. Later calls return the same queue whatever context they pass.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Reflects the current list, so removals made during binding shrink the count right away.
     */
    @Override
    public int getItemCount() {
        return mechanicItemList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binds can reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private fields, read directly by onBindViewHolder.
         */
        TextView mechanicTypeTV, mechanicNameTV, mechanicExperienceTV, mechanicNumberTV, mechanicCallNowTV, mechanicUpazilaTV, userNameTV, userPostTimeTV, statusTV;
        ImageView mechanicPhotoIV, menuIV;
        CardView mechanicItemCV;
        CircleImageView userPhotoCIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mechanicTypeTV = itemView.findViewById(R.id.mechanicTypeTV);
            mechanicNameTV = itemView.findViewById(R.id.mechanicNameTV);
            mechanicExperienceTV = itemView.findViewById(R.id.mechanicExperienceTV);
            mechanicNumberTV = itemView.findViewById(R.id.mechanicNumberTV);
            mechanicCallNowTV = itemView.findViewById(R.id.mechanicCallNowTV);
            mechanicPhotoIV = itemView.findViewById(R.id.mechanicPhotoIV);
            mechanicItemCV = itemView.findViewById(R.id.mechanicItemCV);
            mechanicUpazilaTV = itemView.findViewById(R.id.mechanicUpazilaTV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);

        }
    }
}

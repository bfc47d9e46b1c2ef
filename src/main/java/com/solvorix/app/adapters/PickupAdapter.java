/*
 * Binds pickup-vehicle posts to a RecyclerView list and wires moderation and owner actions to a
 * remote PHP backend through Volley POST requests. Each bind fills the row, then sends up to two
 * requests: an admin check that decides whether the moderation menu and status appear, and a
 * purchase lookup that can mark the post as payment due. The admin check and all menu actions send
 * the number and password stored in the "loginInfo" SharedPreferences. Each action that succeeds
 * shows a toast and restarts CarActivity with FLAG_ACTIVITY_CLEAR_TOP. Most requests share one
 * lazily created queue; the purchase lookup and its follow-up build a new queue each time.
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

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.CarActivity;
import com.solvorix.app.models.PickupModel;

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
 * Adapter whose rows come from pickupItemList. The bind step for a row may remove entries from
 * that same list, depending on a network reply.
 */
public class PickupAdapter extends RecyclerView.Adapter<PickupAdapter.ViewHolder> {
    /**
     * Volley queue shared by most requests from this adapter. It is created on first use by
     * requestQueue(Context) and stays null until then.
     */
    private RequestQueue requestQueue;

    /**
     * Backing list for the rows. It is package-visible, and getFilteredList can replace it.
     * onBindViewHolder can also shrink it when the viewer is not a moderator.
     */
    List<PickupModel> pickupItemList;
    /**
     * Holds the most recent edit dialog. It is shared by every row, so an update callback
     * dismisses whichever dialog this field refers to when the response arrives.
     */
    private AlertDialog editPostAlertDialog;


    /**
     * Stores the caller's list by reference, so changes the caller makes later are seen here after
     * a notify call.
     */
    public PickupAdapter(List<PickupModel> pickupItemList) {
        this.pickupItemList = pickupItemList;

    }
    /**
     * Swaps in a new list, usually a filtered subset, and redraws every row with
     * notifyDataSetChanged.
     */
    public void getFilteredList(List<PickupModel> filteredPickupList) {
        pickupItemList = filteredPickupList;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the inflated car_item view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position indexes the current list. Because a bind callback can remove items, the adapter
        // relies on notifyDataSetChanged to keep positions and size in step.
        PickupModel pickupModel = pickupItemList.get(position);
        holder.pickupNameTV.setText(pickupModel.getPickupName());
        // Each detail line is a fixed label followed by the model value. The vehicle-type line is
        // constant for this adapter.
        holder.pickupDriverTV.setText("ড্রাইভারের নামঃ " +pickupModel.getPickupDriver());
        holder.pickupAcTV.setText("গাড়ির ধরণঃ পিকাপ");
        holder.pickupUpazilaTV.setText("থানা "+ pickupModel.getPickupUpazila());
        holder.pickupCapacityTV.setText("ধারণ ক্ষমতাঃ " +pickupModel.getPickupCapacity());
        holder.userNameTV.setText(pickupModel.getUserName());
        holder.statusTV.setText(pickupModel.getStatus());

        // The avatar URL is BASE_URL plus "photos/user_photos/" plus the stored file name. The
        // placeholder stays if the load fails.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+pickupModel.getUserPhoto())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoCIV);

        // The vehicle photo follows the same pattern under "photos/pickup_photos/", with the logo
        // as placeholder.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/pickup_photos/"+pickupModel.getPickupPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.pickupPhotoIV);

        // Opens the dialer with the vehicle's number already filled in. ACTION_DIAL does not place
        // the call itself, so no call permission is needed.
        holder.pickupCallNowTV.setOnClickListener(view -> {

            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
            phoneIntent.setData(Uri.parse("tel:" + pickupModel.getPickupNumber()));
            view.getContext().startActivity(phoneIntent);
        });

        // Captures the current values so the edit dialog opened later from this row starts with
        // what was shown at bind time.
        String nameForDialog = pickupModel.getPickupName();
        String driverForDialog = pickupModel.getPickupDriver();
        String numberForDialog = pickupModel.getPickupNumber();
        String capacityForDialog = pickupModel.getPickupCapacity();

        //for post upload time

        String keyAD = pickupModel.getId();
        // The poster's number is used twice: in the purchase lookup below and, through the model,
        // in the owner check on long press.
        String userNumber = pickupModel.getUserNumber();
        // getPostTime must be a numeric epoch-millisecond string. Long.parseLong throws
        // NumberFormatException otherwise, which would abort the bind.
        long timeAD = Long.parseLong(pickupModel.getPostTime());
        long currentTimeAD = new Date().getTime();
        long diffAD = currentTimeAD - timeAD;
        //variables for calculation
        long minutesAD = TimeUnit.MILLISECONDS.toMinutes(diffAD);
        long hoursAD = TimeUnit.MINUTES.toHours(minutesAD);
        long daysAD = TimeUnit.HOURS.toDays(hoursAD);

        String dateAsTextAD;
        Date dateAD = new Date(timeAD);
        // The row shows the absolute posting date, formatted in the device locale, for example "05
        // Mar 2024" style; the relative values computed above are not displayed.
        SimpleDateFormat simpleDateFormatAD = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dateAsTextAD = simpleDateFormatAD.format(dateAD);
        holder.userPostTimeTV.setText(dateAsTextAD);
        // When nothing is stored, getString returns null, and the string concatenations below then
        // contain the text "null".
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number",null);
        String loginPasswordAdmin = loginSPAdmin.getString("password",null);
        // ADMIN_CHECK is posted with action "moderator" and the stored credentials. The reply
        // decides whether this row shows moderation controls.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {

            // A moderator is recognised when the reply equals the number twice followed by the
            // password twice. For example, number N and password P require the reply "NNPP".
            if(response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)){

                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                // Approved uses approved_color, Pending and Payment Due both use pending_color,
                // and any other status falls back to decline_color.
                if (pickupModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (pickupModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }else if (pickupModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else{
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }

            }else {

                // For non-moderators, a post that is not Approved is removed from the backing list
                // and the list is redrawn. remove(Object) drops the first matching element.
                if(!pickupModel.getStatus().equals("Approved")){
                    pickupItemList.remove(pickupModel);
                    notifyDataSetChanged();
                }


            }

        }, error -> {

            // Failures of the admin check are only logged, so the menu icon and status keep
            // whatever visibility the layout or a recycled view had.
            Log.d("adminCheck",error.toString());

        }){

            // Volley sends these pairs as the form-encoded POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action","moderator");
                map.put("number",loginNumberAdmin);
                map.put("password",loginPasswordAdmin);
                return map;
            }
        };
        // Uses the shared queue, which is built from the application context so it does not hold
        // on to the row's activity.
        RequestQueue requestQueueAdmin = requestQueue(holder.itemView.getContext());
        requestQueueAdmin.add(stringRequestAdmin);
        // The moderation menu is reachable only through menuIV, which the admin-check reply made
        // visible.
        holder.menuIV.setOnClickListener(v -> {

            ContextThemeWrapper ctw = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(ctw, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            // Approve, pending, decline and payment due all post action "pickup_status" with the
            // post id, the credentials and one status string to ads_update.php. Delete goes to
            // DELETE_API after a confirmation.
            popupMenu.setOnMenuItemClickListener(item -> {

                if (item.getItemId() == R.id.approve) {

                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                            // Only the exact body "successful" counts as success. Any other text
                            // shows the failure toast, and transport errors go to the error
                            // listener instead.
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();

                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing CarActivity to the
                                // top of the task and closes the activities above it.
                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> {

                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "pickup_status");
                                map.put("id", keyAD);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Approved");
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        // Catches exceptions thrown while building or queuing the request, not
                        // network failures, which arrive in the error listener.
                        Toast.makeText(ctw, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    return true;

                } else if (item.getItemId() == R.id.pending) {


                    // Same request as approve, with status "Pending".
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> {

                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "pickup_status");
                                map.put("id", keyAD);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Pending");
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(ctw, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                } else if (item.getItemId() == R.id.decline) {

                    // Same request as approve, with status "Declined".
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "pickup_status");
                                map.put("id", keyAD);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Declined");
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(ctw, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                } else if (item.getItemId() == R.id.delete) {

                    // Deletion runs only from the dialog's positive button, so picking the menu
                    // item alone sends nothing.
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);

                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                        try {
                            // The delete request goes to the DELETE_API resource rather than
                            // ads_update.php, with action "pickup" and no status field.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {

                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                            }) {

                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "pickup");
                                    map.put("id", keyAD);
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(ctw, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }


                    });
                    // This branch returns nothing itself and falls through to the final return
                    // false after the dialog is shown.
                    builderDelete.setNegativeButton("cancel", (dialog, i) -> dialog.dismiss());

                    builderDelete.show();
                }else if (item.getItemId() == R.id.paymentDue) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {

                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();

                            }

                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "pickup_status");
                                map.put("id", keyAD);
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                map.put("status", "Payment Due");
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                // Returned for any menu item not handled above.
                return false;
            });

            popupMenu.show();

        });

        //update and delete using logIn user

        holder.carCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press first builds the owner menu and then sends a check; the menu is
                // shown only if the check passes.
                ContextThemeWrapper ctw = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(ctw, view);
                popupMenu.inflate(R.menu.user_option_menu);
                // The update item opens an edit dialog and the delete item opens a confirmation.
                // This listener returns false in both cases.
                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {

                        // The dialog uses the root view's context so it has an activity window to
                        // attach to.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // The inflated layout is passed a null parent, so its root layout params
                        // are not applied until the dialog sets the view.
                        View dialogView = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.pickup_edit_dialog, null);

                        EditText pickupDialogNameET = dialogView.findViewById(R.id.pickupDialogNameET);
                        EditText pickupDialogDriverET = dialogView.findViewById(R.id.pickupDialogDriverET);
                        EditText pickupDialogNumberET = dialogView.findViewById(R.id.pickupDialogNumberET);
                        EditText pickupDialogCapacityET = dialogView.findViewById(R.id.pickupDialogCapacityET);
                        TextView updateUserUpdateNow = dialogView.findViewById(R.id.updateUserUpdateNow);

                        // Pre-fills the fields with the values captured at bind time.
                        pickupDialogNameET.setText(nameForDialog);
                        pickupDialogDriverET.setText(driverForDialog);
                        pickupDialogNumberET.setText(numberForDialog);
                        pickupDialogCapacityET.setText(capacityForDialog);


                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Reads the edited text when the button is pressed, so the request
                                // carries the values at that moment.
                                String updateName = pickupDialogNameET.getText().toString();
                                String updateDriverName = pickupDialogDriverET.getText().toString();
                                String updateNumber = pickupDialogNumberET.getText().toString();
                                String updateCapacity = pickupDialogCapacityET.getText().toString();


                                try {
                                    // An update posts action "pickup" with the post id, the
                                    // credentials and the four edited fields to ads_update.php.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {

                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();

                                            // Closes the edit dialog via the shared field before
                                            // restarting CarActivity. The failure paths below
                                            // dismiss it too.
                                            editPostAlertDialog.dismiss();

                                            Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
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
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("action", "pickup");
                                            map.put("id", keyAD);
                                            map.put("login_number", loginNumberAdmin);
                                            map.put("login_password", loginPasswordAdmin);
                                            map.put("pickupName", updateName);
                                            map.put("pickupDriver", updateDriverName);
                                            map.put("pickupNumber", updateNumber);
                                            map.put("pickupCapacity", updateCapacity);
                                            return map;
                                        }
                                    };
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                } catch (Exception e) {
                                    Toast.makeText(ctw, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });



                        // The button listener refers to editPostAlertDialog, which is assigned
                        // just below. The assignment happens before any click can occur, so the
                        // field is set when the listener runs.
                        builder.setView(dialogView);
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    } else if (item.getItemId() == R.id.deleteUserOption) {


                        //deleting
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        // Same delete request as the moderator menu, reached here by the owner or
                        // by a moderator.
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                                }) {

                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("action", "pickup");
                                        map.put("id", keyAD);
                                        map.put("login_number", loginNumberAdmin);
                                        map.put("login_password", loginPasswordAdmin);
                                        return map;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(ctw, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }


                        });
                        builderDelete.setNegativeButton("cancel", (dialog, i) -> dialog.dismiss());

                        builderDelete.show();

                    }

                    // Returned for both handled items and unhandled ones.
                    return false;
                });

                // Reads the credentials again at press time, so a login change made after binding
                // is picked up.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number",null);
                String loginPassword = loginSP.getString("password",null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                // This check posts action "action" rather than "moderator" to ADMIN_CHECK, with
                // the same credentials.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    // The menu opens when the reply matches the doubled credentials pattern or
                    // when the post's user number equals the stored login number. A null
                    // getUserNumber would throw here.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) || pickupModel.getUserNumber().equals(loginNumber)) {

                        popupMenu.show();

                    }

                }, error -> {

                    Log.d("adminCheck", error.toString());

                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                // Queues on the shared adapter queue. A failure is only logged, and no menu
                // appears.
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);
                // Returning true consumes the long press whether or not the menu is eventually
                // shown.
                return true;
            }
        });

        // Volley string request to fetch data from server
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "check_purchase.php";

        StringRequest stringRequest;
        // Looks up the poster's purchase by posting action "action" and the poster's number to
        // check_purchase.php. The reply is expected to be a JSON array.
        stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            try {
                // A reply that is not a JSON array throws JSONException, which is caught below. An
                // empty array does nothing.
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // These reads discard their values, but each getString throws JSONException if
                    // its key is missing, which skips the payment-due step.
                    jsonObject.getString("id");
                    jsonObject.getString("user_name");
                    jsonObject.getString("user_number");
                    jsonObject.getString("number");
                    Long.parseLong(jsonObject.getString("time"));
                    // Only the first object's "package" value is used. It is compared with the
                    // post's age in whole days.
                    int package_ = Integer.parseInt(jsonObject.getString("package"));
                    jsonObject.getString("package_info");
                    jsonObject.getString("price");

                    // mark the post as payment due once the package days have run out
                    if (daysAD > package_) {
                        try {
                            // For example, with package 30 and a post 31 whole days old, this
                            // posts action "pickup_status", the post id and status "Payment Due".
                            // No credentials are included. The check runs on every bind of the
                            // row.
                            StringRequest stringRequest2 = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response2 -> {
                                if (response2.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {

                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();

                                }

                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                            }) {

                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "pickup_status");
                                    map.put("id", keyAD);
                                    map.put("status", "Payment Due");
                                    return map;
                                }
                            };
                            // Builds a new queue for this request rather than using the shared
                            // one.
                            RequestQueue requestQueue2 = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueue2.add(stringRequest2);
                        } catch (Exception e) {
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed reply or a missing field only prints a stack trace, and the row
                // keeps its current status.
                e.printStackTrace();
            }
        }, error -> {
            // Every row whose lookup fails shows its own error toast.
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "action");
                map.put("number", userNumber);
                return map;
            }
        };
        // A new queue is created on each bind for the purchase lookup.
        RequestQueue requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
        requestQueue.add(stringRequest);

    }


    /**
     * Lazily creates the shared queue on the first call and returns the same instance afterwards.
     * The context argument is used only on that first call.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Reflects the current list, including removals made during binding.
     */
    @Override
    public int getItemCount() {
        return pickupItemList.size();
    }

    /**
     * Caches the row's views once per inflated car_item so binding avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView pickupNameTV,pickupDriverTV,pickupCapacityTV,pickupUpazilaTV,pickupAcTV,pickupCallNowTV,userNameTV,userPostTimeTV,statusTV;
        ImageView pickupPhotoIV,menuIV;
        CardView carCV;
        CircleImageView userPhotoCIV;
        public ViewHolder(View itemView) {
            super(itemView);

            // The pickup fields are wired to the car_item layout ids, whose names carry the
            // privatecar prefix.
            pickupNameTV = itemView.findViewById(R.id.privatecarNameTV);
            pickupDriverTV = itemView.findViewById(R.id.privatecarDriverTV);
            pickupCapacityTV = itemView.findViewById(R.id.privatecarSitTV);
            pickupUpazilaTV = itemView.findViewById(R.id.privatecarUpazilaTV);
            pickupAcTV = itemView.findViewById(R.id.privatecarAcTV);
            pickupCallNowTV = itemView.findViewById(R.id.privatecarCallNowTV);
            pickupPhotoIV = itemView.findViewById(R.id.privatecarPhotoIV);
            carCV = itemView.findViewById(R.id.carCV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);

        }
    }

}

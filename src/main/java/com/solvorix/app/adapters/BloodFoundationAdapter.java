/*
 * Shows a list of blood foundation records as cards in a RecyclerView, with name, area, address,
 * status and a photo loaded from the server, plus buttons that open the phone dialer or the
 * foundation's group link. Each time a row is bound, it posts the login number and password stored
 * in the "loginInfo" preferences to an admin-check endpoint. A matching reply reveals a moderator
 * menu and colours the status. Any other reply removes rows that are not "Approved". Moderator
 * actions and the owner's long-press edit and delete options post to server endpoints, and on
 * success reopen BloodActivity. All requests share one Volley queue that the adapter creates
 * lazily.
 */
package com.solvorix.app.adapters;

import static android.content.Context.MODE_PRIVATE;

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
import com.solvorix.app.activities.BloodActivity;
import com.solvorix.app.models.BloodFoundationModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodFoundationAdapter extends RecyclerView.Adapter<BloodFoundationAdapter.ViewHolder>{
    /**
     * Created on first use by requestQueue(Context) and then reused by every request this adapter
     * sends, from any row.
     */
    private RequestQueue requestQueue;
    /**
     * Backing list for the adapter. The constructor keeps the caller's reference as it is, so
     * removals made in onBindViewHolder change the list the caller passed in. getFilteredList
     * swaps the whole reference.
     */
    List<BloodFoundationModel> bloodFoundationModelList;
    /**
     * Holds the most recent edit dialog so the update request's callbacks can dismiss it. There is
     * one field for all rows, so opening an edit dialog on another row replaces the stored one.
     */
    private AlertDialog editPostAlertDialog;

    /**
     * Stores the given list directly as the data source. Every position, count and removal works
     * on this list.
     */
    public BloodFoundationAdapter(List<BloodFoundationModel>bloodFoundationItemList){
        this.bloodFoundationModelList = bloodFoundationItemList;
    }

    /**
     * Replaces the data source, for example with a search result, and redraws every row.
     * notifyDataSetChanged is used because no per-item difference is worked out.
     */
    public void getFilteredList(List<BloodFoundationModel> filteredBloodFoundationList) {
        this.bloodFoundationModelList=filteredBloodFoundationList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BloodFoundationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned item view itself. The
        // parent is still passed so the layout params from the row XML are applied.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.blood_foundation_item,parent,false);
        return new BloodFoundationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BloodFoundationAdapter.ViewHolder holder, int position) {
        // The model is captured by every listener below, so clicks act on the record that was
        // bound here, even after the list changes.
        BloodFoundationModel bloodFoundationModel=bloodFoundationModelList.get(position);
        holder.nameTV.setText(bloodFoundationModel.getName());
        // Upazila and address get fixed Bengali label prefixes. Name and status are shown as
        // stored.
        holder.upazilaTV.setText("থানাঃ "+bloodFoundationModel.getUpazila());
        holder.addressTV.setText("ঠিকানাঃ "+bloodFoundationModel.getAddress());
        holder.statusTV.setText(bloodFoundationModel.getStatus());
        // The photo URL is the BASE_URL string resource, then "photos/bloodfoundation_photos/",
        // then the stored file name. A photo value of "a.jpg" loads BASE_URL +
        // "photos/bloodfoundation_photos/a.jpg". The logo drawable shows while loading.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/bloodfoundation_photos/"+bloodFoundationModel.getPhoto())
                .placeholder(R.drawable.logo)
                .into(holder.photoIV);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        holder.callIV.setOnClickListener(view -> {
            Intent callIntent=new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"+bloodFoundationModel.getNumber()));
            view.getContext().startActivity(callIntent);
        });
        holder.groupIV.setOnClickListener(view -> {
            // The catch covers a null group link, where trim throws, and a URI that no installed
            // app can open, where startActivity throws. Both show the same "Invalid URL" toast.
            try {
                String linkGroup = bloodFoundationModel.getGroup_link().trim();
                holder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkGroup)));
            }catch (Exception e){
                Toast.makeText(holder.itemView.getContext(),"Invalid URL",Toast.LENGTH_SHORT).show();
            }

        });

        // These values are read once at bind time and captured by the long-press listener. The
        // edit dialog is therefore prefilled with the data as it was when the row was bound.
        String nameForEdit=bloodFoundationModel.getName();
        String numberForEdit=bloodFoundationModel.getNumber();
        String upazilaForEdit=bloodFoundationModel.getUpazila();
        String addressForEdit=bloodFoundationModel.getAddress();
        String groupLinkForEdit=bloodFoundationModel.getGroup_link();
        // Record id sent as "id" in every status, update and delete request for this row.
        String key=bloodFoundationModel.getId();
        // Owner's number, compared with the stored login number on long press to decide whether
        // the owner menu appears.
        String userNumber=bloodFoundationModel.getUserNumber();


        //checking admin
            SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", MODE_PRIVATE);
            // Both values are null if nothing was saved. They are also captured by all the
            // moderator and owner requests, so those requests send the credentials read at bind
            // time.
            String loginNumberAdmin = loginSPAdmin.getString("number", null);
            String loginPasswordAdmin = loginSPAdmin.getString("password", null);

            // The admin-check URL comes from a string resource. The long-press check below uses
            // the same URL.
            String urlAdmin=holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
            // A new check request is queued every time this row is bound, so scrolling rows back
            // into view sends it again. Volley delivers the reply on the main thread, so views can
            // be changed directly inside it.
            StringRequest stringRequestAdmin= new StringRequest(Request.Method.POST,
                    urlAdmin, response -> {
                // The reply must equal the number twice, then the password twice, joined with
                // nothing between them. With number "017" and password "pw", the expected reply is
                // "017017pwpw".
                if(response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)){
                    // The moderator menu icon and the status text are made visible only in this
                    // branch.
                    holder.menuIV.setVisibility(View.VISIBLE);
                    holder.statusTV.setVisibility(View.VISIBLE);
                    // Colour mapping: "Approved" gets the approved colour. "Pending" and "Payment
                    // Due" both get the pending colour. Any other status, such as "Declined", gets
                    // the decline colour.
                    if (bloodFoundationModel.getStatus().equals("Approved")) {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                    }else if (bloodFoundationModel.getStatus().equals("Pending")) {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                    }else if (bloodFoundationModel.getStatus().equals("Payment Due")) {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                    }else {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                    }
                }else {
                    // For a non-matching reply, a row whose status is not "Approved" is taken out
                    // of the backing list and the whole list is redrawn. remove returns false if
                    // the record is already gone, for example when a second reply arrives for the
                    // same record, and then no redraw is asked for. With three rows, one of them
                    // Pending, the list drops to two.
                    if (!bloodFoundationModel.getStatus().equals("Approved")) {
                        if (bloodFoundationModelList.remove(bloodFoundationModel)) notifyDataSetChanged();
                    }
                }


        }, error -> {
            // A failed check is only logged. The row keeps whatever visibility and colour it
            // already has, and no rows are removed.
            Log.d("adminCheck",error.toString());

        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                map.put("action","moderator");
                map.put("number", loginNumberAdmin);
                map.put("password", loginPasswordAdmin);
                return map;
            }
        };
            // Uses the adapter's shared queue rather than a new one for each bind.
            RequestQueue requestQueueAdmin= requestQueue(holder.itemView.getContext());
            requestQueueAdmin.add(stringRequestAdmin);


        //Pop menu for admin
            holder.menuIV.setOnClickListener(v -> {

                // The wrapper applies popupMenuStyle to the popup without changing the row's own
                // theme.
                Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
                // post_menu supplies the item ids checked below: approve, pending, decline, delete
                // and paymentDue.
                popupMenu.inflate(R.menu.post_menu);

                //implementing click functionalities
                popupMenu.setOnMenuItemClickListener(item -> {
                    // Approve, pending, decline and payment due each post action
                    // "blood_foundation_status" to BASE_URL + "ads_update.php". They differ only
                    // in the status value and the toast text.
                    if (item.getItemId() == R.id.approve) {
                        try {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                                    holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                    response -> {
                                        // Only the exact reply "successful" counts as success. Any
                                        // other body, including extra whitespace, shows the
                                        // failure toast.
                                        if (response.equals("successful")){
                                            Toast.makeText(holder.itemView.getContext(),"Successfully Approved!",Toast.LENGTH_SHORT).show();
                                            // With CLEAR_TOP, any activities above an existing
                                            // BloodActivity instance are closed as it is brought
                                            // back.
                                            Intent intent = new Intent(holder.itemView.getContext(),BloodActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        }else {
                                            Toast.makeText(holder.itemView.getContext(),"Approved Failed!",Toast.LENGTH_SHORT).show();

                                        }
                                    },
                                    error -> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String,String> map= new HashMap<>();
                                    map.put("action","blood_foundation_status");
                                    map.put("id",key);
                                    map.put("status","Approved");
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);

                        }catch (Exception e){
                            Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }else if (item.getItemId() == R.id.pending) {
                        try {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                                    holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                    response -> {
                                        if (response.equals("successful")){
                                            Toast.makeText(holder.itemView.getContext(),"Successfully Pending!",Toast.LENGTH_SHORT).show();
                                            // Unlike the other branches, this start sets no
                                            // CLEAR_TOP flag, so it follows BloodActivity's launch
                                            // mode.
                                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(),BloodActivity.class));

                                        }else {
                                            Toast.makeText(holder.itemView.getContext(),"Pending Failed!",Toast.LENGTH_SHORT).show();

                                        }
                                    },
                                    error -> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String,String> map= new HashMap<>();
                                    map.put("action","blood_foundation_status");
                                    map.put("id",key);
                                    map.put("status","Pending");
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);

                        }catch (Exception e){
                            Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }else if (item.getItemId() == R.id.decline) {
                        try {
                            StringRequest stringRequest=new StringRequest(Request.Method.POST,
                                    holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                    response -> {
                                        if (response.equals("successful")){
                                            Toast.makeText(holder.itemView.getContext(),"Successfully Declined!",Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(),BloodActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        }else {
                                            Toast.makeText(holder.itemView.getContext(),"Decline Failed!",Toast.LENGTH_SHORT).show();

                                        }
                                    },
                                    error -> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String,String> map= new HashMap<>();
                                    map.put("action","blood_foundation_status");
                                    map.put("id",key);
                                    // The declined status is sent as "Declined". The colour
                                    // mapping above treats it through its else branch.
                                    map.put("status","Declined");
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);

                        }catch (Exception e){
                            Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                        return true;

                    }else if (item.getItemId() == R.id.delete) {

                        // Delete asks for confirmation first. The request goes to the DELETE_API
                        // endpoint only when the positive button is pressed, with action
                        // "blood_foundation" and the record id.
                        AlertDialog.Builder builderDelete=new AlertDialog.Builder(holder.itemView.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                        holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(),BloodActivity.class);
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
                                        map.put("action", "blood_foundation");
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
                        // Cancel just closes the dialog, and nothing is sent.
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        // This branch has no return of its own, so after showing the dialog it
                        // reaches the final return false.
                        builderDelete.show();

                    }else if (item.getItemId() == R.id.paymentDue) {
                        // Sends status "Payment Due", which the colour mapping shows in the
                        // pending colour.
                        try {
                            StringRequest stringRequestPaymentQue=new StringRequest(Request.Method.POST,
                                    holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                    response -> {
                                        if (response.equals("successful")){
                                            Toast.makeText(holder.itemView.getContext(),"Payment Due Selected!",Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(),BloodActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        }else {
                                            Toast.makeText(holder.itemView.getContext(),"Selected Failed!",Toast.LENGTH_SHORT).show();

                                        }
                                    },
                                    error -> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String,String> map= new HashMap<>();
                                    map.put("action","blood_foundation_status");
                                    map.put("id",key);
                                    map.put("status","Payment Due");
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            RequestQueue requestQueuePaymentQue= requestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);

                        }catch (Exception e){
                            Toast.makeText(holder.itemView.getContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                        return true;

                    }
                    // Reached for the delete item and for any id not matched above.
                    return false;
                });
                // Opening this menu makes no new server check. Each action relies on the
                // credentials captured when the row was bound.
                popupMenu.show();
            });


        //checking authentication of owner
        holder.bloodCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The owner menu is built and its listener set first. It is shown only later, from
                // inside the check reply below.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper,view);
                // user_option_menu supplies the updateUserOption and deleteUserOption ids handled
                // below.
                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {

                        // The root view's context is used for both the builder and the inflater,
                        // so the dialog and its content share one context.
                        AlertDialog.Builder builder=new AlertDialog.Builder(view.getRootView().getContext());
                        View dialogView= LayoutInflater.from(view.getRootView().getContext())
                                .inflate(R.layout.blood_foundation_edit,null);

                        EditText nameET=dialogView.findViewById(R.id.nameET);
                        EditText numberET=dialogView.findViewById(R.id.numberET);
                        EditText upazilaET=dialogView.findViewById(R.id.upazilaET);
                        EditText addressET=dialogView.findViewById(R.id.addressET);
                        EditText groupLink=dialogView.findViewById(R.id.groupLinkET);
                        TextView updateUserUpdateNow=dialogView.findViewById(R.id.updateUserUpdateNow);



                        // Fields are prefilled with the values captured at bind time, not read
                        // again from the model.
                        nameET.setText(nameForEdit);
                        numberET.setText(numberForEdit);
                        upazilaET.setText(upazilaForEdit);
                        addressET.setText(addressForEdit);
                        groupLink.setText(groupLinkForEdit);

                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Fields are read when the button is pressed and sent as typed. An
                                // empty field is sent as an empty string.
                                String updateName=nameET.getText().toString();
                                String updateNumber=numberET.getText().toString();
                                String updateUpazila=upazilaET.getText().toString();
                                String updateAddress=addressET.getText().toString();
                                String updateGroupLink=groupLink.getText().toString();

                                try {
                                    StringRequest stringRequest=new StringRequest(Request.Method.POST,
                                            holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                            response -> {
                                                if (response.equals("successful")){
                                                    Toast.makeText(view.getContext(),"SUCCESSFULLY UPDATED!",Toast.LENGTH_SHORT).show();
                                                    // The field is set before this can run, because the
                                                    // dialog is created and stored below before it is
                                                    // shown and clicked.
                                                    editPostAlertDialog.dismiss();
                                                    Intent intent = new Intent(holder.itemView.getContext(),BloodActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                }else {
                                                    Toast.makeText(view.getContext(),"UPDATE FAILED!",Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }
                                            },
                                            error -> {Toast.makeText(view.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }){
                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {
                                            // The update posts to ads_update.php with action
                                            // "blood_foundation". It sends all five edited fields,
                                            // the id and the bind-time credentials. Delete uses
                                            // the same action name but posts to DELETE_API.
                                            HashMap<String,String> map= new HashMap<>();
                                            map.put("action","blood_foundation");
                                            map.put("id",key);
                                            map.put("name",updateName);
                                            map.put("number",updateNumber);
                                            map.put("upazila",updateUpazila);
                                            map.put("address",updateAddress);
                                            map.put("group_link",updateGroupLink);
                                            map.put("login_number", loginNumberAdmin);
                                            map.put("login_password", loginPasswordAdmin);
                                            return map;
                                        }
                                    };
                                    RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);

                                }catch (Exception e){
                                    Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(dialogView);
                        // Stored in the field so the response and error callbacks above can close
                        // it. Closing the dialog by hand, since it is cancelable, sends nothing.
                        editPostAlertDialog=builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    } else if (item.getItemId() == R.id.deleteUserOption) {

                        // The owner's delete repeats the moderator delete: confirmation, then a
                        // DELETE_API post with action "blood_foundation", the id and the bind-time
                        // credentials.
                        AlertDialog.Builder builderDelete=new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                        holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(),BloodActivity.class);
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
                                        map.put("action", "blood_foundation");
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
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builderDelete.show();
                    }
                    // Both owner options return false after starting their dialog.
                    return false;
                });

                //checking user and admin
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                // Same check URL as at bind time, but with action "action".
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        url, response -> {
                    // The menu opens if the reply matches the doubled number-and-password string,
                    // or if the stored login number equals the record's owner number. Both tests
                    // run only inside the reply listener, so an owner still needs a reply to get
                    // the menu.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) ||
                            loginNumber.equals(userNumber)
                    ) {

                        popupMenu.show();
                    }

                }, error -> {
                    // When the check fails, the popup is never shown, even for the owner.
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
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);
                // Returning true consumes the long press right away, before any reply, so no
                // normal click follows it.
                return true;
            }
        });

    }

    /**
     * The queue is built once, on the application context, so it keeps no reference to the
     * activity that first supplied a context. Later calls ignore their argument and return the
     * same queue.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts the current backing list, which shrinks as bind-time checks remove rows.
        return (bloodFoundationModelList.size());
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding reuses these references
     * instead of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV,addressTV,upazilaTV, statusTV;
        ImageView callIV, groupIV,menuIV;
        CircleImageView photoIV;
        CardView bloodCV;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTV=itemView.findViewById(R.id.nameTV);
            addressTV=itemView.findViewById(R.id.addressTV);
            upazilaTV=itemView.findViewById(R.id.upazilaTV);
            callIV=itemView.findViewById(R.id.callIV);
            groupIV=itemView.findViewById(R.id.groupIV);
            photoIV=itemView.findViewById(R.id.photoIV);
            bloodCV=itemView.findViewById(R.id.bloodCV);
            menuIV=itemView.findViewById(R.id.menuIV);
            statusTV=itemView.findViewById(R.id.statusTV);
        }
    }
}

/*
 * Shows a list of restaurant records in a RecyclerView and wires each row to details, map, dial,
 * moderation and edit actions that talk to a server through Volley POST requests. Each bind sends
 * a check request whose reply decides whether the row shows moderation controls or, for a
 * non-matching reply, whether the row is dropped from the list. Stored login values are read from
 * the "loginInfo" preferences at bind or long-press time and sent with every request. A successful
 * status change, edit or delete restarts RestaurantActivity, and all requests go through one
 * lazily created queue shared by the adapter.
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
import com.solvorix.app.activities.RestaurantActivity;
import com.solvorix.app.models.RestaurantModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter that binds RestaurantModel items to restaurant_item rows; the list it holds is the one
 * it displays, and the admin-check callback can shrink that same list while binding is still going
 * on.
 */
public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.ViewHolder> {
    /**
     * Single queue reused by every request from this adapter; created on first use by
     * requestQueue(Context), so it stays null until the first bind.
     */
    private RequestQueue requestQueue;

    /**
     * The constructor and getFilteredList store the caller's list reference without copying it, so
     * removals made during binding also change the caller's list object.
     */
    List<RestaurantModel> restaurantItemList;
    /**
     * Holds the most recently created details dialog; the dismiss, map and call handlers inside
     * the dialog read this field when clicked, so they act on whichever details dialog was opened
     * last.
     */
    AlertDialog restaurantDetailsDialog;
    /**
     * Holds the most recently created edit dialog; the update request callbacks dismiss whatever
     * this field points to when the response arrives.
     */
    private AlertDialog editPostAlertDialog;

    public RestaurantAdapter(List<RestaurantModel> restaurantItemList) {
        this.restaurantItemList = restaurantItemList;
    }

    /**
     * Swaps in a new list reference, for example the result of a search filter, and redraws all
     * rows, because notifyDataSetChanged gives no finer change detail.
     */
    public void getFilteredList(List<RestaurantModel> filteredRestaurantList){
        restaurantItemList = filteredRestaurantList;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById
     * for each position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView restaurantNameTV;
        TextView restaurantUpazilaTV;
        TextView restaurantAddressTV;
        TextView restaurantMapTV;
        TextView restaurantDetailsTV;
        ImageView restaurantPhotoIV;
        CardView itemCV;
        ImageView menuIV;
        TextView statusTV;

        /**
         * Every id must exist in restaurant_item; a missing id leaves its field null, and binding
         * would then fail on the first call made on it.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            restaurantNameTV = itemView.findViewById(R.id.restaurantNameTV);
            restaurantUpazilaTV = itemView.findViewById(R.id.restaurantUpazilaTV);
            restaurantAddressTV = itemView.findViewById(R.id.restaurantAddressTV);
            restaurantMapTV = itemView.findViewById(R.id.restaurantMapTV);
            restaurantDetailsTV = itemView.findViewById(R.id.restaurantDetailsTV);
            restaurantPhotoIV = itemView.findViewById(R.id.restaurantPhotoIV);
            itemCV = itemView.findViewById(R.id.itemCV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills the row's text and image, then attaches click handlers and starts an admin check whose
     * asynchronous reply adjusts the row. Each bind queues a fresh check request, so scrolling
     * back to a row sends the request again.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Reads from the current list reference, which getFilteredList or a non-admin removal may
        // have changed since the last bind.
        RestaurantModel restaurantModel = restaurantItemList.get(position);

        holder.restaurantNameTV.setText(restaurantModel.getRestaurantName());
        holder.restaurantUpazilaTV.setText(restaurantModel.getRestaurantUpazila());
        holder.restaurantAddressTV.setText(restaurantModel.getRestaurantAddress());

        // The status text is always set here, but its visibility and colour are only changed
        // further down when the admin check reply matches.
        holder.statusTV.setText(restaurantModel.getStatus());

        // Builds the image URL by joining the BASE_URL string resource, the fixed folder
        // "photos/restaurant_photos/" and the stored photo name; the logo drawable shows while the
        // image loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/restaurant_photos/" + restaurantModel.getRestaurantPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.restaurantPhotoIV);

        // Opens a details dialog built from restaurant_details_item with the menu, service and
        // opening values that the row itself does not show.
        holder.restaurantDetailsTV.setOnClickListener((view)->{
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // The view is inflated with a null parent because the dialog, through builder.setView,
            // becomes its container.
            LayoutInflater layoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View restaurantView = layoutInflater.inflate(R.layout.restaurant_details_item, null, false);

            TextView restaurantNameTV = restaurantView.findViewById(R.id.restaurantNameTV);
            TextView restaurantMenuTV = restaurantView.findViewById(R.id.restaurantMenuTV);
            TextView restaurantServiceTV = restaurantView.findViewById(R.id.restaurantServiceTV);
            TextView restaurantOpenTV = restaurantView.findViewById(R.id.restaurantOpenTV);
            TextView restaurantDismissDialogTV = restaurantView.findViewById(R.id.restaurantDismissDialogTV);
            TextView restaurantMapTV = restaurantView.findViewById(R.id.restaurantMapTV);
            TextView restaurantCallNow = restaurantView.findViewById(R.id.restaurantCallNow);

            restaurantNameTV.setText(restaurantModel.getRestaurantName());
            restaurantMenuTV.setText(restaurantModel.getRestaurantMenu());
            restaurantServiceTV.setText(restaurantModel.getRestaurantService());
            restaurantOpenTV.setText(restaurantModel.getRestaurantOpen());

            // Dismisses through the field rather than a local, which works because the field is
            // assigned below before the dialog is shown and the click can only come later.
            restaurantDismissDialogTV.setOnClickListener((v)->{
                restaurantDetailsDialog.dismiss();
            });

            // Opens a map search for the restaurant name and closes the details dialog.
            restaurantMapTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "geo:0,0?q=" form passes zero coordinates and a search query, so the map
                    // app looks up the name instead of a fixed point; for a name like "Green Cafe"
                    // the URI becomes geo:0,0?q=Green Cafe.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + restaurantModel.getRestaurantName());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricting the intent to this one package means startActivity only resolves
                    // when that app is installed on the device.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    view.getContext().startActivity(mapIntent);
                    restaurantDetailsDialog.dismiss();
                }
            });

            // Opens the dialer with the restaurant's number filled in, then closes the details
            // dialog.
            restaurantCallNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only fills the dialer and does not place the call, so no call
                    // permission is involved.
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:"+restaurantModel.getRestaurantNumber()));
                    view.getContext().startActivity(call);
                    restaurantDetailsDialog.dismiss();
                }
            });

            builder.setView(restaurantView);
            // Assigns the shared field before show(), so the handlers above can reach this dialog
            // as soon as it is visible.
            restaurantDetailsDialog = builder.create();
            restaurantDetailsDialog.show();
        });


        // Same map search as in the details dialog, started directly from the row without a dialog
        // to dismiss.
        holder.restaurantMapTV.setOnClickListener((view)->{
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + restaurantModel.getRestaurantName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // These values are captured at bind time and later prefill the edit form, so the form
        // shows the values from this bind even if the model changes afterwards.
        String restaurantName = restaurantModel.getRestaurantName();
        String restaurantNumber = restaurantModel.getRestaurantNumber();
        String restaurantUpazila = restaurantModel.getRestaurantUpazila();
        String restaurantAddress = restaurantModel.getRestaurantAddress();
        String restaurantMenu = restaurantModel.getRestaurantMenu();
        String restaurantService = restaurantModel.getRestaurantService();
        String restaurantOpen = restaurantModel.getRestaurantOpen();
        // The record id is sent as "id" in every status, delete and update request built below.
        String key = restaurantModel.getId();

        // Login number and password come from the "loginInfo" preferences; if either key was never
        // written, the value here is null.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        // Admin-check endpoint from a string resource; the request body is built by getParams
        // below when Volley sends it.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        //making string request for volley
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, new Response.Listener<String>() {
            // Delivered on the main thread, so the holder's views can be changed directly; by then
            // the holder may already be showing a different position.
            @Override
            public void onResponse(String response) {
                // The reply counts as a match only when it equals the number twice followed by the
                // password twice; with number "123" and password "ab" the expected reply is
                // "123123abab". When both stored values are null, Java string joining gives
                // "nullnullnullnull".
                if (response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)){
                    // A matching reply reveals the moderation menu icon for this row.
                    holder.menuIV.setVisibility(View.VISIBLE);

                    holder.statusTV.setVisibility(View.VISIBLE);
                    // Picks the status colour by exact string: "Approved" uses approved_color,
                    // "Pending" and "Payment Due" both use pending_color, and any other value uses
                    // decline_color.
                    if (restaurantModel.getStatus().equals("Approved")){
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                    } else if (restaurantModel.getStatus().equals("Pending")){
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                    } else if (restaurantModel.getStatus().equals("Payment Due")) {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                    } else {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                    }

                }else{
                    // When the reply does not match, any record whose status is not exactly
                    // "Approved" is removed from the list and every row is redrawn, so
                    // non-matching users end up seeing only approved records.
                    if (!restaurantModel.getStatus().equals("Approved")){
                        // Removes by object equality, which also changes the list the adapter was
                        // built with, and getItemCount then reports the smaller size.
                        restaurantItemList.remove(restaurantModel);
                        notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A failed check only writes a debug log; the row keeps its current state and no
            // record is removed.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("adminCheck",error.toString());
            }
        }){
            // Volley calls getParams when it builds the POST body, so the values captured at bind
            // time are the ones sent.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                // This check sends action "moderator", while the long-press check below sends
                // action "action" to the same endpoint.
                params.put("action","moderator");
                params.put("number",loginNumberAdmin);
                params.put("password",loginPasswordAdmin);
                return params;
            }
        };

        //creating request queue
        RequestQueue requestQueueAdmin = requestQueue(holder.itemView.getContext());
        //adding the string request to request queue
        requestQueueAdmin.add(stringRequestAdmin);

        // Shows the moderation popup menu; status items change the record's status on the server
        // and the delete item asks for confirmation first.
        holder.menuIV.setOnClickListener((view)->{
            // The theme wrapper applies popupMenuStyle to the popup without changing the theme of
            // the row's own context.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            // Each handled item returns true to mark the click as consumed, except delete, which
            // shows its dialog and then reaches the final return false.
            popupMenu.setOnMenuItemClickListener((item -> {
                // Sets the status to "Approved" through ads_update.php with action
                // "restaurant_status"; the pending, decline and payment-due branches below repeat
                // this shape with only the status value and toast text changed.
                if (item.getItemId() == R.id.approve){
                    try {
                        // The request URL is BASE_URL joined with "ads_update.php"; the status
                        // update, payment-due update and the edit form all post to this URL.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                (response -> {
                                    // Only the exact reply "successful" counts as done; any other
                                    // reply text shows the failure toast.
                                    if (response.equals("successful")){
                                        Toast.makeText(holder.itemView.getContext(),"Successfully Approved!",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), RestaurantActivity.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                                        // existing RestaurantActivity in the task and delivers the
                                        // intent to it, so the list is shown again after the
                                        // change.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(),"Approved Failed!",Toast.LENGTH_SHORT).show();
                                    }
                                }), (error)->{
                            // Network or HTTP errors come here and only show a toast; the row is
                            // left as it is.
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        })
                        {
                            @Override
                            protected Map<String,String> getParams(){
                                Map<String,String> map = new HashMap<>();
                                map.put("action","restaurant_status");
                                map.put("id",key);
                                map.put("status","Approved");
                                // Every moderation request carries the stored login number and
                                // password as login_number and login_password, which may be null
                                // if they were never saved.
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        // All requests share the adapter's one queue, created lazily the first
                        // time it is asked for.
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);

                    } catch (Exception e) {
                        // This catch only covers exceptions thrown while building and queuing the
                        // request; failures after that reach the error listener instead.
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }else if (item.getItemId() == R.id.pending){
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                (response -> {
                                    if (response.equals("successful")){
                                        Toast.makeText(holder.itemView.getContext(),"Successfully Pending!",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), RestaurantActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(),"Pending Failed!",Toast.LENGTH_SHORT).show();
                                    }
                                }), (error)->{
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        })
                        {
                            @Override
                            protected Map<String,String> getParams(){
                                Map<String,String> map = new HashMap<>();
                                map.put("action","restaurant_status");
                                map.put("id",key);
                                map.put("status","Pending");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);

                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.decline){
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                (response -> {
                                    if (response.equals("successful")){
                                        Toast.makeText(holder.itemView.getContext(),"Successfully Declined!",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), RestaurantActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(),"Decline Failed!",Toast.LENGTH_SHORT).show();
                                    }
                                }), (error)->{
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        })
                        {
                            @Override
                            protected Map<String,String> getParams(){
                                Map<String,String> map = new HashMap<>();
                                map.put("action","restaurant_status");
                                map.put("id",key);
                                map.put("status","Declined");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);

                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.delete){
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                        try {
                            // Deletion posts to the DELETE_API string resource with action
                            // "restaurant" and the record id, not to ads_update.php.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                    (response)->{
                                        if (response.equals("successful")) {
                                            Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(), RestaurantActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        } else {
                                            Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                        }
                                    }, (error)->{
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }){
                                @Override
                                protected Map<String, String> getParams(){
                                    HashMap<String, String> map=new HashMap<>();
                                    map.put("action","restaurant");
                                    map.put("id",key);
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
                    // Cancel only closes the confirmation dialog; nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builderDelete.show();
                } else if (item.getItemId() == R.id.paymentDue){
                    try {
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                (responseDue -> {
                                    if (responseDue.equals("successful")){
                                        Toast.makeText(holder.itemView.getContext(),"Payment Due Selected!",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), RestaurantActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(),"Selected Failed!",Toast.LENGTH_SHORT).show();
                                    }
                                }), (error)->{
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        })
                        {
                            @Override
                            protected Map<String,String> getParams(){
                                Map<String,String> map = new HashMap<>();
                                map.put("action","restaurant_status");
                                map.put("id",key);
                                map.put("status","Payment Due");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        RequestQueue requestQueuePaymentQue = requestQueue(holder.itemView.getContext());
                        requestQueuePaymentQue.add(stringRequestPaymentQue);

                    }catch (Exception e){
                        // Unlike the other branches, this toast uses the row's context instead of
                        // the themed wrapper.
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Returned for any menu item not matched above, which includes delete because its
                // branch has no return.
                return false;
            }));
            popupMenu.show();
        });

        // A long press offers edit and delete options, but the menu is only shown once a check
        // request replies with a match or the stored login number equals the record's user number.
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Built before the check request so the response callback can show this same popup
                // once the reply arrives.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                // Both branches return false after opening their dialog.
                popupMenu.setOnMenuItemClickListener((menuItem -> {

                    // Opens an edit form prefilled with the values captured at bind time.
                    if (menuItem.getItemId() == R.id.updateUserOption){

                        // Uses the root view's context so the dialog is created against the window
                        // hosting the list.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.restaurant_edit, null);

                        EditText restaurantNameET = viewEdit.findViewById(R.id.restaurantNameET);
                        EditText restaurantNumberET = viewEdit.findViewById(R.id.restaurantNumberET);
                        EditText restaurantUpazilaET = viewEdit.findViewById(R.id.restaurantUpazilaET);
                        EditText restaurantAddressET = viewEdit.findViewById(R.id.restaurantAddressET);
                        EditText restaurantMenuET = viewEdit.findViewById(R.id.restaurantMenuET);
                        EditText restaurantServiceET = viewEdit.findViewById(R.id.restaurantServiceET);
                        EditText restaurantOpenET = viewEdit.findViewById(R.id.restaurantOpenET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        restaurantNameET.setText(restaurantName);
                        restaurantNumberET.setText(restaurantNumber);
                        restaurantUpazilaET.setText(restaurantUpazila);
                        restaurantAddressET.setText(restaurantAddress);
                        restaurantMenuET.setText(restaurantMenu);
                        restaurantServiceET.setText(restaurantService);
                        restaurantOpenET.setText(restaurantOpen);

                        // Reads the form fields only when the button is pressed, so the current
                        // text is what gets sent.
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String updateName = restaurantNameET.getText().toString();
                                String updateNumber = restaurantNumberET.getText().toString();
                                String updateUpazila = restaurantUpazilaET.getText().toString();
                                String updateAddress = restaurantAddressET.getText().toString();
                                String updateMenu = restaurantMenuET.getText().toString();
                                String updateService = restaurantServiceET.getText().toString();
                                String updateOpen = restaurantOpenET.getText().toString();

                                try {
                                    // Posts to ads_update.php with action "restaurant" and every
                                    // edited field, together with the record id and the stored
                                    // login values.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                            (response -> {
                                                if (response.equals("successful")){
                                                    Toast.makeText(view.getContext(),"SUCCESSFULLY UPDATED!",Toast.LENGTH_SHORT).show();
                                                    // Dismisses through the field, which by now points
                                                    // at the edit dialog created below, unless another
                                                    // edit dialog was opened in the meantime.
                                                    editPostAlertDialog.dismiss();

                                                    Intent intent = new Intent(holder.itemView.getContext(), RestaurantActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                }else{
                                                    Toast.makeText(view.getContext(),"UPDATE FAILED!",Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }

                                            }), (error)->{
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    })
                                    {
                                        @Override
                                        protected Map<String,String> getParams(){
                                            Map<String,String> map = new HashMap<>();
                                            map.put("action","restaurant");
                                            map.put("id",key);
                                            map.put("restaurantName",updateName);
                                            map.put("restaurantNumber",updateNumber);
                                            map.put("restaurantUpazila",updateUpazila);
                                            map.put("restaurantAddress",updateAddress);
                                            map.put("restaurantMenu",updateMenu);
                                            map.put("restaurantService",updateService);
                                            map.put("restaurantOpen",updateOpen);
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
                            }
                        });
                        builder.setView(viewEdit);
                        // Stored in the field before show() so the update callbacks above can
                        // close this dialog.
                        editPostAlertDialog = builder.create();
                        // Allows closing the form with back or an outside tap without sending
                        // anything.
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    }else if (menuItem.getItemId() == R.id.deleteUserOption){

                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                // Posts to DELETE_API with action "restaurant", the record id and
                                // the stored login values.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        (response)->{
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), RestaurantActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, (error)->{
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }){
                                    @Override
                                    protected Map<String, String> getParams(){
                                        HashMap<String, String> map=new HashMap<>();
                                        map.put("action","restaurant");
                                        map.put("id",key);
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
                    return false;
                }));
                // Login values are re-read on each long press, so a login saved after the row was
                // bound is used here.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                //making string request for volley
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Shows the menu when the reply matches the
                        // number-twice-then-password-twice pattern, or when the stored number
                        // equals the record's user number, so a record's owner can edit or delete
                        // it.
                        if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || loginNumber.equals(restaurantModel.getUserNumber())){
                            // Shown from the response callback, so the menu appears only after the
                            // reply arrives; on an error nothing is shown.
                            popupMenu.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("adminCheck",error.toString());
                    }
                }){
                    @Override
                    protected Map<String, String> getParams(){
                        Map<String, String> params = new HashMap<String, String>();
                        // This check sends action "action", unlike the "moderator" action used in
                        // the bind-time check.
                        params.put("action","action");
                        params.put("number",loginNumber);
                        params.put("password",loginPassword);
                        return params;
                    }
                };

                //creating request queue
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                //adding the string request to request queue
                requestQueue.add(stringRequest);

                // Returns true right away so the long press counts as handled even though the menu
                // may appear later or not at all.
                return true;
            }
        });

    }

    /**
     * Creates the Volley queue once, from the application context so the queue does not keep a
     * reference to an Activity, and returns the same queue on every later call.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts the current list reference, so the value shrinks after non-approved records are
        // removed and changes when getFilteredList swaps the list.
        return restaurantItemList.size();
    }
}

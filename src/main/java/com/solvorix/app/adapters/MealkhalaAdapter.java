/*
 * Binds a list of MealkhalaModel records to cards in a RecyclerView. Each card shows a name,
 * address and house number, and offers dial and SMS actions. A long press first posts the saved
 * login number and password to the ADMIN_CHECK endpoint. Only when the reply matches, or the
 * record belongs to the logged-in number, does a popup with update and delete options appear.
 * Update opens an edit dialog whose submit posts the edited fields to BASE_URL + "ads_update.php",
 * and delete asks for confirmation before posting to DELETE_API. All requests go through one
 * lazily built Volley queue, and a "successful" reply reopens MealkhalaActivity.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvorix.app.R;
import com.solvorix.app.activities.MealkhalaActivity;
import com.solvorix.app.models.MealkhalaModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MealkhalaAdapter extends RecyclerView.Adapter<MealkhalaAdapter.ViewHolder> {
    /**
     * Shared Volley queue, created on first use by requestQueue(Context) and then reused by every
     * request this adapter sends.
     */
    private RequestQueue requestQueue;

    /**
     * Backing list read by onBindViewHolder and getItemCount; getFilteredList replaces the
     * reference rather than copying the list.
     */
    List<MealkhalaModel> mealkhalaModels;

    /**
     * Most recently created edit dialog, kept in a field so the network callbacks can dismiss it
     * after the reply arrives; they dismiss whatever dialog this field points to at that moment.
     */
    private AlertDialog editPostAlertDialog;

    public MealkhalaAdapter(List<MealkhalaModel> mealkhalaModelList) {
        this.mealkhalaModels = mealkhalaModelList;
    }

    /**
     * Swaps in a new list, for example a search result, and redraws every visible row through
     * notifyDataSetChanged. The caller's list is kept by reference, so later changes to it appear
     * on the next bind.
     */
    public void getFilteredList(List<MealkhalaModel> mealkhalaModelList) {
        mealkhalaModels = mealkhalaModelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mealkhala_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // This record is captured by every listener below, so taps and long presses act on the
        // record bound at this time.
        MealkhalaModel mealkhalaModel = mealkhalaModels.get(position);

        holder.nameTV.setText(mealkhalaModel.getName());
        holder.addressTV.setText(mealkhalaModel.getAddress());

        holder.houseNoTV.setText(mealkhalaModel.getHouse_no());

        holder.callNow.setOnClickListener(view -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mealkhalaModel.getNumber()));
            view.getContext().startActivity(intent);
        });

        holder.messageTV.setOnClickListener(view -> {

            // An smsto: URI with ACTION_SENDTO opens a messaging app already addressed to the
            // record's number.
            Uri sms_uri = Uri.parse("smsto:" + mealkhalaModel.getNumber());
            Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
            holder.itemView.getContext().startActivity(sms_intent);
        });

        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The theme wrapper applies popupMenuStyle to this popup only, leaving the card's
                // own context unchanged.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // The menu listener is set up now, but the menu is only shown later, from the
                // ADMIN_CHECK response handler.
                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {

                        // The root view's context is used as the dialog's owner.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.mealkhala_edit_dialog,null);

                        EditText nameET = viewEdit.findViewById(R.id.nameET);
                        EditText numberET = viewEdit.findViewById(R.id.numberET);
                        EditText addressET = viewEdit.findViewById(R.id.addressET);
                        EditText houseNoET = viewEdit.findViewById(R.id.houseNoET);

                        TextView updateNow = viewEdit.findViewById(R.id.updateNow);

                        // Prefills the form with the record's current values, so untouched fields
                        // are sent back unchanged.
                        nameET.setText(mealkhalaModel.getName());
                        numberET.setText(mealkhalaModel.getNumber());
                        addressET.setText(mealkhalaModel.getAddress());
                        houseNoET.setText(mealkhalaModel.getHouse_no());

                        updateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The fields are read when the user taps update. They are final so
                                // that getParams, which Volley calls later while building the
                                // body, can capture them.
                                final String updateName = nameET.getText().toString();
                                final String updateNumber = numberET.getText().toString();
                                final String updateAddress = addressET.getText().toString();
                                final String updateHouseNo = houseNoET.getText().toString();
                                try {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Exact string match, so any other body, including
                                            // "successful" with extra whitespace, takes the
                                            // failure branch.
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                                Intent intent = new Intent(holder.itemView.getContext(), MealkhalaActivity.class);
                                                // FLAG_ACTIVITY_CLEAR_TOP closes any activities
                                                // above an existing MealkhalaActivity in the back
                                                // stack, returning to a fresh list.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            // The server identifies the record by "id" and checks
                                            // the caller with login_number and login_password.
                                            // These are read from the "loginInfo" preferences when
                                            // the request is built, and are null if they were
                                            // never saved.
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("action", "mealkhela");
                                            hashMap.put("id", mealkhalaModel.getId());
                                            hashMap.put("name", updateName);
                                            hashMap.put("number", updateNumber);
                                            hashMap.put("address", updateAddress);
                                            hashMap.put("house_no", updateHouseNo);
                                            hashMap.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            hashMap.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                                            return hashMap;
                                        }
                                    };
                                    // This local variable hides the field of the same name; the
                                    // helper returns the one shared queue.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                }catch (Exception e){
                                    // Only exceptions thrown while building or queuing the request
                                    // land here; network and server failures arrive in the error
                                    // listener instead.
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();


                    } else if (item.getItemId() == R.id.deleteUserOption) {

                        // The delete confirmation uses the card's own context; only the positive
                        // button sends a request.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(), MealkhalaActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        } else {
                                            Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        // Delete sends just the record id and the login
                                        // credentials, with the same "action" value as update.
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("action", "mealkhela");
                                        hashMap.put("id", mealkhalaModel.getId());
                                        hashMap.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        hashMap.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return hashMap;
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
                    // Returning false leaves the click unconsumed; the dialogs have already been
                    // shown by this point.
                    return false;
                });  //popupmenu

                // The credentials are read once per long press and reused both in the check
                // request and in its response comparison.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    // The popup appears when the reply equals the number twice followed by the
                    // password twice, e.g. number "12" and password "ab" expect "1212abab". It
                    // also appears when this record's user number equals the logged-in number.
                    // With no saved login both values are null, and the expected reply becomes
                    // "nullnullnullnull".
                    if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || mealkhalaModel.getUserNumber().equals(loginNumber)) {
                        popupMenu.show();
                    }

                }, error -> Log.d("adminCheck", error.toString()))
                {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> hashMap = new HashMap<>();
                        // Request body for the admin check: the literal action value plus the
                        // saved number and password.
                        hashMap.put("action", "action");
                        hashMap.put("number", loginNumber);
                        hashMap.put("password", loginPassword);
                        return hashMap;
                    }
                };  //end of string request

                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // Returning true consumes the long press. The popup appears asynchronously, only
                // after the check reply arrives.
                return true;
            }
        });

    }

    /**
     * Builds the queue once from the application context so the queue does not hold on to an
     * Activity. All callers here run on the main thread.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return mealkhalaModels.size();
    }

    /**
     * Caches the card's child views once per inflated item so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * callNow and messageTV are TextViews that act as buttons through the click listeners set
         * in onBindViewHolder.
         */
        TextView nameTV, messageTV, addressTV, houseNoTV, callNow;
        CardView itemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.nameTV);
            messageTV = itemView.findViewById(R.id.messageTV);
            addressTV = itemView.findViewById(R.id.addressTV);
            houseNoTV = itemView.findViewById(R.id.houseNoTV);
            callNow = itemView.findViewById(R.id.callNow);
            itemCV = itemView.findViewById(R.id.itemCV);
        }
    }
}

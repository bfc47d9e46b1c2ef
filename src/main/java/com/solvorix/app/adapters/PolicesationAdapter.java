/*
 * Binds a list of police station records to cards in a RecyclerView, each showing name, upazila,
 * address and a photo loaded by Glide, with taps that open the dialer or a maps search. A long
 * press first posts the stored login number and password to the admin-check endpoint. It shows an
 * update/delete popup menu only when the reply matches an expected echo of those credentials.
 * Update and delete send form POSTs with the record id and the same stored credentials, and on a
 * "successful" reply start PoliceActivity with CLEAR_TOP. All requests share one Volley queue per
 * adapter, created on first use.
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
import com.solvorix.app.activities.PoliceActivity;
import com.solvorix.app.models.PoliceStationModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicesationAdapter extends RecyclerView.Adapter<PolicesationAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) and then reused by every admin check, update
     * and delete started from this adapter.
     */
    private RequestQueue requestQueue;
    /**
     * Current rows, replaced wholesale by getFilteredList and read by position in onBindViewHolder
     * and for the item count.
     */
    List<PoliceStationModel> policeStationItemList;
    /**
     * Holds the edit dialog created last in the update flow; the update response and error
     * callbacks dismiss the dialog held here at the time they run.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * The list reference is kept as given, so the adapter reads the caller's list directly.
     */
    public PolicesationAdapter(List<PoliceStationModel> policeStationItemList) {
        this.policeStationItemList = policeStationItemList;
    }

    /**
     * Swaps in a new list reference, such as a search result, and redraws every row with
     * notifyDataSetChanged because no per-item diff is computed; an empty list makes getItemCount
     * return 0.
     */
    public void getFilteredList(List<PoliceStationModel> filteredPoliceStationList) {
        policeStationItemList = filteredPoliceStationList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the shared gov_item card layout with attachToRoot false, so parent supplies
        // only layout params and RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gov_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind reattaches all listeners, so a recycled holder never keeps the handlers of the
        // station it showed before.
        PoliceStationModel policeStationModel = policeStationItemList.get(position);
        holder.policeStationNameTV.setText(policeStationModel.getPoliceStationName());
        // Upazila and address are shown after fixed label prefixes.
        holder.govUpazilaTV.setText("উপজেলাঃ "+policeStationModel.getPoliceStationUpazila());
        holder.policeStationAddressTV.setText("ঠিকানাঃ "+policeStationModel.getPoliceStationAddress());

        // The photo URL is the BASE_URL resource followed by the folder path and the model's file
        // name; for a file name a.jpg it becomes BASE_URL + "photos/policestation_photos/a.jpg".
        // The logo drawable shows while loading.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+
                "photos/policestation_photos/"+policeStationModel.getPoliceStationPhotoUrl())
                .placeholder(R.drawable.logo).into(holder.policeStationPhotoIV);

        holder.policeStationCallNowTV.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed and the user still presses call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+policeStationModel.getPoliceStationNumber()));
            view.getContext().startActivity(intent);
        });
        holder.policeStationMapTV.setOnClickListener(view -> {
            // A geo URI with 0,0 coordinates and a q parameter asks the maps app to search for the
            // address text; setPackage limits the intent to the Google Maps package.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+policeStationModel.getPoliceStationAddress());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // These values are captured at bind time: the edit form is prefilled from them, and key is
        // the id posted by both update and delete.
        String policeStationName = policeStationModel.getPoliceStationName();
        String policeStationAddress = policeStationModel.getPoliceStationAddress();
        String policeStationNumber = policeStationModel.getPoliceStationNumber();
        String key = policeStationModel.getId();

        holder.policeStationItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Wraps the context in popupMenuStyle so the popup takes that theme.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                // The menu is built here but shown only after the admin check below succeeds;
                // returning false from this listener leaves the menu item unconsumed.
                popupMenu.setOnMenuItemClickListener(item -> {
                    int id = item.getItemId();
                    if (id == R.id.updateUserOption) {
                        // Uses the root view's context to build the edit dialog and to inflate its
                        // form with no parent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        LayoutInflater layoutInflater = LayoutInflater.from(view.getRootView().getContext());
                        View viewEdit = layoutInflater.inflate(R.layout.policestation_edit, null);
                        EditText policeStationNameET = viewEdit.findViewById(R.id.policestationNameET);
                        EditText policeStationAddressET = viewEdit.findViewById(R.id.policestationAddressET);
                        EditText policeStationNumberET = viewEdit.findViewById(R.id.policestationNumberET);

                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);
                        // The fields start with the values captured at bind time, not a fresh read
                        // of the model.
                        policeStationNameET.setText(policeStationName);
                        policeStationAddressET.setText(policeStationAddress);
                        policeStationNumberET.setText(policeStationNumber);

                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Field text is read when the button is pressed, and the resulting
                                // strings are captured by getParams.
                                String updateName = policeStationNameET.getText().toString();
                                String updateAddress = policeStationAddressET.getText().toString();
                                String updateNumber = policeStationNumberET.getText().toString();

                                try {
                                    // Posts to BASE_URL + "ads_update.php". Only the exact reply
                                    // "successful" counts as success; any other body is a failure,
                                    // and network or HTTP errors go to the error listener. Each
                                    // outcome dismisses the edit dialog.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                            holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                                        if (response.equals("successful")){
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                            // CLEAR_TOP clears activities above an existing
                                            // PoliceActivity in the task rather than stacking
                                            // another one on top.
                                            Intent intent = new Intent(holder.itemView.getContext(), PoliceActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        }
                                        else {
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }){
                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("action","police_station");
                                            hashMap.put("id", key);
                                            hashMap.put("policeStationName", updateName);
                                            hashMap.put("policeStationAddress", updateAddress);
                                            hashMap.put("policeStationNumber", updateNumber);
                                            hashMap.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            hashMap.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                            return hashMap;
                                        }
                                    };
                                    // The local variable only holds the shared queue returned by
                                    // the helper method of the same name.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                }catch (Exception e){
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);
                        editPostAlertDialog = builder.create();
                        // Cancelable, so back or an outside tap closes the form without sending
                        // anything.
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    } else if (id == R.id.deleteUserOption) {
                        // The request is sent only from this dialog's Delete button.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                // Posts to the DELETE_API resource URL with the same action and id
                                // as the update, plus the credentials. An exact "successful" reply
                                // starts PoliceActivity as in the update flow; anything else shows
                                // a failure toast.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                        holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            if (response.equals("successful")){
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), PoliceActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            }
                                            else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("action","police_station");
                                        hashMap.put("id", key);
                                        hashMap.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        hashMap.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                                        return hashMap;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);

                            }catch (Exception e){
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Cancel only closes the dialog.
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }
                    return false;
                });

                // the option menu is shown only if the server confirms the stored login as an admin
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
                // Credentials are read once per long press and reused for both the request and the
                // reply comparison; either is null if no login was stored.
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // Success requires the reply to equal number, number, password, password joined
                // with no separator; for number 123 and password pw the reply must be
                // "123123pwpw". Any other reply leaves the menu hidden, and errors are only
                // logged.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword)) {
                        popupMenu.show();
                    }
                }, error -> Log.d("adminCheck", error.toString())){
                    @Nullable
                    @Override
                    protected Map<String, String> getParams(){
                        Map<String, String> map = new HashMap<>();
                        // The action field is sent with the literal value "action".
                        map.put("action","action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // Returning true consumes the long press so no click is also delivered; the menu
                // appears later, asynchronously, if at all.
                return true;
            }
        });
    }

    /**
     * Creates the queue on the first call and returns the same one afterwards; building it from
     * the application context keeps the long-lived queue from holding the activity.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so the count reflects the latest getFilteredList call.
        return policeStationItemList.size();
    }

    /**
     * Caches the card's views once per inflated layout so binding avoids repeated findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView policeStationNameTV, govUpazilaTV, policeStationAddressTV, policeStationMapTV, policeStationCallNowTV;
        ImageView policeStationPhotoIV;
        CardView policeStationItemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // The layout uses gov-prefixed ids, and each one is mapped to a police station field
            // here.
            policeStationNameTV = itemView.findViewById(R.id.govNameTV);
            govUpazilaTV = itemView.findViewById(R.id.govUpazilaTV);
            policeStationAddressTV = itemView.findViewById(R.id.govAddressTV);
            policeStationMapTV = itemView.findViewById(R.id.govMapTV);
            policeStationCallNowTV = itemView.findViewById(R.id.govCallNowTV);
            policeStationPhotoIV = itemView.findViewById(R.id.govPhotoIV);
            policeStationItemCV = itemView.findViewById(R.id.govItemCV);
        }
    }
}

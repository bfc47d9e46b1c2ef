/*
 * Lists police stations with options to call or map each one, and offers edit and delete to users
 * who pass an admin check. Each row shows the position, station name, upazila and address, most
 * with a fixed label before them. A long press builds a popup menu but shows it only if a POST to
 * ADMIN_CHECK returns a string built from the stored login. From the menu, update opens an edit
 * dialog that posts to BASE_URL plus "ads_update.php", and delete asks for confirmation and then
 * posts to DELETE_API, both with action "police" and the row id. On a "successful" reply, both
 * reopen PoliceActivity with CLEAR_TOP to show the new data. All requests go through one queue
 * that is created on first use.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvorix.app.R;
import com.solvorix.app.activities.PoliceActivity;
import com.solvorix.app.models.PoliceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoliceAdapter extends RecyclerView.Adapter<PoliceAdapter.ViewHolder> {
    /**
     * Filled on first use by requestQueue(Context) and reused for every later request from any
     * row.
     */
    private RequestQueue requestQueue;

    List<PoliceModel> policeItemList;
    /**
     * Refers to the most recently created edit dialog; the update callbacks dismiss whatever it
     * points to when they run, not the dialog that sent the request.
     */
    private AlertDialog editPostAlertDialog;

    /**
     * Swaps in the new list reference and redraws every row; a null list would make getItemCount
     * throw a NullPointerException.
     */
    public void getFilteredList(List<PoliceModel> filteredPoliceList) {

        policeItemList = filteredPoliceList; // setting new filtered list

        notifyDataSetChanged();

    }

    public PoliceAdapter(List<PoliceModel> policeItemList) {

        this.policeItemList = policeItemList;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.police_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PoliceModel policeModel= policeItemList.get(position);




        holder.policePositionTV.setText(policeModel.getPolicePosition());
        // Each of these labels is joined to the value by string concatenation, so a null field
        // prints as "null".
        holder.policeStationNameTV.setText("\u09a5\u09be\u09a8\u09be\u09b0 \u09a8\u09be\u09ae\u0983 "+policeModel.getPoliceStationName());
        holder.policePoliceStationUpazilaTV.setText("\u0989\u09aa\u099c\u09c7\u09b2\u09be\u0983 "+policeModel.getPoliceStationUpazila());
        holder.policeStationAddressTV.setText("\u09a5\u09be\u09a8\u09be\u09b0 \u09a0\u09bf\u0995\u09be\u09a8\u09be\u0983 "+policeModel.getPoliceStationAddress());




        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        holder.policeCallNowTV.setOnClickListener(view -> {


            Intent i = new Intent(Intent.ACTION_DIAL);

            i.setData(Uri.parse("tel:"+policeModel.getPoliceNumber()));
            view.getContext().startActivity(i);


        });

        // Coordinates 0,0 with a q query make the map app search by text: the station name and
        // address joined by one space. setPackage limits the intent to the one named maps app.
        holder.policeMapTV.setOnClickListener(view -> {


            // Create a Uri from an intent string. Use the result to create an Intent.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+ policeModel.getPoliceStationName()+" "+policeModel.getPoliceStationAddress());

            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");


            // Attempt to start an activity that can handle the Intent
            view.getContext().startActivity(mapIntent);




        });


        // Captured at bind time for the menu actions: the edit dialog is pre-filled from these
        // values, and key is the id sent with both update and delete.
        final String policeNumber = policeModel.getPoliceNumber();
        final String policePosition = policeModel.getPolicePosition();
        final String policeStationName = policeModel.getPoliceStationName();
        final String policeStationAddress = policeModel.getPoliceStationAddress();
        final String key = policeModel.getId();

        // long listener
        holder.policeItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The theme wrapper styles only the popup menu; the same wrapper is later used as
                // the Toast context in both catch blocks.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);

                PopupMenu popupMenu = new PopupMenu(wrapper,view);

                popupMenu.inflate(R.menu.user_option_menu);

                // Handles just the update and delete ids; any other menu item falls through to
                // return false.
                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption){

                        // 1. Instantiate an AlertDialog.Builder with its constructor.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // 2. Chain together various setter methods to set the dialog characteristics
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.police_edit,null);

                        // These views come from police_edit, which is inflated with no parent and
                        // then set as the dialog's view.
                        EditText policeNumberET = viewEdit.findViewById(R.id.policeNumberET);
                        EditText policePositionET = viewEdit.findViewById(R.id.policePositionET);
                        EditText policeStationNameET = viewEdit.findViewById(R.id.policeStationNameET);
                        EditText policeStationAddressET = viewEdit.findViewById(R.id.policeStationAddressET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // show previous data on update
                        policeNumberET.setText(policeNumber);
                        // Pre-filled with the values from the last bind, not values fetched again
                        // from the server.
                        policePositionET.setText(policePosition);
                        policeStationNameET.setText(policeStationName);
                        policeStationAddressET.setText(policeStationAddress);

                        // Only this button sends the update; closing the dialog any other way
                        // sends nothing, since the dialog is cancelable.
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // These locals shadow the bind-time values, so getParams sends the
                                // edited text while key still holds the original id.
                                final String policeNumber = policeNumberET.getText().toString();
                                final String policePosition = policePositionET.getText().toString();
                                final String policeStationName = policeStationNameET.getText().toString();
                                final String policeStationAddress = policeStationAddressET.getText().toString();

                                try {

                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php"
                                            , response -> {

                                        // Only an exact "successful" reply counts. Then the dialog
                                        // is dismissed and PoliceActivity is started with
                                        // CLEAR_TOP, which finishes any activities above an
                                        // existing instance, so the list reloads.
                                        if (response.equals("successful")) {

                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();

                                            // alertDialog dismiss
                                            editPostAlertDialog.dismiss();

                                            Intent intent = new Intent(holder.itemView.getContext(), PoliceActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);

                                        } else {

                                            // On failure the dialog is still dismissed, so the
                                            // user's edits are lost and they must reopen the menu
                                            // to retry.
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();

                                            // alertDialog dismiss
                                            editPostAlertDialog.dismiss();

                                        }

                                    }, error -> {

                                        // A network or server error also dismisses the dialog.
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                                        // alertDialog dismiss
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> paramV = new HashMap<>();

                                            paramV.put("action","police");

                                            paramV.put("id", key);
                                            paramV.put("policeNumber", policeNumber);
                                            paramV.put("policePosition", policePosition);
                                            paramV.put("policeStationName", policeStationName);
                                            paramV.put("policeStationAddress", policeStationAddress);
                                            // Login values are read from preferences at send time,
                                            // the same way the admin check reads them.
                                            paramV.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            paramV.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                                            return paramV;

                                        }
                                    };

                                    // Uses the shared queue, so repeated updates do not each build
                                    // a new one.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);

                                }catch (Exception e){

                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                                }



                            }
                        });
                        // 3. Set the view, then create and show the dialog
                        builder.setView(viewEdit);
                        // Stored in the field before show() so the request callbacks above can
                        // dismiss it; opening another edit dialog replaces this reference.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();


                    }
                    else if (item.getItemId() == R.id.deleteUserOption){

                        // This confirmation dialog is separate from editPostAlertDialog; its
                        // buttons close it themselves.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());

                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {

                                // The delete URL comes from its own DELETE_API string resource
                                // rather than from BASE_URL plus a path.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API)
                                        , response -> {

                                    // On an exact "successful" reply, PoliceActivity is reopened
                                    // with CLEAR_TOP in the same way as after an update.
                                    if (response.equals("successful")) {

                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), PoliceActivity.class);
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
                                        Map<String, String> paramV = new HashMap<>();

                                        // Delete sends only the action, the row id and the login
                                        // pair, with no station fields.
                                        paramV.put("action","police");

                                        paramV.put("id", key);
                                        paramV.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        paramV.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));


                                        return paramV;
                                    }
                                };

                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);

                            }catch (Exception e){

                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();

                            }

                        });

                        // Cancel just closes the confirmation dialog; no request is made.
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {

                            dialogInterface.dismiss();

                        });

                        builderDelete.show();
                    }

                    // The menu is already built here but is shown only from the admin-check
                    // response further down.
                    return false;
                });


                // trying to check whether this is admin or not
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);


                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        response -> {

                            // The reply must equal the number twice followed by the password
                            // twice; for number "12" and password "ab" the expected reply is
                            // "1212abab". Missing preferences give null, which concatenates as
                            // "null".
                            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword )){

                                popupMenu.show();

                            }


                        }, error -> Log.d("adminCheck", error.toString()))
                {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // The action parameter is the literal string "action".
                        params.put("action", "action");
                        params.put("number",loginNumber);
                        params.put("password",loginPassword);
                        return params;
                    }
                };

                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                // Long press returns true below, before this reply arrives, so the press is
                // consumed even when the menu never shows.
                requestQueue.add(stringRequest);
                // trying to check whether this is admin or not end


                return true;
            }
        });


    }



    /**
     * Built once from the application context of the first caller, so the queue does not keep the
     * row's activity context.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {

        // Counts whatever list was last set by the constructor or getFilteredList.
        return policeItemList.size();

    }



    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Three of these fields are bound to layout ids with different names, such as
         * policeStationNameTV to policePoliceStationNameTV, so search the layout by id rather than
         * by field name.
         */
        TextView policePositionTV, policeStationNameTV, policePoliceStationUpazilaTV, policeStationAddressTV, policeCallNowTV, policeMapTV;
        CardView policeItemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            policePositionTV = itemView.findViewById(R.id.policePositionTV);
            policeStationNameTV = itemView.findViewById(R.id.policePoliceStationNameTV);
            policePoliceStationUpazilaTV = itemView.findViewById(R.id.policePoliceStationUpazilaTV);
            policeStationAddressTV = itemView.findViewById(R.id.policePoliceStationAddressTV);
            policeCallNowTV = itemView.findViewById(R.id.policeCallNowTV);
            policeMapTV = itemView.findViewById(R.id.policeMapTV);
            // The card is the long-press target that starts the admin check and the popup menu.
            policeItemCV = itemView.findViewById(R.id.policeItemCV);

        }
    }
}

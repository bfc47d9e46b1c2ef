/*
 * Shows emergency service entries, each a title and a phone number, in a RecyclerView, and lets an
 * admin edit or delete them on the server. Tapping a row's call icon opens the dialer. A long
 * press on the card first posts the stored login to an admin-check endpoint, and the edit/delete
 * popup opens only if the reply matches. Edit and delete each send a Volley form request carrying
 * the login number and password saved in the "loginInfo" preferences. A "successful" reply reopens
 * EmergencyserviceActivity, and every request goes through one lazily created queue.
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvorix.app.R;
import com.solvorix.app.activities.EmergencyserviceActivity;
import com.solvorix.app.models.EmserviceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmergencyserviceAdapter extends RecyclerView.Adapter<EmergencyserviceAdapter.ViewHolder>{
    /**
     * Created on first use by requestQueue(Context) and then reused for every request this adapter
     * sends, including the admin check, update and delete.
     */
    private RequestQueue requestQueue;

    /**
     * This is the caller's own list object, not a copy, so changes the caller makes to it appear
     * after the next notify call. getFilteredList replaces it with another list.
     */
    List<EmserviceModel> emergencyModels;
    /**
     * Holds the most recently created edit dialog. The update callbacks dismiss whichever dialog
     * this field holds when the reply arrives.
     */
    private AlertDialog editPostAlertDialog;

    public EmergencyserviceAdapter(List<EmserviceModel> emserviceItemList) {
        emergencyModels = emserviceItemList;
    }


    /**
     * Points the adapter at the given list, for example a search result, and redraws every row.
     * The full notifyDataSetChanged is used because nothing here works out which items changed.
     */
    public void getFilteredList(List<EmserviceModel> filteredEmserviceList) {
        emergencyModels = filteredEmserviceList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public EmergencyserviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so that the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_item, parent, false);
        return new EmergencyserviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmergencyserviceAdapter.ViewHolder holder, int position) {
        // Listeners are set again on every bind, so a recycled holder always acts on the model it
        // currently shows. They capture this model and holder.
        EmserviceModel emserviceModel = emergencyModels.get(position);
        holder.emserviceTitleTV.setText(emserviceModel.getEmserviceTitle());
        holder.emserviceNumberTV.setText(emserviceModel.getEmserviceNumber());

        holder.callNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call, so no call permission is needed. For the number 999 the
                // data URI is tel:999.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + emserviceModel.getEmserviceNumber()));
                view.getContext().startActivity(intent);
            }
        });







        holder.emserviceCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The popup is themed with popupMenuStyle. It is built here but shown only from
                // the admin-check response further down.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // Runs when the user picks a popup item. The update item opens the edit dialog,
                // the delete item opens a confirmation dialog, and any other item does nothing.
                popupMenu.setOnMenuItemClickListener(item -> {
                    if(item.getItemId() == R.id.updateUserOption){
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        final View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.emservice_edit_dialog, null);


                        EditText titleET = viewEdit.findViewById(R.id.titleET);
                        EditText numberET = viewEdit.findViewById(R.id.numberET);
                        TextView updateNow  = viewEdit.findViewById(R.id.updateNow);

                        // The fields start filled with the current title and number, so saving
                        // without edits resends the same values.
                        titleET.setText(emserviceModel.getEmserviceTitle());
                        numberET.setText(emserviceModel.getEmserviceNumber());


                        updateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The text is read when Update is tapped, not when the dialog
                                // opens, so the request carries whatever the user typed.
                                String updateTitle = titleET.getText().toString();
                                String updateNumber = numberET.getText().toString();


                                try {
                                    // Posts form fields to BASE_URL followed by ads_update.php.
                                    // Only the exact reply "successful" counts as success, and any
                                    // other body is reported as a failed update.
                                    StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                            // With CLEAR_TOP, any activities stacked above an
                                            // existing EmergencyserviceActivity are removed, so
                                            // the list screen comes back after the edit.
                                            Intent intent = new Intent(holder.itemView.getContext(), EmergencyserviceActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);

                                        } else {
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }

                                    }, error -> {
                                        // Network and HTTP errors land here. The dialog is closed
                                        // in every outcome, so to retry the user has to long-press
                                        // the card again.
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        // Volley calls this when it builds the request body, so
                                        // the login values are read from preferences at send time.
                                        // FilmAdapter posts to the same endpoint with action
                                        // "film", and here the action value "emservice" is what
                                        // tells these records apart.
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("action", "emservice");
                                            params.put("id", emserviceModel.getId());
                                            params.put("title", updateTitle);
                                            params.put("number", updateNumber);
                                            params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                            return params;
                                        }
                                    };
                                    // Volley runs the request off the main thread and delivers
                                    // both listeners back on the main thread, which is why they
                                    // can show Toasts and touch the dialog.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                } catch (Exception e) {
                                    // This catches only failures while building or queueing the
                                    // request. Failures of the request itself go to the error
                                    // listener above.
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);
                        // The dialog is stored in the field before it is shown, so the reply
                        // callbacks can dismiss it.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    }else if (item.getItemId()==R.id.deleteUserOption){
                        // Deleting asks for confirmation first. Nothing is sent unless Delete is
                        // pressed, and cancel just closes the dialog.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                // Posts the record id and stored login to the DELETE_API endpoint.
                                // As with update, only the exact reply "successful" reloads the
                                // screen.
                                StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EmergencyserviceActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("action", "emservice");
                                        params.put("id", emserviceModel.getId());
                                        params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return params;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);

                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) ->
                                dialogInterface.dismiss()

                        );
                        builderDelete.show();
                    }
                    // Returning false reports the menu click as not consumed. The chosen dialog
                    // has already been opened by this point.
                    return false;
                });

                // Reads the saved login. If nothing is stored, both values are null.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // The menu opens only if the reply equals the login number twice followed by the
                // password twice. For number 123 and password pw, the expected reply is
                // 123123pwpw. Any other reply leaves the menu hidden.
                StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, response -> {
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                        popupMenu.show();
                    }
                }, error -> {
                    // An error is only logged, so a network failure looks the same to the user as
                    // a failed admin check: no menu appears.
                    Log.d("adminCheck", error.toString());
                }) {
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);
                // Returns true straight away to consume the long press, before the admin check has
                // replied. The menu appears later, from the response callback.
                return true;
            }
        });
    }

    /**
     * Lazily creates one queue per adapter from the application context, so the queue does not
     * hold on to the activity. Every caller here runs on the main thread.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts the list currently in use, which may be a filtered one.
        return emergencyModels.size();
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView emserviceTitleTV;
        TextView emserviceNumberTV;
        ImageView callNow;
        CardView emserviceCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            emserviceTitleTV = itemView.findViewById(R.id.emserviceName);
            emserviceNumberTV = itemView.findViewById(R.id.emserviceNumber);
            callNow = itemView.findViewById(R.id.callNow);
            emserviceCV  = itemView.findViewById(R.id.emserviceCV);


        }
    }
}

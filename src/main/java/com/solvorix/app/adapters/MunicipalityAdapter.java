/*
 * Shows municipality contacts as RecyclerView cards, each with a photo, labelled fields and a
 * tap-to-dial action, and lets permitted users edit or delete an entry on the server.
 * onBindViewHolder fills a ViewHolder from the model at the given position and attaches the
 * listeners. A long press first posts the stored login number and password to the admin-check
 * endpoint, and the popup menu appears only on a matching reply or an owner match. The menu opens
 * an edit dialog or a delete confirmation, each sending a form POST through one lazily created
 * Volley queue; on "successful" it relaunches MunicipalityActivity. The edit dialog is kept in a
 * field so the request callbacks can close it.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.MunicipalityActivity;
import com.solvorix.app.models.MunicipalityModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MunicipalityAdapter extends RecyclerView.Adapter<MunicipalityAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) and then reused for every admin-check, update
     * and delete request this adapter sends.
     */
    private RequestQueue requestQueue;

    /**
     * Holds the edit dialog opened most recently; the update callbacks dismiss whatever this field
     * holds when their reply arrives, which is the newest dialog if several were opened.
     */
    private AlertDialog editPostAlertDialog;
     /**
      * Package-private and not copied: the adapter keeps the caller's list reference, so changes
      * to that list appear only after a notify call.
      */
     List<MunicipalityModel> municipalityModelList;

    /**
     * Stores the given list as is; getItemCount calls size() on it, so it must not be null.
     */
    public MunicipalityAdapter(List<MunicipalityModel> municipalityModels) {
        municipalityModelList = municipalityModels;
    }

    /**
     * Returns nothing: it swaps in the filtered list and redraws every row with
     * notifyDataSetChanged, since no per-item change information is computed.
     */
    public void getFilteredList(List<MunicipalityModel> filteredlist) {
        municipalityModelList = filteredlist;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself, while
        // passing parent still lets the layout's size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.municipality_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position indexes the current list, which getFilteredList may have replaced.
        MunicipalityModel municipalityModel = municipalityModelList.get(position);

        // Each text view gets a fixed label prefix followed by the model value; a null value shows
        // as the text null through string concatenation.
        holder.nameTV.setText("নামঃ "+municipalityModel.getName());
        holder.designationTV.setText("পদবীঃ "+municipalityModel.getDesignation());
        holder.upazilaTV.setText("থানাঃ "+municipalityModel.getUpazila());
        holder.unionTV.setText("ইউনিয়নঃ "+municipalityModel.getUnion());
        holder.wordNoTV.setText("ওয়ার্ড নং - "+municipalityModel.getWord_no());

        // glide library for showing images ...
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/municipality_photos/" + municipalityModel.getPhotoUrl()).placeholder(R.drawable.logo).into(holder.photoIV);

        // Tapping the call label opens the dialer with the number filled in; ACTION_DIAL leaves
        // the user to place the call, so no call permission is needed.
        holder.callTV.setOnClickListener(view -> {

            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // For a stored number 12345 the data URI becomes tel:12345.
            callIntent.setData(Uri.parse("tel:"+municipalityModel.getNumber()));
            view.getContext().startActivity(callIntent);

        });

        // These values are copied at bind time and used to prefill the edit dialog, so it shows
        // what the row had when it was last bound.
        String name = municipalityModel.getName();
        String number = municipalityModel.getNumber();
        String designation = municipalityModel.getDesignation();
        String upazila = municipalityModel.getUpazila();
        String union = municipalityModel.getUnion();
        String word_no = municipalityModel.getWord_no();
        // The server record id; both the update and the delete request send it as id.
        String key = municipalityModel.getId();

        // long press shows the edit/delete menu to an admin or the item's owner
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            // Returns true after only queueing the admin check, so the long press is consumed at
            // once and the menu, if any, appears later from the response callback.
            @Override
            public boolean onLongClick(View view) {

                // Wraps the view's context in the popupMenuStyle theme so the popup takes that
                // style instead of the activity theme.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);

                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu
                        .setOnMenuItemClickListener(item -> {

                            // Edit path: builds a dialog from municipality_edit, prefills it from
                            // the bind-time values, and posts the edited fields when the update
                            // button is tapped.
                            if (item.getItemId() == R.id.updateUserOption) {

                                // ovo kono dialog box create kore user update er kaj korbe korbe...
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                // Inflated with a null parent because the dialog supplies the
                                // container when setView is called.
                                View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.municipality_edit, null);

                                EditText nameET = viewEdit.findViewById(R.id.nameET);
                                EditText numberET = viewEdit.findViewById(R.id.numberET);
                                EditText unionET = viewEdit.findViewById(R.id.unionET);
                                EditText word_noET = viewEdit.findViewById(R.id.wordNoET);
                                EditText upazilaET = viewEdit.findViewById(R.id.upazilaET);
                                EditText designationET = viewEdit.findViewById(R.id.designationET);
                                TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                                nameET.setText(name);
                                numberET.setText(number);
                                unionET.setText(union);
                                word_noET.setText(word_no);
                                upazilaET.setText(upazila);
                                designationET.setText(designation);

                                // The fields are read only when this button is tapped, so whatever
                                // the user typed is what gets sent.
                                updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // ovo sab gula user er new details ...
                                        String newName = nameET.getText().toString();
                                        String newNumber = numberET.getText().toString();
                                        String newUnion = unionET.getText().toString();
                                        String newWordNo = word_noET.getText().toString();
                                        String newUpazila = upazilaET.getText().toString();
                                        String newDesignation = designationET.getText().toString();

                                        // ovo diye user er details update hobe ...
                                        try {

                                            // The update posts to BASE_URL followed by
                                            // ads_update.php, tagging the body with action
                                            // municipality alongside the record id.
                                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",response -> {
                                                // Only the exact reply successful counts as success;
                                                // any other body, even with extra whitespace, takes
                                                // the failure branch.
                                                if (response.equals("successful")){
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();

                                                    // refresh activity
                                                    Intent i = new Intent(holder.itemView.getContext(), MunicipalityActivity.class);
                                                    // With FLAG_ACTIVITY_CLEAR_TOP alone, an existing
                                                    // MunicipalityActivity in the task is finished
                                                    // together with anything above it and started again,
                                                    // rather than a second copy being stacked.
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(i);

                                                }else {
                                                    // A refused update still closes the dialog, so the
                                                    // user must reopen it to try again.
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }
                                            }, error -> {
                                                // Network or HTTP errors close the dialog as well.
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }) {
                                                // Volley calls getParams when it builds the
                                                // form-encoded body, so the map carries the values
                                                // read from the dialog in onClick.
                                                @Override
                                                protected Map<String, String> getParams() {
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("action","municipality");
                                                    params.put("id",key);
                                                    params.put("name",newName);
                                                    params.put("number",newNumber);
                                                    params.put("designation",newDesignation);
                                                    params.put("upazila",newUpazila);
                                                    params.put("union",newUnion);
                                                    params.put("word_no",newWordNo);
                                                    // The login number and password are read from the
                                                    // loginInfo preferences at send time and sent with
                                                    // the edit; either is null if nothing was saved.
                                                    params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                                    params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                                    return params;
                                                }
                                            };
                                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                            requestQueue.add(stringRequest);
                                        }catch (Exception e){
                                            // Only exceptions from building or queueing the
                                            // request land here; failures of the network call
                                            // arrive in the error listener instead.
                                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                builder.setView(viewEdit);
                                // Stored in the field before show so the request callbacks above
                                // can dismiss this dialog.
                                editPostAlertDialog = builder.create();
                                // Cancelable lets back or an outside tap close the dialog without
                                // sending anything.
                                editPostAlertDialog.setCancelable(true);
                                editPostAlertDialog.show();

                            } else if (item.getItemId() == R.id.deleteUserOption) {

                                // Delete path: asks for confirmation first and only posts to
                                // DELETE_API when the Delete button is pressed.
                                AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());

                                builderDelete.setTitle("Are you sure?");
                                builderDelete.setIcon(R.drawable.logo_just);
                                builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                                    try {

                                        // Unlike the update, the delete URL is the DELETE_API
                                        // string resource as is, and the body carries only action,
                                        // id and the login pair.
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                            if (response.equals("successful")) {

                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                // On success the activity is relaunched with
                                                // CLEAR_TOP, the same way as after an update.
                                                Intent intent = new Intent(holder.itemView.getContext(), MunicipalityActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);

                                            } else {
                                                // A failed delete only shows a message; the
                                                // confirmation dialog has already closed on the
                                                // button press.
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                            @Override
                                            protected Map<String, String> getParams() {
                                                Map<String, String> params = new HashMap<>();
                                                params.put("action", "municipality");
                                                params.put("id", key);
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
                                builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                                builderDelete.show();
                            }
                            return false;
                        });

                // ovo kode diye login user chek kora hobe and oi user er details ekta pass ta dhore dibe
                SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                // Either value is null when no login is stored, in which case the expected reply
                // below is built from the text null.
                String loginNumber = sharedPreferences.getString("number",null);
                String loginPassword = sharedPreferences.getString("password",null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // request
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu appears when the reply equals the number twice followed by the
                    // password twice, e.g. number 123 and password ab expect 123123abab, or when
                    // the row's user number equals the stored login number, so owners see it for
                    // their own entries.
                    if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || municipalityModel.getUserNumber().equals(loginNumber)){
                        // Shown from the response callback, so it appears only after the round
                        // trip; on a network error the failure is only logged and no menu appears.
                        popupMenu.show();
                    }

                }, error -> Log.d("adminCheck",error.toString())){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // The body carries the stored credentials under number and password, with
                        // action set to the literal text action.
                        params.put("action","action");
                        params.put("number",loginNumber);
                        params.put("password",loginPassword);
                        return params;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                return true;
            }
        });

    }

    /**
     * Lazily creates one queue per adapter; the application context is passed so the queue does
     * not hold on to the activity that owns this view.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which after getFilteredList is the filtered one.
        return municipalityModelList.size();
    }

    /**
     * Looks up the row's views once at creation so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV , designationTV, upazilaTV, unionTV, callTV, wordNoTV;
        ImageView photoIV;
        CardView itemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTV = itemView.findViewById(R.id.nameTV);
            designationTV = itemView.findViewById(R.id.designationTV);
            upazilaTV = itemView.findViewById(R.id.upazilaTV);
            unionTV = itemView.findViewById(R.id.unionTV);
            // The photo ImageView carries the id photoTV in the layout.
            photoIV = itemView.findViewById(R.id.photoTV);
            itemCV = itemView.findViewById(R.id.itemCV);
            callTV = itemView.findViewById(R.id.callTV);
            wordNoTV = itemView.findViewById(R.id.wordNoTV);
        }
    }

}

/*
 * Binds AdminModel records to moderator cards in a RecyclerView. The number is shown at once,
 * while name, profession and photo are filled from a per-row POST to BASE_URL + "user_info.php". A
 * long press posts the logged-in credentials to ADMIN_CHECK and shows an update/delete popup only
 * when the reply matches. Update opens a dialog prefilled with the moderator's number and password
 * and posts "moderator_update" to ads_update.php, while delete confirms and posts
 * "moderator_delete" to DELETE_API. Successful replies start MainActivity, and every request goes
 * through one lazily built Volley queue held by the adapter.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.models.AdminModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorAdapter extends RecyclerView.Adapter<ModeratorAdapter.ViewHolder> {

    /**
     * Backing list for binding and item count; getFilteredList replaces the reference rather than
     * copying the list.
     */
    List<AdminModel> adminItemList;
    /**
     * Edit dialog last shown; the cancel button and the network callbacks dismiss whatever this
     * field holds when they run.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Shared Volley queue, created on first use by requestQueue(Context).
     */
    private RequestQueue requestQueue;

    public ModeratorAdapter(List<AdminModel> adminItemList) {
        this.adminItemList = adminItemList;
    }

    /**
     * Replaces the displayed list with the given one and rebinds all visible rows.
     */
    public void getFilteredList(List<AdminModel> filteredAdminList) {
        adminItemList = filteredAdminList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The number label is set right away; name, profession and photo wait for the user_info
        // reply further down.
        AdminModel adminModel = adminItemList.get(position);
        holder.numberTV.setText("নাম্বারঃ " + adminModel.getNumber());

        // These values are captured at bind time and used by the popup's edit form and by the
        // update and delete requests.
        String number = adminModel.getNumber();
        String password = adminModel.getPassword();
        String key = adminModel.getId();

        holder.adminCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.admin_dialog,null);

                        EditText numberET = viewEdit.findViewById(R.id.numberET);
                        EditText passwordET = viewEdit.findViewById(R.id.passwordET);
                        Button submitBTN = viewEdit.findViewById(R.id.submitBTN);
                        Button cancelBTN = viewEdit.findViewById(R.id.cancelBTN);

                        numberET.setText(number);
                        passwordET.setText(password);
                        // editPostAlertDialog is assigned before the dialog is shown, so it is
                        // already set when cancel can be tapped.
                        cancelBTN.setOnClickListener(v -> editPostAlertDialog.dismiss());

                        submitBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Read at tap time and kept final for capture by getParams, which
                                // Volley calls later.
                                final String numberUpdated = numberET.getText().toString();
                                final String passwordUpdated = passwordET.getText().toString();
                                try {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                                // No intent flags are set here, so a new
                                                // MainActivity is started on top of the current
                                                // stack.
                                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));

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
                                            // Sends the row's id, the edited number and password,
                                            // and the logged-in credentials from the "loginInfo"
                                            // preferences, which are null if never saved.
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("action", "moderator_update");
                                            hashMap.put("id", key);
                                            hashMap.put("number", numberUpdated);
                                            hashMap.put("password", passwordUpdated);
                                            hashMap.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            hashMap.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                                            return hashMap;
                                        }
                                    };

                                    requestQueue(holder.itemView.getContext()).add(stringRequest);
                                }catch (Exception e){
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();


                    } else if (item.getItemId() == R.id.deleteUserOption) {

                        // Confirmation dialog; nothing is sent unless the user presses Delete.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));

                                        } else {
                                            Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        // Delete needs only the moderator id plus the logged-in
                                        // credentials.
                                        hashMap.put("action", "moderator_delete");
                                        hashMap.put("id", key);
                                        hashMap.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        hashMap.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return hashMap;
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
                    // Returning false leaves the menu click unconsumed; any dialog is already
                    // shown by now.
                    return false;
                });  //popupmenu

                // The credentials are read once per long press and used both in the check body and
                // in the reply comparison.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    // The popup appears only when the reply equals the number twice followed by
                    // the password twice, e.g. "12" and "ab" expect "1212abab". Unlike the
                    // meal-list adapter, there is no ownership branch here.
                    if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword)) {
                        popupMenu.show();
                    }

                }, error -> Log.d("adminCheck", error.toString()))
                {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("action", "action");
                        hashMap.put("number", loginNumber);
                        hashMap.put("password", loginPassword);
                        return hashMap;
                    }
                };  //end of string request

                // The check is asynchronous; the popup appears only after this request's reply.
                requestQueue(holder.itemView.getContext()).add(stringRequest);

                // Consumes the long press so that no ordinary click follows it.
                return true;
            }
        });

        // This request is sent on every bind, so scrolling a row back into view fetches its
        // profile again.
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "user_info.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {
                try {
                    // A missing key makes getString throw JSONException, which skips the remaining
                    // updates and leaves the row's earlier text in place.
                    JSONObject jsonObject = new JSONObject(response);
                    String name = jsonObject.getString("name");
                    String profession = jsonObject.getString("profession");
                    String photo = jsonObject.getString("photo");
                    holder.nameTV.setText("নামঃ "+name);
                    holder.professionTV.setText("পেশাঃ "+profession);
                    if (photo != null){
                        try {
                            // The photo value is a file name appended to BASE_URL +
                            // "photos/user_photos/"; the avatar drawable shows while the image
                            // loads.
                            Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+photo)
                                    .placeholder(R.drawable.avatar).into(holder.userPhotoIV);
                        }catch (Exception e){
                            Toast.makeText(holder.itemView.getContext(), "Profile image not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed replies are only logged; the row keeps its number label and
                    // whatever name and profession it showed before.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failure: only a toast is shown, and the row keeps its previous
                // contents.
                Toast.makeText(holder.itemView.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The profile lookup uses this row's own number and password, not the logged-in
                // user's credentials.
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("number", adminModel.getNumber());
                hashMap.put("password", adminModel.getPassword());

                return hashMap;
            }
        };
        requestQueue(holder.itemView.getContext()).add(stringRequest);
    }

    /**
     * Builds the queue once from the application context and returns the same instance on every
     * later call.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return adminItemList.size();
    }

    /**
     * Holds the card's child views, looked up once when the item is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView numberTV, nameTV, professionTV;
        CardView adminCV;
        ImageView userPhotoIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            numberTV = itemView.findViewById(R.id.numberTV);
            nameTV = itemView.findViewById(R.id.nameTV);
            professionTV = itemView.findViewById(R.id.professionTV);
            adminCV = itemView.findViewById(R.id.adminCV);
            userPhotoIV = itemView.findViewById(R.id.userPhotoIV);
        }
    }
}

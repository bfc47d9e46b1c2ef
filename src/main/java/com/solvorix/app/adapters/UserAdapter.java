/*
 * Shows a list of UserModel records as cards in a RecyclerView. A long press on a card opens a
 * popup with two actions: edit the user's fields in a dialog, or ban the user after a
 * confirmation. Both actions POST form parameters with Volley to endpoints built from the BASE_URL
 * or DELETE_API string resources. They also send the login number and password read from the
 * "loginInfo" shared preferences. A reply of "successful" starts UserActivity; any other reply or
 * a network error only shows a toast. All requests go through one lazily created RequestQueue, and
 * the edit dialog is kept in a field so the reply callbacks can dismiss it.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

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
import com.solvorix.app.activities.UserActivity;
import com.solvorix.app.models.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    /**
     * Stays null until the first update or ban is submitted; requestQueue(Context) then creates it
     * once and returns the same instance on every later call.
     */
    private RequestQueue requestQueue;

    /**
     * Rows are drawn from this list; getFilteredList swaps in a different list object rather than
     * copying its contents.
     */
    private List<UserModel> userItemList;
    /**
     * Points to the edit dialog shown most recently; the update reply and error callbacks dismiss
     * whichever dialog this field refers to when the reply arrives.
     */
    private AlertDialog editPostAlertDialog;

    public UserAdapter(List<UserModel> userItemList) {
        this.userItemList = userItemList;
    }
    /**
     * Replaces the whole backing list, for example with a filtered subset, and redraws every row;
     * notifyDataSetChanged gives no per-item animations.
     */
    public void getFilteredList(List<UserModel> filteredUserList){
        userItemList = filteredUserList;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView only passes positions from 0 to getItemCount() - 1, so get() stays in range
        // while the list is unchanged.
        UserModel userModel = userItemList.get(position);
        // Each row text is a fixed Bengali label prefix plus the field value; a null field shows
        // as the text "null" because of string concatenation.
        holder.userNameTV.setText("নামঃ "+userModel.getUserName());
        holder.userProfessionTV.setText("পেশাঃ "+userModel.getUserProfession());
        holder.userEmailTV.setText("ইমেইলঃ "+userModel.getUserEmail());
        holder.userGenderTV.setText("লিঙ্গঃ "+userModel.getUserGender());
        holder.userAddressTV.setText("ঠিকানাঃ "+userModel.getUserAddress());
        holder.userNumberTV.setText("নাম্বারঃ "+userModel.getUserNumber());
        // The password row is always hidden in the list, although the value is still loaded into
        // the edit dialog below.
        holder.userPasswordTV.setVisibility(View.GONE);

        // The photo URL is BASE_URL + "photos/user_photos/" + the stored file name, so a file name
        // "a.jpg" loads BASE_URL + "photos/user_photos/a.jpg"; the avatar drawable shows while it
        // loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/user_photos/" + userModel.getUserPhotoUrl())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoImageView);

        // These are copied into effectively final locals so the listeners created below keep the
        // values from this bind, even if the holder is later recycled for another user.
        String userId = userModel.getUserId();
        String updateName = userModel.getUserName();
        String updateNumber = userModel.getUserNumber();
        String updatePassword = userModel.getUserPassword();
        String updateEmail = userModel.getUserEmail();
        String updateProfession = userModel.getUserProfession();
        String updateGender = userModel.getUserGender();
        String updateAddress = userModel.getUserAddress();

        // Returning true from onLongClick consumes the long press, so no click event follows it.
        holder.userItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //creating a popup menu
                Context  wrapper = new ContextThemeWrapper(view.getContext(),R.style.popupMenuStyle);
                PopupMenu popup = new PopupMenu(wrapper, view);
                //inflating menu from xml resource
                popup.inflate(R.menu.ban_option_menu);

                //adding click listener
                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {

                        // The dialog builder and the inflater both take the root view's context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // The parent is null because the AlertDialog provides the container once
                        // setView is called.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.user_edit_dialog, null);

                        TextView updateUserNameET = viewEdit.findViewById(R.id.updateUserNameET);
                        TextView updateUserNumberET = viewEdit.findViewById(R.id.updateUserNumberET);
                        TextView updateUserPasswordET = viewEdit.findViewById(R.id.updateUserPasswordET);
                        TextView updateUserEmailET = viewEdit.findViewById(R.id.updateUserEmailET);
                        TextView updateUserProfessionET = viewEdit.findViewById(R.id.updateUserProfessionET);
                        TextView updateUserGenderET = viewEdit.findViewById(R.id.updateUserGenderET);
                        TextView updateUserAddressET = viewEdit.findViewById(R.id.updateUserAddressET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // The fields are pre-filled with the values captured at bind time,
                        // including the stored password.
                        updateUserNameET.setText(updateName);
                        updateUserNumberET.setText(updateNumber);
                        updateUserPasswordET.setText(updatePassword);
                        updateUserEmailET.setText(updateEmail);
                        updateUserProfessionET.setText(updateProfession);
                        updateUserGenderET.setText(updateGender);
                        updateUserAddressET.setText(updateAddress);

                        //update user
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The field texts are read when the button is clicked, so any
                                // edits the user made are what gets sent.
                                String updateUserName = updateUserNameET.getText().toString();
                                String updateUserNumber = updateUserNumberET.getText().toString();
                                String updateUserPassword = updateUserPasswordET.getText().toString();
                                String updateUserEmail = updateUserEmailET.getText().toString();
                                String updateUserProfession = updateUserProfessionET.getText().toString();
                                String updateUserGender = updateUserGenderET.getText().toString();
                                String updateUserAddress = updateUserAddressET.getText().toString();

                                StringRequest stringRequest;

                                // If building or queuing the request throws, a generic toast is
                                // shown instead of crashing.
                                try {
                                    stringRequest = new StringRequest(Request.Method.POST,
                                            holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                            response -> {
                                                // Only the exact body "successful" counts as
                                                // success; any other text, even with extra
                                                // whitespace, takes the failure branch.
                                                if (response.equals("successful")) {
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                    // Success starts UserActivity with a new Intent; the
                                                    // adapter's list is not changed in place.
                                                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(),UserActivity.class));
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
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("action", "user_update");
                                            hashMap.put("id", userId);
                                            hashMap.put("name", updateUserName);
                                            hashMap.put("number", updateUserNumber);
                                            hashMap.put("password", updateUserPassword);
                                            hashMap.put("email", updateUserEmail);
                                            hashMap.put("address", updateUserAddress);
                                            hashMap.put("gender", updateUserGender);
                                            hashMap.put("profession", updateUserProfession);
                                            // getString returns null when the key was never saved
                                            // in "loginInfo".
                                            hashMap.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            hashMap.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                                            return hashMap;
                                        }
                                    };

                                    // This local shadows the field; the helper returns the shared
                                    // queue and creates it on first use.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                }catch (Exception e){
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        //show alert dialog
                        builder.setView(viewEdit);

                        // The dialog is stored before the button can be clicked, so the reply
                        // callbacks always find it set.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    }
                    else if (item.getItemId() == R.id.deleteUserOption) {
                        // This second branch asks for confirmation before sending a "user_delete"
                        // request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle("Are you sure?");
                        builder.setMessage("Do you want to ban?");
                        builder.setIcon(R.drawable.logo_just);
                        // AlertDialog closes itself after either button is pressed; the request is
                        // sent only from this positive button.
                        builder.setPositiveButton("Ban",
                                (dialogInterface, which) -> {
                                    try {
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                                                holder.itemView.getResources().getString(R.string.DELETE_API),
                                                response -> {
                                                    if (response.equals("successful")) {
                                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(),UserActivity.class));

                                                    } else {
                                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }, error -> {
                                            Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();

                                        }) {
                                            @Nullable
                                            @Override
                                            protected Map<String, String> getParams() {
                                                // Sends action "user_delete", the id captured at
                                                // bind, the number read from the model when the
                                                // request is encoded, and the stored login
                                                // credentials.
                                                HashMap<String, String> hashMap = new HashMap<>();
                                                hashMap.put("action", "user_delete");
                                                hashMap.put("id", userId);
                                                hashMap.put("number", userModel.getUserNumber());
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
                        // Cancel only closes the confirmation dialog, and no request is sent.
                        builder.setNegativeButton("Cancel",
                                (dialogInterface, which) -> {
                                    dialogInterface.dismiss();
                                });
                        builder.show();
                    }
                    return false;
                });

                popup.show();

                return true;
            }
        });
    }

    /**
     * Uses the application context so the queue never holds a reference to the row's or activity's
     * context.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return userItemList.size();
    }


    /**
     * Looks up each child view once when a row is inflated, so onBindViewHolder can reuse the
     * references without calling findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView userNameTV,userProfessionTV,userEmailTV,userGenderTV,userAddressTV,userNumberTV,userPasswordTV;
        public ImageView userPhotoImageView;
        CardView userItemCV;
        public ViewHolder(View itemView) {
            super(itemView);
            this.userNameTV = itemView.findViewById(R.id.userNameTV);
            this.userProfessionTV = itemView.findViewById(R.id.userProfessionTV);
            this.userEmailTV = itemView.findViewById(R.id.userEmailTV);
            this.userGenderTV = itemView.findViewById(R.id.userGenderTV);
            this.userAddressTV = itemView.findViewById(R.id.userAddressTV);
            this.userNumberTV = itemView.findViewById(R.id.userNumberTV);
            this.userPasswordTV = itemView.findViewById(R.id.userPasswordTV);
            this.userPhotoImageView = itemView.findViewById(R.id.userPhotoImageView);
            this.userItemCV = itemView.findViewById(R.id.userItemCV);
        }
    }
}

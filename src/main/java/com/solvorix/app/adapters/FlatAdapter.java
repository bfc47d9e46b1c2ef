/*
 * Shows a list of ShopModel posts as RecyclerView cards and links each card to the server through
 * Volley POST requests. On each bind the card gets its text and photo, and a tap handler that
 * opens ShopdetailsActivity with the post's fields. The bind also asks the ADMIN_CHECK endpoint
 * whether the login stored in the "loginInfo" preferences is a moderator: if so the status badge
 * and moderator menu appear, otherwise posts that are not approved are removed from the list. A
 * long press offers edit and delete after a second check, and a purchase lookup for the post's
 * owner can mark the post as payment due once its age in days passes the package length. Each
 * change the server answers with "successful" restarts FlatActivity with CLEAR_TOP so the list is
 * loaded again.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.FlatActivity;
import com.solvorix.app.activities.ShopdetailsActivity;
import com.solvorix.app.models.ShopModel;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the post cards; every network request it makes is created inside onBindViewHolder
 * and its listeners, capturing that bind's model and holder.
 */
public class FlatAdapter extends RecyclerView.Adapter<FlatAdapter.ViewHolder> {
    /**
     * Backing list, which is also the list the caller passed in, since it is assigned by reference
     * and not copied. The moderator check removes entries from it in place, so it must support
     * remove(Object); an unmodifiable list would throw UnsupportedOperationException there.
     */
    List<ShopModel> shopItemList;
    /**
     * Holds the edit dialog shown most recently from the long-press menu so that the update
     * request's callbacks can dismiss it; opening another edit dialog overwrites it.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Created lazily by requestQueue(Context) and reused by most of the requests below.
     */
    private RequestQueue requestQueue;

    public FlatAdapter(List<ShopModel> shopItemList) {
        this.shopItemList = shopItemList;
    }

    /**
     * Replaces the list reference with the caller's list and redraws every row. Rows that are not
     * approved for a non-moderator are then removed from this new list as they bind.
     */
    public void getFilteredList(List<ShopModel> filteredShopList) {
        shopItemList = filteredShopList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each card uses the tour_item layout; attachToRoot is false because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tour_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the current shopItemList, which may already have shrunk through
        // removals made by earlier binds.
        ShopModel shopModel = shopItemList.get(position);

        holder.shopNameTV.setText(shopModel.getShopName());
        // The price goes into the view held as shopTypeTV, with a " TK" suffix, so a price of
        // "1500" reads "1500 TK".
        holder.shopTypeTV.setText(shopModel.getShopPrice() + " TK");
        holder.statusTV.setText(shopModel.getStatus());

        // The photo URL is the BASE_URL string plus "photos/shop_photos/" plus the stored file
        // name; the logo drawable is shown while Glide loads it.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/shop_photos/"+ shopModel.getShopPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.shopPhotoIV);

        // Copied into finals so that the click lambdas and the anonymous getParams overrides below
        // can capture them; they keep the values as of this bind, not any later edits.
        final String shopName = shopModel.getShopName();
        final String shopType = shopModel.getShopType();
        final String shopPrice = shopModel.getShopPrice();
        final String shopUpazila = shopModel.getShopUpazila();
        final String shopAddress = shopModel.getShopAddress();
        final String shopNumber = shopModel.getShopNumber();
        final String shopDetails = shopModel.getShopDetails();
        final String shopPhotoUrl = shopModel.getShopPhotoUrl();
        final String shopKey = shopModel.getId();
        final String userNumber = shopModel.getUserNumber();

        // Works out the post's age in whole days. postTime is parsed as epoch milliseconds, and
        // each TimeUnit step truncates: a gap of 90,000,000 ms gives 1500 minutes, then 25 hours,
        // then 1 day. A post time ahead of the device clock yields a negative gap and so a
        // negative day count.
        long timeAD = Long.parseLong(shopModel.getPostTime());
        Date date = new Date();
        long timeNowAD = date.getTime();
        long timeDifferenceAD = timeNowAD - timeAD;
        long minutesAD = TimeUnit.MILLISECONDS.toMinutes(timeDifferenceAD);
        long hoursAD = TimeUnit.MINUTES.toHours(minutesAD);
        long daysAD = TimeUnit.HOURS.toDays(hoursAD);

        // A tap on the details text opens the details screen. The two photo extras are sent as
        // full URLs, built from BASE_URL and the shop_photos or user_photos folder, while the post
        // time is passed as the raw millisecond string.
        holder.shopDetailsTV.setOnClickListener(view -> {
            Intent shopIntent = new Intent(view.getContext(), ShopdetailsActivity.class);
            shopIntent.putExtra("shopName", shopName);
            shopIntent.putExtra("shopType", shopType);
            shopIntent.putExtra("shopPrice", shopPrice);
            shopIntent.putExtra("shopUpazila", shopUpazila);
            shopIntent.putExtra("shopAddress", shopAddress);
            shopIntent.putExtra("shopNumber", shopNumber);
            shopIntent.putExtra("shopDetails", shopDetails);
            shopIntent.putExtra("shopPhotoUrl", holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/shop_photos/"+ shopPhotoUrl);
            shopIntent.putExtra("shopUserPhotoUrl", holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+shopModel.getUserPhoto());
            shopIntent.putExtra("shopUserName", shopModel.getUserName());
            shopIntent.putExtra("shopUserPostTime", shopModel.getPostTime());

            view.getContext().startActivity(shopIntent);

        });

        // Credentials are read again on every bind; getString returns null for a key that was
        // never saved.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        // The moderator check runs once per bind, and the result is applied only when the response
        // arrives. A match shows the moderator views; any other reply takes the non-moderator
        // branch.
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            // The server confirms a moderator by echoing number+number+password+password
            if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {
                // The menu icon, status text and status container are made visible only on this
                // branch.
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                holder.statusRL.setVisibility(View.VISIBLE);
                // Status colours: "Approved" uses approved_color, "Pending" and "Payment Due" both
                // use pending_color, and any other string, such as "Declined", uses decline_color.
                // The comparisons are exact and case-sensitive.
                if(shopModel.getStatus().equals("Approved")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                }
                else if(shopModel.getStatus().equals("Pending")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else if(shopModel.getStatus().equals("Payment Due")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            }
            else {
                // Non-moderators only see approved posts
                if (!shopModel.getStatus().equals("Approved")){
                    // List.remove(Object) drops the model from the backing list and the whole list
                    // is redrawn. Because this runs in the response callback, the row is visible
                    // until the server answers.
                    shopItemList.remove(shopModel);
                    notifyDataSetChanged();
                }
            }
        }, error -> {
            // Failures are only logged, so the card keeps the visibility its layout gives it.
            Log.d("adminCheck", error.toString());
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields in the POST body: action "moderator" with the stored number
                // and password.
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "moderator");
                map.put("number", loginNumberAdmin);
                map.put("password", loginPasswordAdmin);

                return map;
            }
        };
        // Queued on the shared adapter queue.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // The moderator menu is built fresh on each tap, themed by wrapping the item context with
        // popupMenuStyle, and anchored to the menu icon.
        holder.menuIV.setOnClickListener(v -> {
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);

            popupMenu.setOnMenuItemClickListener(item -> {

                // Approve, Pending, Decline and Payment Due each post action "shop_status" with
                // the post id, a status string and the credentials to ads_update.php. They differ
                // only in the status value and the toast text, and only an exact "successful"
                // reply counts as success.
                if (item.getItemId() == R.id.approve){
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {

                            if (response.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                // CLEAR_TOP finishes any activities above an existing FlatActivity
                                // in the task. With the standard launch mode that instance is then
                                // recreated too, so the list is fetched again.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> paramV = new HashMap<>();
                                paramV.put("action", "shop_status");
                                paramV.put("id", shopKey);
                                paramV.put("status", "Approved");
                                paramV.put("login_number", loginNumberAdmin);
                                paramV.put("login_password", loginPasswordAdmin);
                                return paramV;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    // Returning true marks the menu click as handled.
                    return true;
                }
                else if (item.getItemId() == R.id.pending){
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {

                            if (response.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> paramV = new HashMap<>();
                                paramV.put("action", "shop_status");
                                paramV.put("id", shopKey);
                                // This exact string is the one the bind colours with
                                // pending_color.
                                paramV.put("status", "Pending");
                                paramV.put("login_number", loginNumberAdmin);
                                paramV.put("login_password", loginPasswordAdmin);
                                return paramV;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    return true;

                }
                else if (item.getItemId() == R.id.decline){

                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {

                            if (response.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> paramV = new HashMap<>();
                                paramV.put("action", "shop_status");
                                paramV.put("id", shopKey);
                                // Not one of the three named statuses, so the bind colours it with
                                // decline_color.
                                paramV.put("status", "Declined");
                                paramV.put("login_number", loginNumberAdmin);
                                paramV.put("login_password", loginPasswordAdmin);
                                return paramV;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }



                    return true;
                }
                else if (item.getItemId() == R.id.delete){

                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    // Only the positive button sends the request; the dialog stays independent of
                    // the popup, which has already closed.
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                        try {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {

                                if (response.equals("successful")) {

                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> paramV = new HashMap<>();
                                    paramV.put("action", "shop");
                                    paramV.put("id", shopKey);
                                    paramV.put("login_number", loginNumberAdmin);
                                    paramV.put("login_password", loginPasswordAdmin);
                                    return paramV;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        }
                        catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }


                    });
                    // Cancel only dismisses the dialog; nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builderDelete.show();


                }
                else if (item.getItemId() == R.id.paymentDue){

                    try {
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", responseDue -> {

                            if (responseDue.equals("successful")) {

                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> paramV = new HashMap<>();
                                paramV.put("action", "shop_status");
                                paramV.put("id", shopKey);
                                paramV.put("status", "Payment Due");
                                paramV.put("login_number", loginNumberAdmin);
                                paramV.put("login_password", loginPasswordAdmin);
                                return paramV;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    }
                    catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }


                    return true;
                }

                // Reached by delete and by any item id not matched above.
                return false;
            });

            popupMenu.show();

        });

        // The long press builds the user option menu at once but shows it only after the server
        // check below answers, so it appears with a delay or not at all.
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu.setOnMenuItemClickListener(item -> {
                    // The edit dialog is filled with the values captured at bind time.
                    if(item.getItemId() == R.id.updateUserOption){
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        // Inflated with a null root because the dialog supplies the parent once
                        // setView is called.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.shop_edit, null);

                        EditText shopNameET = viewEdit.findViewById(R.id.shopNameET);
                        EditText shopTypeET = viewEdit.findViewById(R.id.shopTypeET);
                        EditText shopPriceET = viewEdit.findViewById(R.id.shopPriceET);
                        EditText shopAddressET = viewEdit.findViewById(R.id.shopAddressET);
                        EditText shopNumberET = viewEdit.findViewById(R.id.shopNumberET);
                        EditText shopDetailsET = viewEdit.findViewById(R.id.shopDetailsET);
                        EditText shopUpazilaET = viewEdit.findViewById(R.id.shopUpazilaET);

                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        shopNameET.setText(shopName);
                        shopTypeET.setText(shopType);
                        shopPriceET.setText(shopPrice);
                        shopAddressET.setText(shopAddress);
                        shopNumberET.setText(shopNumber);
                        shopDetailsET.setText(shopDetails);
                        shopUpazilaET.setText(shopUpazila);

                        // The send button reads the fields' current text at click time, so
                        // whatever the user typed is sent, including empty strings.
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final String newShopName = shopNameET.getText().toString();
                                final String newShopType = shopTypeET.getText().toString();
                                final String newShopPrice = shopPriceET.getText().toString();
                                final String newShopAddress = shopAddressET.getText().toString();
                                final String newShopNumber = shopNumberET.getText().toString();
                                final String newShopDetails = shopDetailsET.getText().toString();
                                final String newShopUpazila = shopUpazilaET.getText().toString();

                                try {
                                    // The update posts all seven fields with the post id and the
                                    // login credentials to ads_update.php under action "shop".
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {


                                        if (response.equals("successful")) {

                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            // The field is assigned before the dialog is shown, so
                                            // it is set by the time this callback runs.
                                            editPostAlertDialog.dismiss();
                                            Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);

                                        } else {
                                            // On a failed reply or a server error the dialog is
                                            // also dismissed, and the user's edits are lost.
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> paramV = new HashMap<>();
                                            paramV.put("action", "shop");
                                            paramV.put("id", shopKey);
                                            paramV.put("shopName", newShopName);
                                            paramV.put("shopType", newShopType);
                                            paramV.put("shopPrice", newShopPrice);
                                            paramV.put("shopAddress", newShopAddress);
                                            paramV.put("shopNumber", newShopNumber);
                                            paramV.put("shopDetails", newShopDetails);
                                            paramV.put("shopUpazila", newShopUpazila);
                                            paramV.put("login_number", loginNumberAdmin);
                                            paramV.put("login_password", loginPasswordAdmin);
                                            return paramV;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);

                                }
                                catch (Exception e) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);
                        // Stored in the field so that the request callbacks above, which are
                        // defined before this point, can reach the dialog.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    }
                    else if(item.getItemId() == R.id.deleteUserOption){
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {

                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {

                                    if (response.equals("successful")) {

                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> paramV = new HashMap<>();
                                        paramV.put("action", "shop");
                                        paramV.put("id", shopKey);
                                        paramV.put("login_number", loginNumberAdmin);
                                        paramV.put("login_password", loginPasswordAdmin);
                                        return paramV;
                                    }
                                };
                                requestQueue(holder.itemView.getContext()).add(stringRequest);
                            }
                            catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }


                        });
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builderDelete.show();

                    }
                    // Every option returns false; both dialogs are already shown by the time this
                    // runs.
                    return false;
                });

                // Credentials are read again at long-press time, so a login made since the bind is
                // used here.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // The server is asked with action "action" and the stored credentials; the reply
                // is compared in the same way as at bind time.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // Options are shown to moderators and to the post's owner
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)
                            || (loginNumber != null && loginNumber.equals(shopModel.getUserNumber()))){
                        popupMenu.show();
                    }
                }, error -> {
                    // On failure the menu is never shown, even to the post's owner.
                    Log.d("adminCheck", error.toString());
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Form fields for this check: action "action" with the number and password
                        // read on this long press.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                requestQueue(holder.itemView.getContext()).add(stringRequest);
                // Returns true at once to consume the long press, so no ordinary click follows;
                // the popup is shown later from the response callback.
                return true;
            }
        });

        // The purchase lookup runs on every bind and is keyed by the post owner's number, not the
        // logged-in user's.
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "check_purchase.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // An empty array means no purchase was found, and nothing happens. When there are
                // several entries, only the first is used.
                if (jsonArray.length() > 0) {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // Only the package length is used; the other fields are read to validate the response
                    jsonObject.getString("id");
                    jsonObject.getString("user_name");
                    jsonObject.getString("user_number");
                    jsonObject.getString("number");
                    Long.parseLong(jsonObject.getString("time"));
                    // The package value is read as a number of days and compared with the post's
                    // age.
                    int purchasePlan = Integer.parseInt(jsonObject.getString("package"));
                    jsonObject.getString("package_info");
                    jsonObject.getString("price");

                    // Post is older than the purchased package allows: mark it as payment due
                    if(daysAD > purchasePlan){
                        try {
                            // Same ads_update.php status request as the Payment Due menu item,
                            // started without any user action.
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", responseDue -> {

                                if (responseDue.equals("successful")) {

                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), FlatActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> paramV = new HashMap<>();
                                    paramV.put("action", "shop_status");
                                    paramV.put("id", shopKey);
                                    paramV.put("status", "Payment Due");
                                    // This map holds only the action, the id and the status.
                                    return paramV;
                                }
                            };
                            // Queued on a newly created queue rather than the shared adapter
                            // queue.
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);
                        }
                        catch (Exception e) {
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }


                }

            } catch (JSONException e) {
                // A reply that is not a JSON array, or lacks one of the keys read above, is only
                // printed to the log, and the post is left as it is.
                e.printStackTrace();
            }
        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramV = new HashMap<>();
                paramV.put("action", "action");
                // The owner number captured at bind time selects whose purchase record is checked.
                paramV.put("number", userNumber);
                return paramV;
            }
        };

        // This lookup also goes on its own new queue, created on each bind.
        Volley.newRequestQueue(holder.itemView.getContext()).add(stringRequest);

    }

    /**
     * Creates one queue on first use and returns it on every later call. It is built from the
     * application context, so the queue does not hold a reference to the activity that supplied
     * the context.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reflects the current list, which shrinks as non-moderator binds remove rows that are not
        // approved.
        return shopItemList.size();
    }

    /**
     * Caches the card's views once per inflated layout. The layout ids have tour-prefixed names,
     * and the fields map them onto shop data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView shopNameTV, shopTypeTV, shopDetailsTV;
        ImageView shopPhotoIV, menuIV;
        CardView itemCV;
        TextView statusTV;
        RelativeLayout statusRL;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            shopNameTV = itemView.findViewById(R.id.tourNameTV);
            // The view with id tourUpazilaTV is the one onBindViewHolder fills with the price
            // text.
            shopTypeTV = itemView.findViewById(R.id.tourUpazilaTV);
            shopDetailsTV = itemView.findViewById(R.id.tourDetailsTV);
            shopPhotoIV = itemView.findViewById(R.id.tourPhotoIV);
            // The whole card, used as the target for the long-press options.
            itemCV = itemView.findViewById(R.id.tourCV);
            menuIV = itemView.findViewById(R.id.menuIV);
            // Filled with the status on every bind, but shown only when the moderator check
            // matches.
            statusTV = itemView.findViewById(R.id.statusTV);
            statusRL = itemView.findViewById(R.id.statusRL);

        }
    }
}

/*
 * Shows a list of ShoppingModel listings as RecyclerView cards. It loads the poster's photo and
 * the item photo with Glide, and wires taps to a full photo view, a description dialog, the dialer
 * and Google Maps. Each bind posts the stored login number and password to the ADMIN_CHECK
 * endpoint: a matching reply reveals the moderation menu and a coloured status, while any other
 * reply removes non-Approved listings from the list. The moderation menu and the long-press owner
 * menu post status changes or deletions, then reopen ShoppingActivity on success. Each bind also
 * asks check_purchase.php for the poster's package and posts a Payment Due status when the
 * listing's age in days exceeds it.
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
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.PhotoActivity;
import com.solvorix.app.activities.ShoppingActivity;
import com.solvorix.app.models.ShoppingModel;
import com.solvorix.app.updates.ShoppingUpdateActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingoldAdapter extends RecyclerView.Adapter<ShoppingoldAdapter.ViewHolder> {

    private AlertDialog editPostAlertDialog;
    /**
     * Created on the first call to requestQueue(Context) and reused by the admin check and every
     * menu request afterwards.
     */
    private RequestQueue requestQueue;
    /**
     * The list that backs the adapter, held by reference rather than copied, so the caller's list
     * is the one that shrinks when onBindViewHolder removes non-Approved entries for a non-admin.
     */
    List<ShoppingModel> shoppingModelList;


    /**
     * Keeps the given list as the backing data; nothing is fetched here, since all network work
     * starts per row in onBindViewHolder.
     */
    public ShoppingoldAdapter(List<ShoppingModel> shoppingModelList) {
        this.shoppingModelList = shoppingModelList;
    }

    /**
     * Swaps in a new backing list and redraws every row, which re-runs the admin check, purchase
     * check and all bind-time requests for each visible row; it returns nothing despite its name.
     */
    public void getFilteredList(List<ShoppingModel> filteredShoppingList) {
        this.shoppingModelList = filteredShoppingList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params from shopping_item are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position always comes from RecyclerView and is below getItemCount, which reads the same
        // list.
        ShoppingModel shoppingModel = shoppingModelList.get(position);

        holder.nameTV.setText(shoppingModel.getTitle());
        holder.desTV.setText(shoppingModel.getDes());
        holder.addressTV.setText(shoppingModel.getAddress());
        // The price is shown with a " TK" suffix, so a model price of "500" appears as "500 TK".
        holder.priceTV.setText(shoppingModel.getPrice() +" TK");
        // Status text is set for every row, but its visibility and colour change only in the admin
        // branch of the check below.
        holder.statusTV.setText(shoppingModel.getStatus());

        holder.userNameTV.setText(shoppingModel.getUserName());


        /////////////////////////////// user photo url \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) +"photos/user_photos/"+ shoppingModel.getUserPhoto())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoCIV);

        ////////////////////////// for shopping item \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) +"photos/shoppingold_photos/"+ shoppingModel.getPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.photoIV);
        // The full URL is handed over through the static PhotoActivity.photoUrl field rather than
        // an Intent extra, so it has to be assigned before startActivity.
        holder.photoIV.setOnClickListener(view -> {
            PhotoActivity.photoUrl = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) +"photos/shoppingold_photos/"+ shoppingModel.getPhotoUrl();
            view.getContext().startActivity(new Intent(view.getContext(), PhotoActivity.class));
        });
        // Tapping the description opens a dialog with the listing's title and full description; it
        // has no buttons, so it closes through the default cancel behaviour.
        holder.desTV.setOnClickListener(view -> {
            AlertDialog dialog =  new AlertDialog.Builder(holder.itemView.getContext())
                    .setTitle(shoppingModel.getTitle())
                    .setMessage(shoppingModel.getDes())
                    .create();
            dialog.show();

        });
        holder.callNowTV.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is involved.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+shoppingModel.getNumber()));
            view.getContext().startActivity(intent);
        });
        holder.mapTV.setOnClickListener(view -> {
            // A geo URI with 0,0 coordinates and a q query asks the maps app to search for the
            // address text instead of a fixed point; setPackage limits the intent to the Google
            // Maps app.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + shoppingModel.getAddress());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        /////////////////////////// others infos \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
        final String key = shoppingModel.getShoppingId();
        // The poster's number, sent to check_purchase.php further down to look up the package they
        // bought.
        final String userNumber = shoppingModel.getUserNumber();

        // The listing's time is parsed as epoch milliseconds; a non-numeric value throws
        // NumberFormatException from this bind.
        long timeAD = Long.parseLong(shoppingModel.getTime());
        long timeDiffAD = new Date().getTime() - timeAD;

        // Each conversion truncates. A listing 3 days and 5 hours old gives 277,200,000 ms, which
        // becomes 4,620 minutes, then 77 hours, then daysAD = 3. This whole-day count is later
        // compared with the purchased package.
        long minutesAD = TimeUnit.MILLISECONDS.toMinutes(timeDiffAD);
        long hoursAD = TimeUnit.MINUTES.toHours(minutesAD);
        long daysAD = TimeUnit.HOURS.toDays(hoursAD);

        Date date = new Date(timeAD);
        // Day, abbreviated month and four-digit year, with the month name taken from the device's
        // default locale; only the date is shown, not the computed age.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(date);
        holder.userPostTimeTV.setText(formattedDate);

        // admin check
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Both values are null when nothing has been saved under "loginInfo", and they are sent
        // as-is in every request below.
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        // The reply counts as an admin match only when it equals the login number written twice
        // followed by the password written twice. Any other reply, including an empty one, takes
        // the non-admin branch.
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            if (response.equals(loginNumberAdmin +loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)) {
                holder.menuIV.setVisibility(View.VISIBLE);

                // Status colours: Approved uses approved_color, Pending and Payment Due share
                // pending_color, and any other value, such as Declined, uses decline_color.
                holder.statusTV.setVisibility(View.VISIBLE);
                if (shoppingModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                }
                else if (shoppingModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else if (shoppingModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            }
            else {
                // For a non-admin, any listing not marked Approved is removed from the backing
                // list and the whole list is redrawn, so once the replies arrive such a user sees
                // only Approved listings. If the request fails, the error is only logged and the
                // listing stays.
                if (!shoppingModel.getStatus().equals("Approved")) {
                    shoppingModelList.remove(shoppingModel);
                    notifyDataSetChanged();
                }
            }
        }, error -> Log.d("adminCheck", error.toString())){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // This check identifies itself with action "moderator"; the long-press check
                // further down sends action "action".
                map.put("action", "moderator");

                map.put("number", loginNumberAdmin);
                map.put("password", loginPasswordAdmin);
                return map;
            }
        };
        // Uses the shared queue, so repeated binds do not create a new queue for this check.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // menuIV is made visible only in the admin-match branch above, so this menu is reached
        // after a successful admin check.
        holder.menuIV.setOnClickListener(v -> {
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);

            // Returning true marks an item as handled. The delete branch does not return inside
            // its block and falls through to the final return false after showing its dialog.
            popupMenu.setOnMenuItemClickListener(item -> {
                // Approve posts action shoppingold_status with status Approved and the stored
                // login to ads_update.php. Only the exact reply "successful" counts as success;
                // any other text shows the failure toast.
                if (item.getItemId() == R.id.approve) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) +"ads_update.php" , response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), ShoppingActivity.class);
                                // With CLEAR_TOP, if ShoppingActivity is already in the task, the
                                // activities above it are finished and it receives this intent,
                                // bringing the listing screen back after the change.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action", "shoppingold_status");
                                params.put("id", key);
                                params.put("status", "Approved");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception exception) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Same request as Approve, with status Pending.
                if (item.getItemId() == R.id.pending) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) +"ads_update.php" , response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), ShoppingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action", "shoppingold_status");
                                params.put("id", key);
                                params.put("status", "Pending");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception exception) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Same request as Approve, with status Declined.
                if (item.getItemId() == R.id.decline) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) +"ads_update.php" , response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), ShoppingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action", "shoppingold_status");
                                params.put("id", key);
                                params.put("status", "Declined");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception exception) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Delete asks for confirmation first, and the request is sent only from the
                // dialog's positive button. It goes to the DELETE_API URL with action
                // "shoppingold" and the listing id, and carries no status field.
                if (item.getItemId() == R.id.delete) {
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API) , response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), ShoppingActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                }
                                else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("action", "shoppingold");
                                    params.put("id", key);
                                    params.put("login_number", loginNumberAdmin);
                                    params.put("login_password", loginPasswordAdmin);
                                    return params;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        }
                        catch (Exception exception) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Cancel only dismisses the dialog, so nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    builderDelete.show();
                }
                else if (item.getItemId() == R.id.paymentDue) {
                    try {
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), ShoppingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("action", "shoppingold_status");
                                params.put("id", key);
                                params.put("status", "Payment Due");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    } catch (Exception exception) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Menu items not matched above are left unhandled.
                return false;
            });
            popupMenu.show();

        });

        // A long press builds the owner menu, but it is shown only after ADMIN_CHECK replies. It
        // appears if the reply matches the admin pattern, or if the logged-in number equals the
        // listing's poster number.
        holder.itemCV.setOnLongClickListener(view -> {
            final Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
            final PopupMenu popupMenu = new PopupMenu(wrapper, view);
            popupMenu.inflate(R.menu.user_option_menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                // Update passes the listing's fields as extras to ShoppingUpdateActivity, along
                // with the action name and the full image URL, so the edit screen can prefill
                // without refetching.
                if (item.getItemId() == R.id.updateUserOption) {
                    Intent intent = new Intent(view.getContext(), ShoppingUpdateActivity.class);
                    intent.putExtra("id", shoppingModel.getShoppingId());
                    intent.putExtra("title", shoppingModel.getTitle());
                    intent.putExtra("des", shoppingModel.getDes());
                    intent.putExtra("address", shoppingModel.getAddress());
                    intent.putExtra("price", shoppingModel.getPrice());
                    intent.putExtra("number", shoppingModel.getNumber());

                    intent.putExtra("action", "shoppingold_update");

                    intent.putExtra("image",holder.itemView.getContext().getResources().getString(R.string.BASE_URL) +"photos/shoppingold_photos/"+ shoppingModel.getPhotoUrl());

                    view.getContext().startActivity(intent);
                }
                else if (item.getItemId() == R.id.deleteUserOption) {
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API) , response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), ShoppingActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                }
                                else {
                                    Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("action", "shoppingold");
                                    params.put("id", key);
                                    params.put("login_number", loginNumberAdmin);
                                    params.put("login_password", loginPasswordAdmin);
                                    return params;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        }
                        catch (Exception exception) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    builderDelete.show();
                }
                // Both branches end here and return false, so the menu reports no item as handled.
                return false;
            });

            // The login is read again at press time, so a login saved after the row was bound is
            // used here.
            SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            final String loginNumber = loginSP.getString("number", null);
            final String loginPassword = loginSP.getString("password", null);


            String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                // The null check stops equals being called on a missing login number; with no
                // stored login, only the admin-pattern reply can open the menu.
                if (response.equals(loginNumber +loginNumber+loginPassword+loginPassword) || (loginNumber != null && loginNumber.equals(shoppingModel.getUserNumber()))) {
                    popupMenu.show();
                }
            }, error -> Log.d("adminCheck", error.toString())){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "action");

                    map.put("number", loginNumber);
                    map.put("password", loginPassword);
                    return map;
                }
            };
            requestQueue(holder.itemView.getContext()).add(stringRequest);


            // Returning true consumes the long press straight away, before the check replies, so
            // no ordinary click follows it.
            return true;
        });


        //////////////////////// check purchase \\\\\\\\\\\\\\\\\\\\\\\
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) +"check_purchase.php";
        final String key1 = key;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // An empty array means no purchase record, so the listing is left alone.
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // These fields are read and then discarded. getString throws JSONException
                    // when a key is missing, so each one must be present for the package
                    // comparison to be reached.
                    jsonObject.getString("id");
                    jsonObject.getString("user_name");
                    jsonObject.getString("user_number");
                    jsonObject.getString("number");

                    Long.parseLong(jsonObject.getString("time"));
                    // The package is read as a whole number and compared with daysAD as a count of
                    // days. With package 7, daysAD 8 triggers Payment Due, but daysAD 7 does not,
                    // because the test is strictly greater.
                    int purchasePackage = Integer.parseInt(jsonObject.getString("package"));

                    jsonObject.getString("package_info");
                    jsonObject.getString("price");

                    // the ad has outlived its purchased package, mark it as payment due
                    if (daysAD > purchasePackage) {
                        // This runs on every bind of a listing past its package, and on success it
                        // also reopens ShoppingActivity. Unlike the menu version, it sends only
                        // the id and status.
                        try {
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                                if (responseDue.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Successfully Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), ShoppingActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("action", "shoppingold_status");
                                    // key1 is the same listing id as key.
                                    params.put("id", key1);
                                    params.put("status", "Payment Due");
                                    return params;
                                }
                            };
                            // This request uses a queue created here from the row's context, not
                            // the shared field.
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);
                        } catch (Exception exception) {
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A reply that is not a JSON array, or lacks a required field, is printed and
                // ignored, so the listing keeps its status.
                e.printStackTrace();
            }
        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Only the poster's number is sent; the listing id is not part of this lookup.
                map.put("action", "action");
                map.put("number", userNumber);
                return map;
            }
        };
        // The purchase check also gets a queue created from the row's context rather than the
        // shared field.
        RequestQueue requestQueue2 = Volley.newRequestQueue(holder.itemView.getContext());
        requestQueue2.add(stringRequest);



    }


    /**
     * Lazily builds one Volley queue from the application context and returns it on every later
     * call; the context argument only matters on the first call.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // The count follows the backing list, which shrinks when non-admin replies remove
        // non-Approved listings.
        return shoppingModelList.size();
    }

    /**
     * Holds the views of one shopping_item row, looked up once so each bind only sets data and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV, desTV, addressTV, priceTV, mapTV, callNowTV;
        ImageView photoIV;
        CardView itemCV;

        TextView userNameTV, userPostTimeTV;
        CircleImageView userPhotoCIV;
        ImageView menuIV;

        TextView statusTV;


        /**
         * Every id must exist in the shopping_item layout; a missing one leaves its field null,
         * and the first bind that uses it would fail.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            nameTV = itemView.findViewById(R.id.nameTV);
            desTV = itemView.findViewById(R.id.desTV);
            addressTV = itemView.findViewById(R.id.addressTV);
            priceTV = itemView.findViewById(R.id.priceTV);

            mapTV = itemView.findViewById(R.id.mapTV);
            callNowTV = itemView.findViewById(R.id.callNowTV);


            photoIV = itemView.findViewById(R.id.photoIV);
            itemCV = itemView.findViewById(R.id.itemCV);

            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);

            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);

        }
    }
}

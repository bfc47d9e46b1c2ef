/*
 * Shows a list of hotel posts as cards in a RecyclerView, fills each card's text and two
 * Glide-loaded photos, and wires call, map, popup-menu and long-press actions. Each bind posts the
 * stored login to the ADMIN_CHECK endpoint. A matching reply shows the moderation menu and colors
 * the status. Any other reply drops posts that are not "Approved" from the backing list. Menu and
 * dialog actions post status changes, edits or deletes to server scripts and, on a "successful"
 * reply, start an activity so the list reloads. A second request per bind fetches the owner's
 * purchase and marks the post "Payment Due" once its age in whole days passes the package length.
 * Most requests go through the one queue that requestQueue creates on first use; the purchase
 * check and its follow-up request each build a new queue.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.HotelActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.models.HotelModel;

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

/**
 * Adapter whose rows are driven entirely by hotelItemList; positions passed in by RecyclerView
 * index straight into that list.
 */
public class HotelAdapter extends RecyclerView.Adapter<HotelAdapter.ViewHolder> {
    /**
     * Backing list for every position lookup and for getItemCount. It holds the caller's own list
     * object, so removals made during binding also change the caller's list.
     */
    List<HotelModel> hotelItemList;
    /**
     * Holds the edit dialog most recently opened from the long-press menu. The edit request's
     * callbacks dismiss whichever dialog this field points to when the reply arrives, so they
     * depend on the assignment made just before show().
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Shared Volley queue, null until requestQueue first builds it; after that every request
     * routed through requestQueue reuses it.
     */
    private RequestQueue requestQueue;


    /**
     * Keeps the given list reference as is; the list must be non-null because getItemCount calls
     * size() on it.
     */
    public HotelAdapter(List<HotelModel> hotelItemList) {
        this.hotelItemList = hotelItemList;
    }

    /**
     * Swaps in another list and redraws every row through notifyDataSetChanged; nothing is
     * returned, and later binds and removals act on the new list.
     */
    public void getFilteredList(List<HotelModel> filteredHotelList) {
        this.hotelItemList = filteredHotelList;
        notifyDataSetChanged();


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotelModel hotelModel = hotelItemList.get(position);
        holder.nameTV.setText(hotelModel.getName());
        holder.addressTV.setText(hotelModel.getAddress());
        // desTV shows the post's phone number, which is also the number the call action dials.
        holder.desTV.setText(hotelModel.getNumber());
        holder.userNameTV.setText(hotelModel.getUserName());
        holder.statusTV.setText(hotelModel.getStatus());

        // The photo URL is BASE_URL, then the folder "photos/user_photos/", then the file name
        // from the model; Glide shows the avatar drawable while the image loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + hotelModel.getUserPhoto())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoCIV);

        // Same pattern as the user photo, but from "photos/hotel_photos/" with the logo drawable
        // as placeholder.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/hotel_photos/" + hotelModel.getPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.photoIV);


        // ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call
        // to the user, so no call permission is needed.
        holder.callNowTV.setOnClickListener(view -> {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + hotelModel.getNumber()));
            view.getContext().startActivity(dialIntent);
        });
        holder.mapTV.setOnClickListener(view -> {
            // A geo URI with 0,0 coordinates and a q query asks the maps app to search by text.
            // For example, name "Sea View" and address "Main Rd" give "geo:0,0?q=Sea View, Main
            // Rd".
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + hotelModel.getName() + ", " + hotelModel.getAddress());
            //using google map
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Setting the package sends the intent straight to that one maps app instead of
            // letting the system choose among all apps that handle geo URIs.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });


        // These values are captured at bind time by the lambdas below. The edit dialog is
        // prefilled from them, not from whatever the row shows later.
        String nameTVE = hotelModel.getName();
        String addressTVE = hotelModel.getAddress();
        String desTVE = hotelModel.getNumber();
        // hotelId identifies the post in every update and delete request. userNumber is the
        // owner's number, used for the purchase lookup and the owner test on long press.
        String hotelId = hotelModel.getHotelId();
        String userNumber = hotelModel.getUserNumber();


        // The post time is stored as a string of epoch milliseconds. parseLong throws
        // NumberFormatException if it is not a plain integer, which would stop this bind.
        long msTime = Long.parseLong(hotelModel.getTime());
        long curTime = new Date().getTime();
        long msDiff = curTime - msTime;
        // Each conversion truncates toward zero, so days come from floored hours, which come from
        // floored minutes. For example, 3 days 5 h 59 min is 4679 minutes, then 77 hours, then 3
        // days.
        long timeElapsed = TimeUnit.MILLISECONDS.toMinutes(msDiff);

        long timeElapsedHour = TimeUnit.MINUTES.toHours(timeElapsed);
        // Only timeElapsedDay is used later, in the purchase check that compares it to the package
        // length in days.
        long timeElapsedDay = TimeUnit.HOURS.toDays(timeElapsedHour);


        // Formats the post time with day, abbreviated month and four-digit year, using the
        // device's default locale for the month name.
        Date date = new Date(msTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String dateText = dateFormat.format(date);
        holder.userPostTimeTV.setText(dateText);


        //ADMIN CHECK
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // Both values are null when nothing is stored under these keys. They are sent as request
        // parameters and also concatenated into the expected reply.
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        // ADMIN_CHECK is the moderator-check endpoint; its reply decides which branch below runs
        // for this row.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            // The expected reply is the number twice followed by the password twice. With number
            // "123" and password "ab", the reply must equal "123123abab" exactly. If both prefs
            // are null, Java string concatenation turns the expected text into "nullnullnullnull".
            if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                // "Approved" gets approved_color. "Pending" and "Payment Due" both get
                // pending_color. Every other status, including "Declined", falls to decline_color.
                if (hotelModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (hotelModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else if (hotelModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            } else {
                // For a non-moderator, any post that is not "Approved" is taken out of the backing
                // list and all rows are redrawn. List.remove(Object) drops the first element equal
                // to this model. This runs later, in the response callback, after the row has
                // already been bound.
                if (!hotelModel.getStatus().equals("Approved")) {
                    hotelItemList.remove(hotelModel);
                    notifyDataSetChanged();
                }
            }
        }, error -> Log.d("adminCheck", error.toString())) {
            // Volley sends this map form-encoded in the POST body; this check uses the action
            // value "moderator".
            @Nullable
            @org.jetbrains.annotations.Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "moderator");
                map.put("number", loginNumberAdmin);
                map.put("password", loginPasswordAdmin);
                return map;
            }
        };
        // Goes through the shared queue, so every row's admin check uses the same queue.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);


        // menuIV is made visible only in the moderator branch above. The listener is set on every
        // bind, but it can only be tapped where the icon is shown.
        holder.menuIV.setOnClickListener(v -> {
            // The ContextThemeWrapper applies popupMenuStyle to the popup without changing the
            // row's own context.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                // The status actions Approve, Pending, Decline and Payment Due each post action
                // "hotel_status" to ads_update.php with the post id, the new status text and the
                // stored login. On success they restart HotelActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above an existing
                // HotelActivity in the task.
                if (item.getItemId() == R.id.approve) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            // Only the exact reply "successful" counts as success; any other text,
                            // even with extra whitespace, shows the failure toast.
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), HotelActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @org.jetbrains.annotations.Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "hotel_status");
                                map.put("id", hotelId);
                                map.put("status", "Approved");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                }//END ACTION
                else if (item.getItemId() == R.id.pending) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), HotelActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @org.jetbrains.annotations.Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "hotel_status");
                                map.put("id", hotelId);
                                map.put("status", "Pending");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };


                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }//END ACTION
                else if (item.getItemId() == R.id.decline) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), HotelActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @org.jetbrains.annotations.Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "hotel_status");
                                map.put("id", hotelId);
                                map.put("status", "Declined");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };


                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }//END ACTION
                else if (item.getItemId() == R.id.delete) {
                    AlertDialog.Builder builderDelete;
                    builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    // The request is built and sent only when the positive button is pressed, so
                    // cancelling sends nothing.
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), HotelActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Nullable
                                @org.jetbrains.annotations.Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "hotel");
                                    map.put("id", hotelId);
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });//PositiveButton END
                    // Cancel only closes the dialog; no request is made.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });//NegativeButton END
                    builderDelete.show();
                }//END ACTION
                else if (item.getItemId() == R.id.paymentDue) {
                    try {
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), HotelActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @org.jetbrains.annotations.Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("action", "hotel_status");
                                map.put("id", hotelId);
                                map.put("status", "Payment Due");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }//END ACTION
                // Returning false for an unmatched item lets the menu system handle the click.
                return false;
            });//menuItemClick END
            popupMenu.show();
        });//menuIV Click END
        // The long-press menu offers edit and delete. It is shown only after the server check
        // below passes, either for a moderator or for the post's owner.
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                // The listener is attached before the check so the menu is ready when the response
                // callback calls show().
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {
                        // Builds the dialog on the root view's context, and the edit layout is
                        // inflated with a null parent because the dialog supplies its own
                        // container.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.hotel_edit_dialog, null);
                        EditText titleET = viewEdit.findViewById(R.id.titleET);
                        EditText addressET = viewEdit.findViewById(R.id.addressET);
                        EditText numberET = viewEdit.findViewById(R.id.numberET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);
                        // Prefills the form from the values captured at bind time: name, address
                        // and number.
                        titleET.setText(nameTVE);
                        addressET.setText(addressTVE);
                        numberET.setText(desTVE);
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The field text is read when Update is tapped, so the request
                                // carries whatever the user typed, including empty strings.
                                String newTitle = titleET.getText().toString();
                                String newAddress = addressET.getText().toString();
                                String newNumber = numberET.getText().toString();
                                try {
                                    // Posts action "hotel_update" with the new name, address and
                                    // number. On success it starts MainActivity with no flags,
                                    // unlike the status actions, which return to HotelActivity.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                // Every callback dismisses the dialog through the
                                                // field, which was assigned before show(), so it is
                                                // set by the time a reply can arrive.
                                                editPostAlertDialog.dismiss();
                                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                            } else {
                                                Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }) {
                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("action", "hotel_update");
                                            map.put("id", hotelId);
                                            map.put("name", newTitle);
                                            map.put("address", newAddress);
                                            map.put("number", newNumber);
                                            map.put("login_number", loginNumberAdmin);
                                            map.put("login_password", loginPasswordAdmin);
                                            return map;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);

                                } catch (Exception e) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        builder.setView(viewEdit);
                        // Stored in the field so the request callbacks above, created earlier in
                        // this method, can reach and dismiss it.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    }//END ACTION1
                    else if (item.getItemId() == R.id.deleteUserOption) {
                        AlertDialog.Builder builderDelete;
                        builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), HotelActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    @Nullable
                                    @org.jetbrains.annotations.Nullable
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("action", "hotel");
                                        map.put("id", hotelId);
                                        map.put("login_number", loginNumberAdmin);
                                        map.put("login_password", loginPasswordAdmin);
                                        return map;
                                    }
                                };
                                requestQueue(holder.itemView.getContext()).add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });//PositiveButton END
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });//NegativeButton END
                        builderDelete.show();
                    }//END ACTION2
                    // Both branches end here and return false.
                    return false;
                });
                //ADMIN CHECK
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu opens if the reply matches the same number-number-password-password
                    // pattern, or if the logged-in number equals the post owner's number. For
                    // example, login "555" on a post whose owner number is "555" opens the menu
                    // whatever the server replies.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) || loginNumber.equals(hotelModel.getUserNumber())) {
                        popupMenu.show();
                    }
                }, error -> Log.d("adminCheck", error.toString())) {
                    @Nullable
                    @org.jetbrains.annotations.Nullable
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        // This check sends the action value "action", while the bind-time check
                        // sends "moderator".
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                requestQueue(holder.itemView.getContext()).add(stringRequest);
                // Returning true consumes the long press even before the server answers, so the
                // card receives no click afterwards.
                return true;
            }
        });


        // Looks up the post owner's purchase at check_purchase.php. The reply is parsed as a JSON
        // array and only its first element is read.
        String urls = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "check_purchase.php";
        StringRequest stringRequests = new StringRequest(Request.Method.POST, urls, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // An empty array means no purchase was found, and nothing more is done for this
                // row.
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // A missing key makes getString throw JSONException, which the outer catch
                    // prints, so no status update is sent.
                    String purchase_id = jsonObject1.getString("id");
                    String user_name = jsonObject1.getString("user_name");
                    String user_number = jsonObject1.getString("user_number");
                    String purchase_number = jsonObject1.getString("number");
                    Long purchase_timestamp = Long.parseLong(jsonObject1.getString("time"));
                    String purchase_number_of_day = jsonObject1.getString("package");
                    // The package value is read as the package length in whole days, which is then
                    // compared to timeElapsedDay.
                    int purchasePackageDay = Integer.parseInt(purchase_number_of_day);
                    String purchase_info = jsonObject1.getString("package_info");
                    String purchase_price = jsonObject1.getString("price");

                    // the purchased package has run out, so the post is marked as payment due
                    if (timeElapsedDay > purchasePackageDay) {
                        try {
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                                if (responseDue.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Successfully Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), HotelActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Nullable
                                @org.jetbrains.annotations.Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    // This automatic update sends only the id and the status, with
                                    // no login_number or login_password, unlike the menu-driven
                                    // updates.
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "hotel_status");
                                    map.put("id", hotelId);
                                    map.put("status", "Payment Due");
                                    return map;
                                }
                            };
                            // Sent on a queue created just for this request rather than through
                            // requestQueue.
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);
                        } catch (Exception e) {
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }// IF END
            } catch (JSONException e) {
                // A malformed reply is only printed; the row stays as bound.
                e.printStackTrace();
            }
        }, error -> {
            // Any network failure of the purchase check shows a short "SERVER ERROR" toast, once
            // for each row bound.
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        })

        {
            @Nullable
            @org.jetbrains.annotations.Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map1 = new HashMap<>();
                map1.put("action", "action");
                // Only the owner's number is sent, with the action value "action".
                map1.put("number", userNumber);
                return map1;

            }
        };
        // A new Volley queue is built for this request on every bind.
        Volley.newRequestQueue(holder.itemView.getContext()).add(stringRequests);

    }

    /**
     * Builds the queue on first use from the application context, so it is not tied to one
     * Activity. Later calls return the same queue and ignore the context they are given.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reports the current list's size, which shrinks when a non-moderator bind removes posts
        // that are not approved.
        return hotelItemList.size();
    }

    /**
     * Looks up each child view once, when a row view is inflated, so rebinding a recycled row does
     * not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * desTV holds the phone number and statusTV the post status; menuIV is the moderation menu
         * icon.
         */
        TextView nameTV, desTV, addressTV, mapTV, callNowTV, userNameTV, userPostTimeTV, statusTV;
        ImageView photoIV, menuIV;
        CircleImageView userPhotoCIV;
        CardView itemCV;

        /**
         * Ids come from the hotel_item layout; findViewById returns null for any id that layout
         * lacks, which would fail at bind time.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTV = itemView.findViewById(R.id.nameTV);
            desTV = itemView.findViewById(R.id.desTV);
            addressTV = itemView.findViewById(R.id.addressTV);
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

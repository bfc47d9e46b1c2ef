/*
 * Shows microbus ads as RecyclerView rows and connects each row to a PHP backend through Volley
 * POST requests. Each bind fills the row's text and images and then starts two background checks.
 * A moderator check decides whether to show the status label and admin menu, or, for other users,
 * to drop posts that are not approved. A purchase check sets the post to "Payment Due" once its
 * age in whole days passes the poster's package day count. Long-press edit and delete, and the
 * admin status menu, send the stored login from "loginInfo" preferences, and each successful
 * change reopens CarActivity with CLEAR_TOP to reload the list.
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
import com.solvorix.app.activities.CarActivity;
import com.solvorix.app.models.MicrobusModel;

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
 * Holds the list being shown, one lazily created Volley queue reused by most requests, and a
 * reference to the edit dialog that is open so response callbacks can close it.
 */
public class MicrobusAdapter extends RecyclerView.Adapter<MicrobusAdapter.ViewHolder> {
    /**
     * Assigned each time an edit dialog is built. The update callbacks dismiss whatever dialog
     * this field holds when their response arrives, so it always refers to the most recently
     * opened edit dialog.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Starts null and is filled on the first call to requestQueue(Context). After that the same
     * queue is returned.
     */
    private RequestQueue requestQueue;
    /**
     * Stores the caller's list object itself, not a copy, so the row removals made during binding
     * change the caller's list too.
     */
    List<MicrobusModel> microbusItemList;
    public MicrobusAdapter(List<MicrobusModel> microbusItemList){
        this.microbusItemList = microbusItemList;
    }
    /**
     * Replaces the list reference and redraws every row. Positions from the old list carry no
     * meaning afterwards.
     */
    public void getFilteredList(List<MicrobusModel> filteredMicrobusList) {
        microbusItemList = filteredMicrobusList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MicrobusModel microbusModel = microbusItemList.get(position);

        holder.microbusNameTV.setText(microbusModel.getMicrobusName());
        // Each model value is appended to a Bengali caption as it is, so a null value from a
        // getter shows as the text "null".
        holder.microbusDriverTV.setText("ড্রাইভারের নামঃ "+microbusModel.getMicrobusDriver());
        holder.microbusAcTV.setText("মাইক্রোবাসের ধরনঃ "+microbusModel.getMicrobusAC());
        holder.microbusSitTV.setText("সিট সংখ্যাঃ "+microbusModel.getMicrobusSit());
        holder.microUpazilaTV.setText("থানাঃ "+microbusModel.getMicrobusUpazila());
        holder.userNameTV.setText(microbusModel.getUserName());
        holder.statusTV.setText(microbusModel.getStatus());

        // The image URL is BASE_URL plus a photo folder plus the file name stored in the model.
        // The avatar or logo drawable is shown while the image loads.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+microbusModel.getUserPhoto()).placeholder(R.drawable.avatar).into(holder.userPhotoCIV);
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/micro_photos/"+microbusModel.getMicrobusPhotoUrl()).placeholder(R.drawable.logo).into(holder.microbusPhotoIV);
        // ACTION_DIAL only opens the dialer with the number filled in. The user still presses
        // call, so no call permission is needed.
        holder.microbusCallNowTV.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + microbusModel.getMicrobusNumber()));
            v.getContext().startActivity(intent);
        });

        // The ad id identifies this post in every update, delete and status request below.
        // userNumber is the poster's number that the purchase check sends.
        String  key = microbusModel.getId();
        String  userNumber = microbusModel.getUserNumber();

        // A long press builds the owner menu but shows it only after the server admin check below
        // answers. Returning true consumes the long press so it is not also handled as a plain
        // click.
        holder.carCV.setOnLongClickListener(v -> {

            // Wrapping the context applies popupMenuStyle to the popup without changing the row's
            // own theme.
            Context wrapper = new ContextThemeWrapper(v.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, v);
            popupMenu.inflate(R.menu.user_option_menu);


            // These values are read when the long press happens and later prefill the edit dialog.
            String microbusName = microbusModel.getMicrobusName();
            String  microbusNumber = microbusModel.getMicrobusNumber();
            String  microbusAC = microbusModel.getMicrobusAC();
            String  microbusDriver = microbusModel.getMicrobusDriver();
            String  microbusSit = microbusModel.getMicrobusSit();

            popupMenu.setOnMenuItemClickListener(item -> {

                // Update opens a dialog prefilled with the current values. Its button posts all
                // five fields to ads_update.php with action "microbus".
                if (item.getItemId() == R.id.updateUserOption) {


                    // Uses the root view's context to build the dialog and to inflate its layout.
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                    View view = LayoutInflater.from(v.getRootView().getContext()).inflate(R.layout.car_edit_dialog, null);

                    EditText privatecarDialogNameET = view.findViewById(R.id.privatecarDialogNameET);
                    EditText privatecarDialogDriverET = view.findViewById(R.id.privatecarDialogDriverET);
                    EditText privatecarDialogNumberET = view.findViewById(R.id.privatecarDialogNumberET);
                    EditText privatecarAcET = view.findViewById(R.id.privatecarAcET);
                    EditText privatecarSitET = view.findViewById(R.id.privatecarDialogSitET);

                    TextView updateUserUpdateNow = view.findViewById(R.id.updateUserUpdateNow);

                    privatecarDialogNameET.setText(microbusName);
                    privatecarDialogDriverET.setText(microbusDriver);
                    privatecarDialogNumberET.setText(microbusNumber);
                    privatecarAcET.setText(microbusAC);
                    privatecarSitET.setText(microbusSit);

                    updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The fields are read when the button is pressed, so the request sends
                            // what the user typed, not the prefilled values.
                            String updateName = privatecarDialogNameET.getText().toString();
                            String updateDriverName = privatecarDialogDriverET.getText().toString();
                            String updateNumber = privatecarDialogNumberET.getText().toString();
                            String updateAc = privatecarAcET.getText().toString();
                            String updateSit = privatecarSitET.getText().toString();

                            try {

                                // The response must equal "successful" exactly. Any other body
                                // counts as failure, including one with extra whitespace. On
                                // success the dialog closes and CarActivity is reopened.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                                    if (response.equals("successful")){
                                        Toast.makeText(v.getContext(),"SUCCESSFULLY UPDATED!",Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();

                                        Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                        // With CLEAR_TOP, if CarActivity is already in the task,
                                        // the activities above it are finished and it is brought
                                        // to the front.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    }else {
                                        Toast.makeText(v.getContext(),"UPDATE FAILED!",Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }
                                }, error -> {
                                    Toast.makeText(v.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                                    editPostAlertDialog.dismiss();
                                }){
                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() {

                                        // Volley calls getParams when it builds the request body.
                                        // The login number and password are therefore read from
                                        // preferences at send time, not when the dialog opened.
                                        Map<String,String> params = new HashMap<>();

                                        params.put("action","microbus");
                                        params.put("id",key);
                                        params.put("login_number",holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number",null));
                                        params.put("login_password",holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password",null));
                                        params.put("microbusName",updateName);
                                        params.put("microbusDriver",updateDriverName);
                                        params.put("microbusNumber",updateNumber);
                                        params.put("microbusAC",updateAc);
                                        params.put("microbusSit",updateSit);
                                        return params;
                                    }
                                };

                                // Goes through the shared queue helper.
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);


                            } catch (Exception e) {
                                // Only an exception thrown while building or queueing the request
                                // lands here. Network and server failures reach the error listener
                                // instead.
                                Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // The dialog is created and stored in the field before show(), so the field is
                    // already set by the time the update button can be pressed.
                    builder.setView(view);
                    editPostAlertDialog = builder.create();
                    editPostAlertDialog.setCancelable(true);
                    editPostAlertDialog.show();



                }else if (item.getItemId() == R.id.deleteUserOption){

                    // Delete first asks for confirmation. The request is sent only from the
                    // positive button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("Are you sure?");
                    builder.setIcon(R.drawable.logo_just);

                    builder.setPositiveButton("Delete", (dialog, which) -> {

                        try {

                            // Posts to the DELETE_API resource URL with the same action, id and
                            // credentials as the update, but without field values.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")){
                                    Toast.makeText(v.getContext(),"SUCCESSFULLY DELETED!",Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);


                                }else {
                                    Toast.makeText(v.getContext(),"DELETE FAILED!",Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(v.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                            }){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {

                                    Map<String,String> params = new HashMap<>();
                                    params.put("action","microbus");
                                    params.put("id",key);
                                    params.put("login_number",holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number",null));
                                    params.put("login_password",holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password",null));
                                    return params;
                                }
                            };

                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);


                        } catch (Exception e) {
                            Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }

                    });

                    // Cancel only closes the confirmation and sends nothing.
                    builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
                    builder.show();

                }

                // Returns false for every item, including the two it handled.
                return false;
            });


            // The credentials are read again on each long press, so a login or logout since the
            // row was bound is taken into account.
            SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            String loginNumber = loginSP.getString("number",null);
            String loginPassword = loginSP.getString("password",null);

            // the menu is only for admins and for the user who posted the ad
            String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                // The server's reply must be the number twice followed by the password twice. For
                // example, number "n" and password "p" expect "nnpp". The second test shows the
                // menu to the poster when the stored number equals the ad's poster number, and its
                // null check keeps a missing login from matching.
                if(response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || (loginNumber != null && loginNumber.equals(microbusModel.getUserNumber())) ){
                    popupMenu.show();
                }

            }, error -> Log.d("adminCheck", error.toString())){
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params = new HashMap<>();
                    // This check sends action "action" to ADMIN_CHECK, while the per-bind check
                    // below sends "moderator" to the same URL.
                    params.put("action","action");
                    params.put("number",loginNumber);
                    params.put("password",loginPassword);

                    return params;
                }
            };

            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
            requestQueue.add(stringRequest);


            // The result is true even though the menu may never appear, because showing it waits
            // for the asynchronous response.
            return true;
        });

        // The post time must be a decimal millisecond timestamp. A non-numeric string makes
        // Long.parseLong throw out of onBindViewHolder.
        long uploadTime = Long.parseLong(microbusModel.getPostTime());
        long milisDifference = new Date().getTime() - uploadTime;
        // Each step truncates. A post 3 days and 5 hours old gives 277,200,000 ms, then 4620
        // minutes, then 77 hours, then 3 days, so partial days never count.
        long minuteDifference = TimeUnit.MILLISECONDS.toMinutes(milisDifference);
        long hourDifference = TimeUnit.MINUTES.toHours(minuteDifference);
        long dayDifference = TimeUnit.HOURS.toDays(hourDifference);
        Date date=new Date(uploadTime);
        // Shows the post date as a two-digit day, the abbreviated month name in the device's
        // language and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(date);
        holder.userPostTimeTV.setText(formattedDate);

        // A second admin check runs on every bind. It sets this row's moderator view, separate
        // from the long-press check.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number",null);
        String loginPasswordAdmin = loginSPAdmin.getString("password",null);

        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {

            // Expects the same doubled-number, doubled-password reply as the long-press check. On
            // a match the menu icon and status label become visible.
            if(response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)){
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                // "Approved" uses the approved colour. "Pending" and "Payment Due" both use the
                // pending colour.
                if (microbusModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (microbusModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else if (microbusModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else {
                    // Any other status, such as "Declined" set from the admin menu, gets the
                    // decline colour.
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            }else {
                // non-admins only see approved posts
                if (!microbusModel.getStatus().equals("Approved")){
                    // Removes the model by equality once the response arrives, so a non-approved
                    // row can appear briefly and then disappear. notifyDataSetChanged rebinds
                    // every row, which starts every row's requests again.
                    microbusItemList.remove(microbusModel);
                    notifyDataSetChanged();
                }
            }

        }, error -> Log.d("adminCheck", error.toString())){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                // The action "moderator" together with the stored credentials is what the server
                // answers on.
                params.put("action","moderator");
                params.put("number",loginNumberAdmin);
                params.put("password",loginPasswordAdmin);

                return params;
            }
        };

        // The request goes through the shared queue, so binds of many rows all queue on one
        // instance.
        RequestQueue requestQueueAdmin = requestQueue(holder.itemView.getContext());
        requestQueueAdmin.add(stringRequestAdmin);


        // The admin menu is shown at once, with no server check. The icon only became visible
        // after the moderator check passed.
        holder.menuIV.setOnClickListener(v -> {
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);

            popupMenu.setOnMenuItemClickListener(item -> {
                // Each status item posts action "microbus_status" with the ad id, the credentials
                // captured at bind time and a fixed status string.
                if (item.getItemId()== R.id.approve){

                    try {

                        // ads_update.php serves both field edits (action "microbus") and status
                        // changes (action "microbus_status").
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String,String> params = new HashMap<>();

                                params.put("action","microbus_status");
                                params.put("id",key);
                                params.put("login_number",loginNumberAdmin);
                                params.put("login_password",loginPasswordAdmin);
                                // These status strings match the values compared at the bind-time
                                // status colouring.
                                params.put("status","Approved");
                                return  params;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);


                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the item as handled.
                    return true;
                }else if (item.getItemId()== R.id.pending){

                    try {

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String,String> params = new HashMap<>();

                                params.put("action","microbus_status");
                                params.put("id",key);
                                params.put("login_number",loginNumberAdmin);
                                params.put("login_password",loginPasswordAdmin);
                                params.put("status","Pending");
                                return  params;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);


                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }else if (item.getItemId()== R.id.decline){

                    try {

                        // "Declined" is not one of the named statuses in the colour check, so it
                        // falls to the decline colour.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String,String> params = new HashMap<>();

                                params.put("action","microbus_status");
                                params.put("id",key);
                                params.put("login_number",loginNumberAdmin);
                                params.put("login_password",loginPasswordAdmin);
                                params.put("status","Declined");
                                return  params;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);


                    }catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }else if (item.getItemId()== R.id.delete){

                    // Admin delete confirms first and then sends the same action and id as the
                    // owner delete. It uses the credentials read at bind time instead of reading
                    // them again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
                    builder.setTitle("Are you sure?");
                    builder.setIcon(R.drawable.logo_just);
                    builder.setPositiveButton("Delete", (dialog, which) -> {

                        try {

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")){
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);


                                }else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {

                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("action","microbus");
                                    params.put("id",key);
                                    params.put("login_number",loginNumberAdmin);
                                    params.put("login_password",loginPasswordAdmin);
                                    return params;
                                }
                            };

                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);


                        } catch (Exception e) {
                            Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }

                    });

                    builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
                    builder.show();

                }else if (item.getItemId()== R.id.paymentDue){

                    // Sets the status to "Payment Due" by hand. The purchase check below can also
                    // set this status on its own.
                    try {

                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String,String> params = new HashMap<>();

                                params.put("action","microbus_status");
                                params.put("id",key);
                                params.put("login_number",loginNumberAdmin);
                                params.put("login_password",loginPasswordAdmin);
                                params.put("status","Payment Due");
                                return  params;
                            }
                        };
                        RequestQueue requestQueuePaymentQue = requestQueue(holder.itemView.getContext());
                        requestQueuePaymentQue.add(stringRequestPaymentQue);


                    }catch (Exception e){
                        // This branch shows its toast through the row's context rather than the
                        // themed wrapper.
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Item ids not matched above report the click as not handled.
                return false;
            });
            popupMenu.show();
        });

        // once the poster's purchased package has run out, the post is set to payment due
        String url1 = holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"check_purchase.php";
        StringRequest stringRequest1;
        stringRequest1 = new StringRequest(Request.Method.POST, url1, response -> {
            try {
                // The response must be a JSON array. Only the first element is read, and an empty
                // array means nothing changes.
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length()>0){
                    JSONObject jsonObject= jsonArray.getJSONObject(0);
                    String id = jsonObject.getString("id");
                    String user_name = jsonObject.getString("user_name");
                    String user_number = jsonObject.getString("user_number");
                    String number = jsonObject.getString("number");
                    // Several fields are parsed, but only the package day count decides the
                    // outcome below. A non-numeric "time" or "package" makes the parse throw.
                    long time = Long.parseLong(jsonObject.getString("time"));
                    int packageDay = Integer.parseInt(jsonObject.getString("package"));
                    String package_info = jsonObject.getString("package_info");
                    String price = jsonObject.getString("price");

                    // dayDifference was computed at bind time and the test is strict. With a 3-day
                    // package, a post 3 days 23 hours old gives 3, which is not due, and at 4 full
                    // days it becomes due.
                    if (dayDifference > packageDay){

                        try {

                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", responseDue -> {
                                if (responseDue.equals("successful")){
                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), CarActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                }else {
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    // Sends only action, id and status, with no login credentials,
                                    // unlike the status items in the admin menu.
                                    HashMap<String,String> params = new HashMap<>();

                                    params.put("action","microbus_status");
                                    params.put("id",key);
                                    params.put("status","Payment Due");
                                    return  params;
                                }
                            };
                            // Builds a new queue for this request instead of using the shared
                            // helper.
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);


                        }catch (Exception e){
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A body that is not a JSON array, or that lacks a named field, is only printed,
                // and the row stays unchanged.
                e.printStackTrace();
            }

        }, error -> {
            // Each bound row whose purchase request fails shows its own toast.
            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR",Toast.LENGTH_SHORT).show();

        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                // Sends the poster's number, not the logged-in user's, so the purchase looked up
                // belongs to the ad's owner.
                params.put("action","action");
                params.put("number",userNumber);

                return params;
            }
        };
        // A new queue is created on every bind rather than the shared one.
        RequestQueue requestQueue1 = Volley.newRequestQueue(holder.itemView.getContext());
        requestQueue1.add(stringRequest1);
    }


    /**
     * Creates the queue on first call from the application context, so the queue does not keep an
     * Activity alive. Later calls return the same queue whatever context they pass.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which shrinks as non-approved rows are removed during binding.
        return microbusItemList.size();
    }

    /**
     * Looks up every view of one inflated row once, so later binds reuse these references instead
     * of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView microbusNameTV,microbusDriverTV,microbusSitTV,microbusAcTV,microbusCallNowTV,microUpazilaTV,userNameTV,userPostTimeTV,statusTV;
        ImageView microbusPhotoIV, menuIV;
        CardView carCV;
        CircleImageView userPhotoCIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout ids use the "privatecar" names of the shared car_item layout, while the
            // fields use microbus names.
            microbusNameTV = itemView.findViewById(R.id.privatecarNameTV);
            microbusDriverTV = itemView.findViewById(R.id.privatecarDriverTV);
            microbusSitTV= itemView.findViewById(R.id.privatecarSitTV);
            microbusAcTV = itemView.findViewById(R.id.privatecarAcTV);
            microbusCallNowTV = itemView.findViewById(R.id.privatecarCallNowTV);
            microbusPhotoIV = itemView.findViewById(R.id.privatecarPhotoIV);
            carCV = itemView.findViewById(R.id.carCV);
            microUpazilaTV = itemView.findViewById(R.id.privatecarUpazilaTV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }

}

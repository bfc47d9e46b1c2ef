/*
 * Shows a list of lawyer records in a RecyclerView. Each card gets text fields, two photos loaded
 * with Glide and the posting date. On every bind a Volley POST sends the number and password
 * stored in the "loginInfo" preferences to ADMIN_CHECK; a matching reply shows the status label
 * and menu icon and colors the status, and any other reply drops non-approved records from the
 * list. Tapping the menu icon or long-pressing the card runs the check again before showing a
 * popup whose items post status changes, edits or deletions; an exact "successful" reply restarts
 * LawyerActivity with CLEAR_TOP. All requests share one queue that the adapter creates lazily.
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
import com.solvorix.app.activities.LawyerActivity;
import com.solvorix.app.models.LawyerModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Binds LawyerModel items to lawyer_item rows. getFilteredList replaces the list reference, and
 * the reply to the admin check in onBindViewHolder removes items from it in place.
 */
public class LawyerAdapter extends RecyclerView.Adapter<LawyerAdapter.ViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder. It is the caller's list object
     * itself, so items removed during binding also disappear from the caller's list.
     */
    List<LawyerModel> lawyerItemList;
    /**
     * Holds the most recently created edit dialog so the update button's request callbacks can
     * dismiss it. Each long-press edit overwrites it.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Shared Volley queue, created on first use by requestQueue(Context) and reused for every
     * request this adapter sends, including the one sent on each bind.
     */
    private RequestQueue requestQueue;

    /**
     * Keeps the given list by reference. It must not be null, because getItemCount calls size() on
     * it.
     */
    public LawyerAdapter(List<LawyerModel> lawyerItemList) {
        this.lawyerItemList = lawyerItemList;
    }

    /**
     * Swaps in a new list and redraws every row with notifyDataSetChanged, since no per-item
     * change is tracked. Later removals in the bind check act on this new list.
     */
    public void getFilteredList(List<LawyerModel> filteredLawyerList) {
        lawyerItemList = filteredLawyerList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that RecyclerView, not the inflater, adds the row to
        // the parent while still using the parent's layout params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.lawyer_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Looks up the model for this position. Every listener below captures this instance and
        // the values read from it, so each acts on the record shown when the row was last bound.
        LawyerModel lawyerModel=lawyerItemList.get(position);

        holder.lawyerNameTV.setText(lawyerModel.getLawyerName());
        holder.lawyerCourtTV.setText(lawyerModel.getLawyerCourt());
        holder.lawyerChamberTV.setText(lawyerModel.getLawyerChamber());
        // The upazila is shown after a fixed Bengali label prefix. The chamber, court and upazila
        // are also combined into the map query further down.
        holder.lawyerUpazilaTV.setText("থানাঃ "+lawyerModel.getLawyerUpazila());
        holder.userNameTV.setText(lawyerModel.getUser_name());
        // Both photos below come from BASE_URL plus a folder and the model's file name; for
        // example, file name a.jpg gives BASE_URL + photos/user_photos/a.jpg. The avatar or logo
        // placeholder stays until the image loads.
        holder.statusTV.setText(lawyerModel.getStatus());

        //Check User photo and Glide
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+lawyerModel.getUser_photo())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoCIV);

        //Check Lawyer photo and Glide
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/lawyer_photos/"+lawyerModel.getLawyerPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.lawyerPhotoIV);

        // Opens the dialer with the lawyer's number prefilled. ACTION_DIAL needs no call
        // permission and lets the user confirm the call.
        holder.lawyerCallNowTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent dialIntent=new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:"+lawyerModel.getLawyerNumber()));
                    view.getContext().startActivity(dialIntent);
                }
        });

        // Tapping the number view opens a map search rather than a call. Calling goes through
        // lawyerCallNowTV above.
        holder.lawyerNumberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Open google map for show Lawyer Chamber
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+lawyerModel.getLawyerChamber()+", "+lawyerModel.getLawyerCourt()+", "+lawyerModel.getLawyerUpazila());
                // A geo URI with 0,0 and a q parameter asks the map app to search for the text.
                // Here the text is chamber, court and upazila joined by commas, so chamber X,
                // court Y and upazila Z give q=X, Y, Z.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package sends the intent only to Google Maps, so that app must be
                // installed to resolve it.
                mapIntent.setPackage("com.google.android.apps.maps");
                holder.lawyerNumberTV.getContext().startActivity(mapIntent);
            }
        });

        // Values captured at bind time to prefill the edit dialog. key is the record id sent with
        // every status, edit and delete request.
        String lawyerName=lawyerModel.getLawyerName();
        String lawyerNumber=lawyerModel.getLawyerNumber();
        String lawyerCourt=lawyerModel.getLawyerCourt();
        String lawyerChamber=lawyerModel.getLawyerChamber();
        String lawyerUpazila=lawyerModel.getLawyerUpazila();
        String key=lawyerModel.getId();


        //Get time
        String posted = lawyerModel.getPost_time();
        // post_time must be a decimal string of epoch milliseconds. Long.parseLong throws
        // NumberFormatException for anything else, which aborts this bind.
        long timePosted = Long.parseLong(posted);
        long current = new Date().getTime();
        long diff = current - timePosted;
        long milli = TimeUnit.MILLISECONDS.toMinutes(diff);
        long milliToHr = TimeUnit.MINUTES.toHours(milli);
        TimeUnit.HOURS.toDays(milliToHr);


        // The posting instant is formatted as two-digit day, abbreviated month name and four-digit
        // year, using the device's default locale and time zone.
        Date date = new Date(timePosted);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedTS = formatter.format(date);

        //Show time
        holder.userPostTimeTV.setText(formattedTS);


        //System Color change
        SharedPreferences loginSPAdmin;
        // Reads the stored login. If nothing was saved, both values are null, and the expected
        // reply below becomes the string nullnullnullnull.
        loginSPAdmin= holder.itemView.getContext().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        String loginNumberAdmin= loginSPAdmin.getString("number",null);
        String loginPasswordAdmin= loginSPAdmin.getString("password",null);

        // This admin check is posted every time a row is bound, so scrolling sends one request per
        // rebind.
        String urlAdmin= holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        StringRequest stringRequestAdmin=new StringRequest(Request.Method.POST,urlAdmin,response -> {


            // The user counts as moderator only when the reply equals the number twice followed by
            // the password twice. For example, number 123 and password pw expect 123123pwpw; any
            // other reply, including an empty one, takes the non-admin branch.
            if (response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)){

                // Makes the menu icon visible so the status popup can be reached by tapping it.
                holder.menuIV.setVisibility(View.VISIBLE);

                holder.statusTV.setVisibility(View.VISIBLE);

                // Approved uses the approved color, Pending and Payment Due share the pending
                // color, and any other status, such as Declined, uses the decline color.
                if (lawyerModel.getStatus().equals("Approved")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));

                }else if (lawyerModel.getStatus().equals("Pending")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));

                }else if (lawyerModel.getStatus().equals("Payment Due")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            }
            else{

                //Hide items that are not approved from non-admin users
                if (!lawyerModel.getStatus().equals("Approved")){
                    // This runs when the reply arrives, so the row is drawn first and removed
                    // afterwards. Removal changes the shared list, and notifyDataSetChanged then
                    // redraws all rows, each of which sends its own check again.
                    lawyerItemList.remove(lawyerModel);
                    notifyDataSetChanged();
                }

            }

        }, error -> {

            // Network or server errors are only logged. The row stays as bound, and the menu and
            // status visibility are not changed.
            Log.d("adminCheck",error.toString());

        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map=new HashMap<>();
                // The bind-time check sends action moderator, while the menu and long-press checks
                // send action action.
                map.put("action","moderator");
                map.put("number",loginNumberAdmin);
                map.put("password",loginPasswordAdmin);

                return map;
            }
        };

        // Uses the adapter's shared queue, which is built from the application context so it is
        // not tied to this row.
        RequestQueue requestQueueAdmin= requestQueue(holder.itemView.getContext());
        requestQueueAdmin.add(stringRequestAdmin);



        //Adding pop up menu inflator
        holder.menuIV.setOnClickListener(v -> {

            // Initializing the popup menu and giving the reference as current context
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            // The themed wrapper styles the popup, which is anchored to the menu icon.
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);

            // Inflating popup menu from post_menu.xml file
            popupMenu.inflate(R.menu.post_menu);
            // Each status item posts to ads_update.php with action lawyer_status, the record id,
            // the new status and the login read at bind time. The items differ only in the status
            // value and the toast texts.
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.approve) {

                    try {
                        StringRequest stringRequest=new StringRequest(Request.Method.POST
                                , holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php"
                                , response -> {

                            // Only the exact reply "successful" counts as success. Any other text,
                            // including an empty body, shows the failure toast.
                            if(response.equals("successful")){

                                Toast.makeText(holder.itemView.getContext(),"Successfully Approved!",Toast.LENGTH_SHORT).show();
                                // CLEAR_TOP finishes any activities above an existing
                                // LawyerActivity in the task and brings that instance to the
                                // front.
                                Intent intent=new Intent(holder.itemView.getContext(), LawyerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {

                                Toast.makeText(holder.itemView.getContext(),"Approved Failed!",Toast.LENGTH_SHORT).show();
                            }

                        },error-> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){

                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashMap=new HashMap<>();

                                hashMap.put("action","lawyer_status");
                                hashMap.put("id",key);
                                hashMap.put("status","Approved");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };

                        RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                }

                else if (item.getItemId() == R.id.pending) {

                    try {
                        StringRequest stringRequest=new StringRequest(Request.Method.POST
                                , holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php"
                                , response -> {

                            if(response.equals("successful")){

                                Toast.makeText(holder.itemView.getContext(),"Successfully Pending!",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(holder.itemView.getContext(), LawyerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {

                                Toast.makeText(holder.itemView.getContext(),"Pending Failed!",Toast.LENGTH_SHORT).show();
                            }

                        },error-> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){

                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashMap=new HashMap<>();

                                hashMap.put("action","lawyer_status");
                                hashMap.put("id",key);
                                // Same request as Approve, with the status Pending.
                                hashMap.put("status","Pending");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };

                        RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                else if (item.getItemId() == R.id.decline) {

                    try {
                        StringRequest stringRequest=new StringRequest(Request.Method.POST
                                , holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php"
                                , response -> {

                            if(response.equals("successful")){

                                Toast.makeText(holder.itemView.getContext(),"Successfully Declined!",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(holder.itemView.getContext(), LawyerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {

                                Toast.makeText(holder.itemView.getContext(),"Decline Failed!",Toast.LENGTH_SHORT).show();
                            }

                        },error-> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){

                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashMap=new HashMap<>();

                                hashMap.put("action","lawyer_status");
                                hashMap.put("id",key);
                                // A record set to Declined falls into the decline-color branch on
                                // its next bind by a moderator.
                                hashMap.put("status","Declined");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };

                        RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                else if (item.getItemId() == R.id.delete) {


                    // Delete asks for confirmation first; the request is sent only from the
                    // positive button.
                    AlertDialog.Builder builderDelete=new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete",(dialogInterface, i) -> {

                        try {
                            // Deletion posts to the separate DELETE_API endpoint with action
                            // lawyer, the id and the login, and no status field.
                            StringRequest stringRequest=new StringRequest(Request.Method.POST
                                    , holder.itemView.getResources().getString(R.string.DELETE_API)
                                    , response -> {

                                if(response.equals("successful")){

                                    Toast.makeText(holder.itemView.getContext(),"SUCCESSFULLY DELETED!",Toast.LENGTH_SHORT).show();
                                    Intent intent=new Intent(holder.itemView.getContext(), LawyerActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    holder.itemView.getContext().startActivity(intent);
                                }
                                else {

                                    Toast.makeText(holder.itemView.getContext(),"DELETE FAILED!",Toast.LENGTH_SHORT).show();
                                }

                            },error-> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){

                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {

                                    HashMap<String, String> hashMap=new HashMap<>();

                                    hashMap.put("action","lawyer");
                                    hashMap.put("id",key);
                                    hashMap.put("login_number", loginNumberAdmin);
                                    hashMap.put("login_password", loginPasswordAdmin);

                                    return hashMap;
                                }
                            };

                            RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        }catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    });

                    // Cancel only closes the dialog and sends nothing.
                    builderDelete.setNegativeButton("cancel",(dialogInterface, i) -> {

                        dialogInterface.dismiss();
                    });

                    builderDelete.show();


                }

                else if (item.getItemId() == R.id.paymentDue) {

                    try {
                        StringRequest stringRequestPaymentQue=new StringRequest(Request.Method.POST
                                , holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php"
                                , responseDue -> {

                            if(responseDue.equals("successful")){

                                Toast.makeText(holder.itemView.getContext(),"Payment Due Selected!",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(holder.itemView.getContext(), LawyerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {

                                Toast.makeText(holder.itemView.getContext(),"Selected Failed!",Toast.LENGTH_SHORT).show();
                            }

                        },error-> Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){

                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {

                                HashMap<String, String> hashMap=new HashMap<>();

                                hashMap.put("action","lawyer_status");
                                hashMap.put("id",key);
                                // A record set to Payment Due is shown in the pending color on its
                                // next bind by a moderator.
                                hashMap.put("status","Payment Due");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };

                        RequestQueue requestQueuePaymentQue= requestQueue(holder.itemView.getContext());
                        requestQueuePaymentQue.add(stringRequestPaymentQue);
                    }catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Reached by the delete item after its dialog is shown, and by any unmatched item
                // id; both return false.
                return false;
            });

            // The login is read again at tap time, so this check uses whatever is stored at that
            // moment rather than the values read at bind.
            SharedPreferences loginSP;
            loginSP= holder.itemView.getContext().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
            String loginNumber= loginSP.getString("number",null);
            String loginPassword= loginSP.getString("password",null);

            //Check admin or moderator
            String url= holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
            // The popup is built first but shown only from this reply callback. A mismatched reply
            // or an error shows nothing.
            StringRequest stringRequest=new StringRequest(Request.Method.POST,url,response -> {

                //Show the menu only when the admin check matches
                if(response.equals(loginNumber+loginNumber+loginPassword+loginPassword)){

                    popupMenu.show();

                }

            }, error -> {

                Log.d("adminCheck",error.toString());

            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> map=new HashMap<>();
                    // Unlike the bind-time check, this one sends action action.
                    map.put("action","action");
                    map.put("number",loginNumber);
                    map.put("password",loginPassword);

                    return map;
                }
            };

            RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
            requestQueue.add(stringRequest);


        });

        // A long press offers edit and delete through a different menu, guarded by the same
        // tap-time admin check.
        holder.lawyerItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Initializing the popup menu and giving the reference as current context
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                // Here the popup is anchored to the long-pressed card instead of the menu icon.
                PopupMenu popupMenu = new PopupMenu(wrapper, view);

                // Inflating popup menu from user_option_menu.xml file
                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {

                    // Edit builds a form dialog prefilled from the record and sends all five
                    // fields on submit.
                    if (item.getItemId() == R.id.updateUserOption) {

                        // The dialog and its form are built from the root view's context.
                        AlertDialog.Builder builder=new AlertDialog.Builder(view.getRootView().getContext());

                        // Inflated with a null parent because the AlertDialog supplies the
                        // container through setView.
                        View v= LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.lawyer_edit,null);

                        EditText lawyerNameET = v.findViewById(R.id.lawyerNameET);
                        EditText lawyerNumberET = v.findViewById(R.id.lawyerNumberET);
                        EditText lawyerCourtET = v.findViewById(R.id.lawyerCourtET);
                        EditText lawyerChamberET = v.findViewById(R.id.lawyerChamberET);
                        EditText lawyerUpazilaET = v.findViewById(R.id.lawyerUpazilaET);
                        TextView updateUserUpdateNow = v.findViewById(R.id.updateUserUpdateNow);

                        // Prefills with the values captured at bind time, not values re-read from
                        // the model.
                        lawyerNameET.setText(lawyerName);
                        lawyerNumberET.setText(lawyerNumber);
                        lawyerCourtET.setText(lawyerCourt);
                        lawyerChamberET.setText(lawyerChamber);
                        lawyerUpazilaET.setText(lawyerUpazila);

                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The fields are read at click time, so a blank field is sent as
                                // an empty string.
                                String updateName = lawyerNameET.getText().toString();
                                String updateNumber = lawyerNumberET.getText().toString();
                                String updateCourt = lawyerCourtET.getText().toString();
                                String updateChamber = lawyerChamberET.getText().toString();
                                String updateUpazila = lawyerUpazilaET.getText().toString();



                                //Send the updated lawyer info
                                try{
                                    StringRequest stringRequest=new StringRequest(Request.Method.POST,holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",response -> {

                                        if(response.equals("successful")){

                                            Toast.makeText(view.getContext(),"SUCCESSFULLY UPDATED!",Toast.LENGTH_SHORT).show();
                                            // The dialog is closed through the editPostAlertDialog
                                            // field on success, failure and error alike.
                                            editPostAlertDialog.dismiss();
                                            Intent intent=new Intent(holder.itemView.getContext(),LawyerActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        }
                                        else {
                                            Toast.makeText(view.getContext(),"UPDATE FAILED!",Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }

                                    },error->{
                                        Toast.makeText(view.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }){

                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String,String> hashMap=new HashMap<>();

                                            // Edit uses ads_update.php with action lawyer plus
                                            // name, number, court, upazila and chamber. It sends
                                            // the login read at bind time, not the one read at
                                            // long-press time.
                                            hashMap.put("action","lawyer");
                                            hashMap.put("id", key);
                                            hashMap.put("name", updateName);
                                            hashMap.put("number", updateNumber);
                                            hashMap.put("court", updateCourt);
                                            hashMap.put("upazila", updateUpazila);
                                            hashMap.put("chamber", updateChamber);
                                            hashMap.put("login_number", loginNumberAdmin);
                                            hashMap.put("login_password", loginPasswordAdmin);

                                            return hashMap;
                                        }
                                    };

                                    RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                }catch (Exception e){

                                    Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                                }
                            }

                        });

                        builder.setView(v);
                        // The dialog is stored in the field before it is shown, so the submit
                        // callbacks above can reach it.
                        editPostAlertDialog=builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();

                    }

                    else if (item.getItemId() == R.id.deleteUserOption) {

                        // This confirmation and request match the menu-icon delete, with toasts
                        // using the long-pressed view's context.
                        AlertDialog.Builder builderDelete=new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete",(dialogInterface, i) -> {

                            try {
                                // Posts action lawyer and the id to DELETE_API, the same request
                                // as the menu delete.
                                StringRequest stringRequest=new StringRequest(Request.Method.POST
                                        , holder.itemView.getResources().getString(R.string.DELETE_API)
                                        , response -> {

                                    if(response.equals("successful")){

                                        Toast.makeText(view.getContext(),"SUCCESSFULLY DELETED!",Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(holder.itemView.getContext(), LawyerActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        holder.itemView.getContext().startActivity(intent);
                                    }
                                    else {

                                        Toast.makeText(view.getContext(),"DELETE FAILED!",Toast.LENGTH_SHORT).show();
                                    }

                                },error-> Toast.makeText(view.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show()){

                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() {

                                        HashMap<String, String> hashMap=new HashMap<>();

                                        hashMap.put("action","lawyer");
                                        hashMap.put("id",key);
                                        hashMap.put("login_number", loginNumberAdmin);
                                        hashMap.put("login_password", loginPasswordAdmin);

                                        return hashMap;
                                    }
                                };

                                RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            }catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        builderDelete.setNegativeButton("cancel",(dialogInterface, i) -> {

                            dialogInterface.dismiss();
                        });

                        builderDelete.show();


                    }

                    // Both items return false. Edit and delete only open dialogs here, and the
                    // real work happens in the dialog buttons.
                    return false;
                });

                // This is the same tap-time login read and admin check as the menu icon; the popup
                // appears only when the reply matches.
                SharedPreferences loginSP;
                loginSP= holder.itemView.getContext().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
                String loginNumber= loginSP.getString("number",null);
                String loginPassword= loginSP.getString("password",null);

                //Check admin or moderator
                String url= holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest=new StringRequest(Request.Method.POST,url,response -> {

                    //Show the menu only when the admin check matches
                    if(response.equals(loginNumber+loginNumber+loginPassword+loginPassword)){

                        popupMenu.show();

                    }

                }, error -> {

                    Log.d("adminCheck",error.toString());

                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String,String> map=new HashMap<>();
                        map.put("action","action");
                        map.put("number",loginNumber);
                        map.put("password",loginPassword);

                        return map;
                    }
                };

                RequestQueue requestQueue= requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);
                // The long press is consumed at once, before the admin reply arrives, so no normal
                // click follows.
                return true;
            }
        });

    }

    /**
     * Creates the shared queue on the first call and returns that same queue afterwards. Using the
     * application context keeps the queue from holding a row's or activity's context.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Reports the size of the current list, which getFilteredList replaces and the bind check may
     * shrink.
     */
    @Override
    public int getItemCount() {
        return lawyerItemList.size();
    }

    /**
     * Caches one row's view lookups so that binding does not repeat findViewById.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{

        /**
         * lawyerNumberTV opens the map search and lawyerCallNowTV opens the dialer.
         */
        TextView lawyerNameTV,lawyerCourtTV,lawyerChamberTV,lawyerUpazilaTV,lawyerNumberTV,lawyerCallNowTV;
        ImageView lawyerPhotoIV;
        CardView lawyerItemCV;
        TextView statusTV;
        CircleImageView userPhotoCIV;
        TextView userNameTV,userPostTimeTV;

        /**
         * Made visible only by the bind-time admin check; tapping it runs the tap-time check
         * before the popup shows.
         */
        ImageView menuIV;

        /**
         * Each view is looked up once when the row is created, and onBindViewHolder reuses these
         * references for every record bound to this row.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            lawyerNameTV=itemView.findViewById(R.id.lawyerNameTV);
            lawyerCourtTV=itemView.findViewById(R.id.lawyerCourtTV);
            lawyerChamberTV=itemView.findViewById(R.id.lawyerChamberTV);
            lawyerNumberTV=itemView.findViewById(R.id.lawyerNumberTV);
            lawyerCallNowTV=itemView.findViewById(R.id.lawyerCallNowTV);
            lawyerPhotoIV=itemView.findViewById(R.id.lawyerPhotoIV);
            lawyerItemCV = itemView.findViewById(R.id.lawyerItemCV);
            lawyerUpazilaTV=itemView.findViewById(R.id.lawyerUpazilaTV);
            statusTV=itemView.findViewById(R.id.statusTV);

            userPhotoCIV=itemView.findViewById(R.id.userPhotoCIV);
            userNameTV=itemView.findViewById(R.id.userNameTV);
            userPostTimeTV=itemView.findViewById(R.id.userPostTimeTV);

            menuIV=itemView.findViewById(R.id.menuIV);
            statusTV=itemView.findViewById(R.id.statusTV);
        }
    }
}

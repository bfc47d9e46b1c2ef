/*
 * Binds tutor-wanted posts to RecyclerView rows and connects each row to the phone dialer, a map
 * search and several server endpoints. onBindViewHolder fills the row's views, then sends an
 * admin-check POST. A matching reply reveals the status badge and the moderation menu; any other
 * reply drops posts that are not Approved from the list. The same bind looks up the poster's
 * purchase and, when the post is older in whole days than the package allows, posts a Payment Due
 * status. Status changes, edits and deletes go to server endpoints with the stored login number
 * and password and, on a "successful" reply, bring TeacherActivity back.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.TeacherActivity;
import com.solvorix.app.models.WantteacherModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the post list, the adapter holds two pieces of state that every row shares: a request
 * queue built on first use, and the most recently opened edit dialog.
 */
public class WantteacherAdapter extends RecyclerView.Adapter<WantteacherAdapter.ViewHolder>{
    /**
     * getItemCount and binding read from this list. It is the same list object the caller passed
     * in, and a non-matching admin-check reply removes entries from it in place.
     */
    List<WantteacherModel>  wantteacherItemList;
    /**
     * Only one edit dialog is tracked for the whole adapter. Opening an edit from any row
     * overwrites this field, and the edit request's callbacks dismiss whichever dialog was stored
     * last.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Stays null until requestQueue(Context) first runs; after that every call returns this same
     * queue.
     */
    private RequestQueue requestQueue;

    /**
     * Stores the caller's list reference as is, so later removals here also change that list.
     */
    public WantteacherAdapter(List<WantteacherModel> wantteacherItemList) {
        this.wantteacherItemList = wantteacherItemList;
    }

    /**
     * Replaces the list reference and redraws every row. From then on, removals made by the
     * admin-check reply act on the filtered list, not on the one passed to the constructor.
     */
    public void getFilteredList(List<WantteacherModel> filteredWantteacherList){
        wantteacherItemList = filteredWantteacherList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WantteacherAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so that its layout params apply to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wantteacher_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WantteacherAdapter.ViewHolder holder, int position) {
        // Each bind fills the row from one model and starts two network requests, the admin check
        // and the purchase check. Because of this, every rebind of a row, including one caused by
        // notifyDataSetChanged, sends both requests again.
        WantteacherModel wantteacherModel = wantteacherItemList.get(position);

        holder.wantteacherTitle.setText(wantteacherModel.getWantteacherTitle());
        holder.wantteacherClass.setText(wantteacherModel.getWantteacherClass());
        holder.wantteacherSubject.setText(wantteacherModel.getWantteacherSubject());
        // A fixed suffix is appended to the day count only for display; the raw value is
        // snapshotted below for the edit dialog.
        holder.wantteacherDay.setText(wantteacherModel.getWantteacherDay()+" / সপ্তাহে");
        holder.wantteacherSalary.setText(wantteacherModel.getWantteacherSalary());
        holder.wantteacheUpazilaTV.setText(wantteacherModel.getWantteacherUpazila());
        holder.wantteacherAddress.setText(wantteacherModel.getWantteacherAddress());
        holder.wantteacherGender.setText(wantteacherModel.getWantteacherGender());
        holder.userNameTV.setText(wantteacherModel.getUserName());
        holder.statusTV.setText(wantteacherModel.getStatus());

        // The photo URL is built from the BASE_URL string resource, then the fixed
        // photos/user_photos/ path, then the file name stored on the post. The logo drawable is
        // shown while the image loads.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+wantteacherModel.getUserPhoto()).placeholder(R.drawable.logo).into(holder.userPhotoCIV);

        holder.wantteacherCall.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number already filled in. The user still
            // has to press call, so this needs no call permission.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:"+wantteacherModel.getWantteacherNumber()));
            view.getContext().startActivity(dialIntent);
        });

        holder.wantteacherMap.setOnClickListener(view -> {
            // With coordinates 0,0 and a q query, the map app searches for the address text
            // instead of centring on a fixed point.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+wantteacherModel.getWantteacherAddress());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Pinning the package means this intent can resolve only to the single app named here,
            // not to any other app that handles geo links.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // These values are snapshotted at bind time and captured by the edit-dialog lambdas to
        // prefill its inputs. The dialog therefore shows what was bound, even if the model changes
        // later.
        String wantteacherTitle1 = wantteacherModel.getWantteacherTitle();
        String wantteacherClass1 = wantteacherModel.getWantteacherClass();
        String wantteacherSubject1 = wantteacherModel.getWantteacherSubject();
        String wantteacherDay1 = wantteacherModel.getWantteacherDay();
        String wantteacherSalary1 = wantteacherModel.getWantteacherSalary();
        String wantteacherAddress1 = wantteacherModel.getWantteacherAddress();
        String wantteacherNumber1 = wantteacherModel.getWantteacherNumber();
        String wantteacherGender1 = wantteacherModel.getWantteacherGender();

        // key is the post id, sent as "id" in every status, edit and delete request. userNumber
        // identifies the poster for the purchase lookup at the end of bind.
        String key = wantteacherModel.getId();
        String userNumber = wantteacherModel.getUserNumber();

        //====================Find Post Time Difference===================
        long timeAD = Long.parseLong(wantteacherModel.getTime());

        // Current time in epoch milliseconds. The post time parsed just above must use the same
        // unit for the difference to mean anything, and a non-numeric stored time makes
        // Long.parseLong throw out of bind.
        long time = new Date().getTime();
        // Each division truncates. For example, a difference of 200,000,000 ms gives 200,000 s,
        // then 3,333 min, then 55 h, then 2 whole days. Only daysAD is read later, by the purchase
        // check.
        final long diff = time - timeAD;
        final long seconds = diff / 1000;
        final long minutesAD = seconds / 60;
        final long hours = minutesAD / 60;
        final long daysAD = hours / 24;

        // Create a DateFormatter object for displaying date in specified format.
        Date date = new Date(timeAD);
        // The pattern shows a two-digit day, the month abbreviated in the device locale and a
        // four-digit year. The row shows this date, not the age computed above.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(date);
        holder.userPostTimeTV.setText(formattedDate);


        // The login number and password come from the loginInfo preferences, and both are null if
        // nothing was saved. They are posted unchanged in this check and in every moderation, edit
        // and delete request below.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);
        //===============Admin Checking ===========================
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // The reply counts as a match only when it equals the number, the number again, the
        // password and the password again, joined together. A number n and password p expect
        // exactly "nnpp". With no saved login, Java string concatenation makes the expected text
        // "nullnullnullnull".
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            if(response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)){
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);

                // Badge colours: Approved uses approved_color; Pending and Payment Due share
                // pending_color; every other status, Declined included, gets decline_color. The
                // status text itself was set earlier for every user.
                if(wantteacherModel.getStatus().equals("Approved")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                }
                else if(wantteacherModel.getStatus().equals("Pending")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else if(wantteacherModel.getStatus().equals("Payment Due")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }

            }else if(!wantteacherModel.getStatus().equals("Approved")){
                // non-admins only see approved posts
                wantteacherItemList.remove(wantteacherModel);
                // Only the non-matching branch removes posts, and only posts whose status is not
                // exactly Approved. List.remove(Object) drops the first element equal to this
                // model. notifyDataSetChanged then rebinds every visible row, which sends this
                // check again for each of them.
                notifyDataSetChanged();
            }

        }, error -> {
            // A failed request is only logged. The menu and status views keep their visibility,
            // and no post is removed.
            Log.d("adminCheck", error.toString());
        }){
            @Override
            protected Map<String,String>getParams(){
                Map<String,String> params = new HashMap<>();
                // This check posts action "moderator"; the long-press check further down posts
                // action "action" to the same ADMIN_CHECK URL.
                params.put("action","moderator");
                params.put("number",loginNumberAdmin);
                params.put("password",loginPasswordAdmin);
                return params;
            }
        };
        // This request uses the adapter's shared queue, unlike the purchase check at the end of
        // bind.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // menuIV is made visible only in the matching branch of the admin check, so this
        // moderation menu can be reached from there.
        holder.menuIV.setOnClickListener(v -> {
            // write code for popup menu on item
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            final PopupMenu popupMenu = new PopupMenu(wrapper,holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                // Approve, Pending, Decline and Payment Due each post action wantteacher_status
                // with this post's id, a fixed status string and the login pair. The four branches
                // differ only in the status they send and the toast text they show.
                if (item.getItemId() == R.id.approve){
                    //----------------------update post status-------------------
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            // Only the exact reply "successful" counts as success; any other text
                            // shows the failure toast and leaves the row unchanged.
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                // CLEAR_TOP removes any activities stacked above an existing
                                // TeacherActivity in the task before that screen is brought back.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }

                        },error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Override
                            protected Map<String,String>getParams(){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("action","wantteacher_status");
                                params.put("id",key);
                                params.put("status","Approved");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true tells PopupMenu that the click was handled.
                    return true;
                }
                else if (item.getItemId() == R.id.pending){
                    //----------------------update post status-------------------
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }

                        },error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Override
                            protected Map<String,String>getParams(){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("action","wantteacher_status");
                                params.put("id",key);
                                params.put("status","Pending");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if (item.getItemId() == R.id.decline){
                    //----------------------update post status-------------------
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }

                        },error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Override
                            protected Map<String,String>getParams(){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("action","wantteacher_status");
                                params.put("id",key);
                                params.put("status","Declined");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e){
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if (item.getItemId() == R.id.delete) {
                    // for delete post --->>>
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            // Deletes go to the DELETE_API string resource, not to ads_update.php,
                            // and they carry no status.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")){
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                }else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }

                            },error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                                @Override
                                protected Map<String,String> getParams(){
                                    HashMap<String,String> params = new HashMap<>();
                                    // This menu posts action "wantteacher" for a delete, while the
                                    // long-press delete posts "want_teacher". The edit request
                                    // also uses "wantteacher", but sends it to ads_update.php.
                                    params.put("action","wantteacher");
                                    params.put("id",key);
                                    params.put("login_number", loginNumberAdmin);
                                    params.put("login_password", loginPasswordAdmin);
                                    return params;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        }
                        catch (Exception e){
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builderDelete.setNegativeButton("cancel",(dialogInterface, i) -> dialogInterface.dismiss());
                    // This branch has no return of its own, so after the dialog is shown, control
                    // falls through to the final return false.
                    builderDelete.show();
                }

                else if (item.getItemId() == R.id.paymentDue) {
                    //----------------------update post status-------------------
                    try {
                        // Same request as the menu's other status branches, with the status
                        // "Payment Due".
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }

                        },error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                            @Override
                            protected Map<String,String>getParams(){
                                HashMap<String,String> params = new HashMap<>();
                                params.put("action","wantteacher_status");
                                params.put("id",key);
                                params.put("status","Payment Due");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    }
                    catch (Exception e){
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Any other item id is reported as not handled.
                return false;
            });
            popupMenu.show();
        });

        // Long-pressing the card builds the author menu at once but shows it only if the
        // asynchronous check at the end of this method agrees.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                // write code for popup menu on item
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                final PopupMenu popupMenu = new PopupMenu(wrapper,view);
                // This menu comes from user_option_menu and offers two items, update and delete,
                // unlike the moderation menu.
                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption){
                        AlertDialog.Builder builder= new AlertDialog.Builder(view.getRootView().getContext());
                        LayoutInflater inflater=LayoutInflater.from(view.getRootView().getContext());
                        // The view is inflated with a null parent because AlertDialog supplies the
                        // container once setView is called.
                        View viewEdit=inflater.inflate(R.layout.teacher_edit_dialog,null);

                        EditText wantteacherTitle = viewEdit.findViewById(R.id.wantteacherTitleET);
                        EditText wantteacherClass = viewEdit.findViewById(R.id.wantteacherClassET);
                        EditText wantteacherSubject = viewEdit.findViewById(R.id.wantteacherSubjectET);
                        EditText wantteacherDay = viewEdit.findViewById(R.id.wantteacherDayET);
                        EditText wantteacherSalary = viewEdit.findViewById(R.id.wantteacherSalaryET);
                        EditText wantteacherAddress = viewEdit.findViewById(R.id.wantteacherAddressET);
                        EditText wantteacherNumber = viewEdit.findViewById(R.id.wantteacherNumberET);
                        EditText wantteacherGender = viewEdit.findViewById(R.id.wantteacherGenderET);
                        TextView updateUserUpdateNowTeacher = viewEdit.findViewById(R.id.updateUserUpdateNowTeacher);

                        // The inputs start from the values snapshotted at bind time.
                        wantteacherTitle.setText(wantteacherTitle1);
                        wantteacherClass.setText(wantteacherClass1);
                        wantteacherSubject.setText(wantteacherSubject1);
                        wantteacherDay.setText(wantteacherDay1);
                        wantteacherSalary.setText(wantteacherSalary1);
                        wantteacherAddress.setText(wantteacherAddress1);
                        wantteacherNumber.setText(wantteacherNumber1);
                        wantteacherGender.setText(wantteacherGender1);

                        // On click, all eight inputs are read and sent exactly as typed; an empty
                        // input is posted as an empty string.
                        updateUserUpdateNowTeacher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //getText from input box

                                String updateTitle = wantteacherTitle.getText().toString();
                                String updateClass = wantteacherClass.getText().toString();
                                String updateSubject = wantteacherSubject.getText().toString();
                                String updateDay = wantteacherDay.getText().toString();
                                String updateSalary = wantteacherSalary.getText().toString();
                                String updateAddress = wantteacherAddress.getText().toString();
                                String updateNumber = wantteacherNumber.getText().toString();
                                String updateGender = wantteacherGender.getText().toString();
                                try {

                                    StringRequest stringRequest = new StringRequest(Request.Method.POST
                                            , holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                            response -> {
                                                if(response.equals("successful")){
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    // editPostAlertDialog is assigned before the dialog
                                                    // is shown, so here it refers to this dialog unless
                                                    // another edit dialog was opened in the meantime.
                                                    editPostAlertDialog.dismiss();
                                                    Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                }else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }

                                            },error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }){
                                        @Override
                                        protected Map<String,String> getParams(){
                                            HashMap<String,String> params = new HashMap<>();
                                            // The parameter names match the post fields one for
                                            // one, plus the post id and the login pair.
                                            params.put("action","wantteacher");
                                            params.put("id",key);
                                            params.put("wantteacherTitle",updateTitle); params.put("wantteacherClass",updateClass);
                                            params.put("wantteacherSubject",updateSubject); params.put("wantteacherDay",updateDay);
                                            params.put("wantteacherSalary",updateSalary); params.put("wantteacherAddress",updateAddress);
                                            params.put("wantteacherNumber",updateNumber); params.put("wantteacherGender",updateGender);
                                            params.put("login_number", loginNumberAdmin);
                                            params.put("login_password", loginPasswordAdmin);
                                            return params;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);
                                }
                                catch (Exception e){
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        builder.setView(viewEdit);
                        // The dialog is stored in the field so the request callbacks can dismiss
                        // it. Because it is cancelable, back also closes it without sending
                        // anything.
                        editPostAlertDialog=builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    }
                    else if (item.getItemId() == R.id.deleteUserOption) {
                        // for delete post --->>>
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")){
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    }else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }

                                },error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                                    @Override
                                    protected Map<String,String> getParams(){
                                        HashMap<String,String> params = new HashMap<>();
                                        params.put("action","want_teacher");
                                        params.put("id",key);
                                        params.put("login_number", loginNumberAdmin);
                                        params.put("login_password", loginPasswordAdmin);
                                        return params;
                                    }
                                };
                                requestQueue(holder.itemView.getContext()).add(stringRequest);
                            }
                            catch (Exception e){
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builderDelete.setNegativeButton("cancel",(dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }
                    // Neither branch returns on its own, so both end at this false result after
                    // opening their dialogs.
                    return false;
                });

                //===============Admin Checking ===========================
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu shows when the reply matches the doubled pattern (n and p give
                    // "nnpp") or when the stored number equals the post's userNumber. The null
                    // check lets a missing login skip the second test. The owner test runs only
                    // inside this reply, so a failed request shows no menu, even to the post's
                    // author.
                    if(response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || (loginNumber != null && loginNumber.equals(wantteacherModel.getUserNumber()))){
                        popupMenu.show();
                    }

                }, error -> {
                    // On failure the menu simply never appears; the error is only logged.
                    Log.d("adminCheck", error.toString());
                }){
                    @Override
                    protected Map<String,String> getParams(){
                        Map<String,String> params = new HashMap<>();
                        params.put("action","action");
                        params.put("number",loginNumber);
                        params.put("password",loginPassword);
                        return params;
                    }
                };

                requestQueue(holder.itemView.getContext()).add(stringRequest);

                // Returning true consumes the long press, so no click follows it, whether or not
                // the menu later appears.
                return true;
            }

        };
        holder.wantteacherCV.setOnLongClickListener(longClickListener);


        //-------------- purchase package check ---------------
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"check_purchase.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // The reply is expected to be a JSON array. An empty array means no purchase, and
                // nothing happens. A reply that is not an array is handled by the JSONException
                // catch below.
                JSONArray jsonArray = new JSONArray(response);
                if(jsonArray.length() > 0){
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The results are discarded, but each getString throws JSONException when its
                    // key is missing. Every listed key must therefore be present before the age
                    // comparison runs.
                    jsonObject.getString("id");
                    jsonObject.getString("user_name");
                    jsonObject.getString("user_number");
                    jsonObject.getString("number");
                    Long.parseLong(jsonObject.getString("time"));
                    // package is a day count stored as text. The comparison below is strict: with
                    // a package of 7, a post aged 8 whole days becomes Payment Due, while one aged
                    // exactly 7 does not.
                    int packageDay = Integer.parseInt(jsonObject.getString("package"));
                    jsonObject.getString("package_info");
                    jsonObject.getString("price");



                    // post is older than the purchased package allows: mark it as payment due
                    if(daysAD > packageDay){
                        //----------------------update post status-------------------
                        try {
                            // This automatic update sends only action, id and status, without the
                            // login pair that the menu's status requests include.
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", responseDue -> {
                                if (responseDue.equals("successful")){
                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), TeacherActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                }else {
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                }

                            },error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()){
                                @Override
                                protected Map<String,String>getParams(){
                                    HashMap<String,String> params = new HashMap<>();
                                    params.put("action","wantteacher_status");
                                    params.put("id",key);
                                    params.put("status","Payment Due");
                                    return params;
                                }
                            };
                            // A new queue is created just for this one request instead of using
                            // requestQueue().
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);
                        }
                        catch (Exception e){
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            } catch (JSONException e) {
                // Parse errors are only printed, and the row stays as it was bound.
                e.printStackTrace();

            }
        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show()){
            @Override
            protected Map<String,String>getParams(){
                Map<String,String> params = new HashMap<>();
                // The lookup is keyed by the poster's number under action "action".
                params.put("action","action");
                params.put("number",userNumber);
                return params;
            }
        };

        // This request also uses a new queue rather than the adapter's shared one.
        Volley.newRequestQueue(holder.itemView.getContext()).add(stringRequest);

    }

    /**
     * The queue is built from the application context on the first call, so it does not keep a
     * row's activity context alive. Later calls return the same instance, whatever context they
     * pass.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // The count reflects both in-place removals made by the admin-check reply and lists
        // swapped in by getFilteredList.
        return wantteacherItemList.size();
    }

    /**
     * Looks up every view of a row once, when the row is inflated, so binding does not have to
     * search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView wantteacherTitle, wantteacherClass, wantteacherSubject, wantteacherDay, wantteacherSalary, wantteacheUpazilaTV, wantteacherAddress, wantteacherGender;
        Button wantteacherCall, wantteacherMap;
        CardView wantteacherCV;
        TextView userNameTV, userPostTimeTV;
        CircleImageView userPhotoCIV;
        ImageView menuIV;
        TextView statusTV;
        public ViewHolder(View itemView) {
            super(itemView);
            wantteacherTitle = itemView.findViewById(R.id.wantteacherTitleTV);
            wantteacherClass = itemView.findViewById(R.id.wantteacherClassTV);
            wantteacherSubject = itemView.findViewById(R.id.wantteacherSubjectTV);
            wantteacherDay = itemView.findViewById(R.id.wantteacherDayTV);
            wantteacherSalary = itemView.findViewById(R.id.wantteacherSalaryTV);
            wantteacheUpazilaTV = itemView.findViewById(R.id.wantteacheUpazilaTV);
            wantteacherAddress = itemView.findViewById(R.id.wantteacherAddressTV);
            wantteacherGender = itemView.findViewById(R.id.wantteacherGenderTV);
            wantteacherCall = itemView.findViewById(R.id.wantteacherCall);
            wantteacherMap = itemView.findViewById(R.id.wantteacherMap);
            wantteacherCV = itemView.findViewById(R.id.wantteacherCV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV  = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }
}

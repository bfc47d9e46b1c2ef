/*
 * Shows a list of SchoolModel records as RecyclerView cards with name, founding year, upazila,
 * address, status and a photo, and each card can open the dialer, an SMS composer or a map search.
 * On every bind the stored login number and password are posted to the ADMIN_CHECK URL. A matching
 * reply reveals the approval row and colors the status; otherwise any item whose status is not
 * "Approved" is removed from the shared list. Tapping the status opens a menu that posts status
 * changes or a delete. Long-pressing the card re-runs the credential check and then shows an
 * edit/delete menu. All requests share one lazily created Volley queue, and each successful change
 * returns to EducationActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solvorix.app.activities.EducationActivity;
import com.solvorix.app.models.SchoolModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds three pieces of adapter-wide state: the backing list read by getItemCount, the last edit
 * dialog created, and one request queue shared by every row.
 */
public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ViewHolder> {
    /**
     * Package-private backing list that getItemCount sizes and onBindViewHolder indexes into. It
     * is replaced by getFilteredList and shrunk by the admin-check callback when a non-approved
     * item is removed.
     */
    List<SchoolModel> schoolItemList;
    /**
     * Holds the most recently created edit dialog. The update callbacks dismiss whatever dialog is
     * stored here when the response arrives, not the dialog captured at click time.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Stays null until the first call to requestQueue(Context), which creates it once and then
     * reuses it for every request from every row.
     */
    private RequestQueue requestQueue;

    /**
     * Keeps the caller's list reference rather than a copy. Removals made by the admin-check
     * callback therefore act on that same list object.
     */
    public SchoolAdapter(List<SchoolModel> schoolItemList) {
        this.schoolItemList = schoolItemList;
    }

    /**
     * Swaps in the new list reference and redraws every row. Each redraw rebinds visible rows, so
     * each one sends a fresh ADMIN_CHECK request; any later removals act on the filtered list.
     */
    public void getFilteredList(List<SchoolModel> filteredSchoolList) {
        schoolItemList = filteredSchoolList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. Attaching
        // it here would make the view be added twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Looks up the model by the bind-time position. The closures below capture this model
        // object, not the position, so they keep acting on the same record even after the list
        // changes.
        SchoolModel schoolModel = schoolItemList.get(position);
        holder.schoolNameTV.setText(schoolModel.getSchoolName());
        // Year, upazila and address are shown after fixed Bengali label prefixes, and the year
        // also gets a suffix word. Status is shown as the raw string; its color is set only in the
        // admin branch further down.
        holder.schoolYearTV.setText("স্থাপিতঃ " + schoolModel.getSchoolYear() + " সাল");
        holder.schoolUpazilaTV.setText("থানাঃ " + schoolModel.getSchoolUpazila());
        holder.schoolAddressTV.setText("ঠিকানাঃ " + schoolModel.getSchoolAddress());
        holder.statusTV.setText(schoolModel.getStatus());
        // The image URL is BASE_URL followed by "photos/school_photos/" and the stored file name.
        // For example, a photo value "12.jpg" loads BASE_URL + "photos/school_photos/12.jpg". The
        // logo placeholder shows while the image loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/school_photos/" + schoolModel.getSchoolPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.schoolPhotoIV);

        holder.schoolCallNowTV.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with "tel:" plus the school number filled in. It
            // does not place the call, so no call permission is involved.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + schoolModel.getSchoolNumber()));
            view.getContext().startActivity(dialIntent);
        });
        holder.messageLL.setOnClickListener(view -> {
            // An "smsto:" URI with ACTION_SENDTO opens a message composer already addressed to the
            // school number.
            Uri uri = Uri.parse("smsto:"+schoolModel.getSchoolNumber());
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            holder.itemView.getContext().startActivity(intent);
        });
        holder.schoolMapTV.setOnClickListener(view -> {
            // Builds a geo search of the address, a space, then the name. For example, address
            // "Road 5" and name "City School" give "geo:0,0?q=Road 5 City School". The setPackage
            // call below limits the intent to that maps package, so startActivity throws
            // ActivityNotFoundException if that app is absent.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+schoolModel.getSchoolAddress()+ " " + schoolModel.getSchoolName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        //ADMIN CHECK//
        String schoolName = schoolModel.getSchoolName();
        // These locals are copied at bind time so the long-press edit dialog can prefill its
        // fields. They do not reflect later edits until the list is rebound.
        String schoolYear = schoolModel.getSchoolYear();
        String schoolAddress = schoolModel.getSchoolAddress();
        String schoolNumber = schoolModel.getSchoolNumber();
        // The record id, sent as "id" in every status change, update and delete request below.
        String key = schoolModel.getId();
        // Credentials come from the "loginInfo" preferences and default to null when nothing is
        // stored. They are captured once per bind and reused by the status-menu requests.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);
        // Reply format for the check below: a reply equal to the number twice followed by the
        // password twice counts as admin. For example, number "0171" and password "pw" expect
        // "01710171pwpw". With both null, the expected string is "nullnullnullnull".
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            if (response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)){
                // Admin branch: shows the approval row and hides the message row. It colors the
                // status as follows: "Approved" gets approved_color, "Pending" and "Payment Due"
                // get pending_color, and any other value gets decline_color. getStatus must be
                // non-null here, because equals is called on it.
                holder.approvalLL.setVisibility(View.VISIBLE);
                holder.messageLL.setVisibility(View.GONE);
                if (schoolModel.getStatus().equals("Approved")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                }
                else if (schoolModel.getStatus().equals("Pending")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else if (schoolModel.getStatus().equals("Payment Due")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            }
            else if (!schoolModel.getStatus().equals("Approved")){
                //non-admins only see approved schools
                schoolItemList.remove(schoolModel);
                // Non-admin branch, for items not marked "Approved": the line above removes the
                // first element equal to this model, and this full refresh then rebinds the
                // visible rows. Each rebind issues its own ADMIN_CHECK request.
                notifyDataSetChanged();
            }
        }, error -> {
            // Failures are only logged under "adminCheck". The row keeps whatever visibility and
            // color it already had, and a non-approved item stays in the list.
            Log.d("adminCheck", error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the bind-time check: action "moderator" plus the stored number
                // and password.
                Map<String, String> data = new HashMap<>();
                data.put("action","moderator");
                data.put("number",loginNumberAdmin);
                data.put("password",loginPasswordAdmin);
                return data;
            }
        };
        // Volley delivers the reply on the main thread, so the callback above can change views and
        // the list directly.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);
        //ADMIN CHECK END//

        holder.statusTV.setOnClickListener(v -> {
            // Registered on every bind, whatever the admin-check result. The server receives the
            // stored credentials with each action chosen here, and the ContextThemeWrapper applies
            // popupMenuStyle only to this popup.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.statusTV);
            popupMenu.inflate(R.menu.post_menu);
            //handle menu item clicks
            popupMenu.setOnMenuItemClickListener(item -> {
                // Each status item posts action "school_status" with the id, the new status and
                // the credentials to BASE_URL + "ads_update.php". Only an exact reply body of
                // "successful" counts as success.
                if (item.getItemId()==R.id.approve){
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(),"Successfully Approved!",Toast.LENGTH_SHORT).show();
                                // On success, this starts EducationActivity with
                                // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
                                // existing instance in the task.
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {
                                Toast.makeText(holder.itemView.getContext(),"Approved Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            // Network failures and non-success HTTP codes both end here with a
                            // generic toast. The card is left unchanged.
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }){
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "school_status");
                                data.put("id" , key);
                                data.put("status", "Approved");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e){
                        // This catch covers only building and queuing the request. The response
                        // lambdas run later and are outside it.
                        Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                    // Returning true tells PopupMenu the click was handled.
                    return true;
                }
                else if (item.getItemId()==R.id.pending){
                    try {
                        // Same flow as approve, but it sends status "Pending", which the admin
                        // branch colors with pending_color.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(),"Successfully Pending!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {
                                Toast.makeText(holder.itemView.getContext(),"Pending Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }){
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "school_status");
                                data.put("id" , key);
                                data.put("status", "Pending");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e){
                        Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if (item.getItemId()==R.id.decline){
                    try {
                        // Same flow, sending status "Declined". The admin branch has no case for
                        // that value, so it falls to decline_color.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(),"Successfully Declined!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {
                                Toast.makeText(holder.itemView.getContext(),"Decline Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }){
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "school_status");
                                data.put("id" , key);
                                data.put("status", "Declined");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    }
                    catch (Exception e){
                        Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if (item.getItemId()==R.id.delete){
                    //create AlertDialog
                    final AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    //set title
                    builderDelete.setTitle("Are you sure?");
                    //set icon
                    builderDelete.setIcon(R.drawable.logo_just);
                    //set positive button
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                        try {
                            // Runs only after the confirm dialog's Delete button. It posts to
                            // DELETE_API, not ads_update.php, with action "school", the id and the
                            // credentials, and sends no status field. This branch has no return of
                            // its own, so it reaches the final return false.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")){
                                    Toast.makeText(holder.itemView.getContext(),"SUCCESSFULLY DELETED!",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                }
                                else {
                                    Toast.makeText(holder.itemView.getContext(),"DELETE FAILED!",Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                            }){
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> data = new HashMap<>();
                                    data.put("action", "school");
                                    data.put("id" , key);
                                    data.put("login_number", loginNumberAdmin);
                                    data.put("login_password", loginPasswordAdmin);
                                    return data;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        }
                        catch (Exception e){
                            Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                    });
                    //set negative button
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    //show dialog
                    builderDelete.show();

                }
                else if (item.getItemId()==R.id.paymentDue){
                    //CALL STRING REQUEST
                    try {
                        // Sends status "Payment Due", which the admin branch colors the same as
                        // "Pending".
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")){
                                Toast.makeText(holder.itemView.getContext(),"Payment Due Selected!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            }
                            else {
                                Toast.makeText(holder.itemView.getContext(),"Selected Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }){
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "school_status");
                                data.put("id" , key);
                                data.put("status", "Payment Due");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    }
                    catch (Exception e){
                        Toast.makeText(holder.itemView.getContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Reached for the delete item and any id not listed above. By then the delete
                // branch has already shown its dialog.
                return false;
            });
            // The menu shows at once, with no credential check before it. The long-press menu
            // below waits for the server's reply instead.
            popupMenu.show();
        });

        // Builds the owner/admin menu first but shows it only from the auth callback further down.
        // Returning true consumes the long press even when the menu never appears.
        holder.schoolItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // popupMenuStyle applies only to this popup, through the wrapper context, not to
                // the activity theme.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                //handle menu item clicks
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The edit item opens a dialog built on the root view's context, prefilled
                        // with the bind-time name, year, address and number.
                        if (item.getItemId()==R.id.updateUserOption){         //EDIT OPTION MENU ITEM
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getRootView().getContext());
                            //load layout for alert dialog
                            View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.school_edit,null);
                            //EDITTEXT INITIALIZE
                            EditText schoolNameET = viewEdit.findViewById(R.id.schoolNameET);
                            EditText schoolYearET = viewEdit.findViewById(R.id.schoolYearET);
                            EditText schoolAddressET = viewEdit.findViewById(R.id.schoolAddressET);
                            EditText schoolNumberET = viewEdit.findViewById(R.id.schoolNumberET);
                            //BUTTON INITIALIZE
                            TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);
                            //ADDING DATA TO EDITTEXT
                            schoolNameET.setText(schoolName);
                            schoolYearET.setText(schoolYear);
                            schoolAddressET.setText(schoolAddress);
                            schoolNumberET.setText(schoolNumber);
                            //HANDLE BUTTON CLICK
                            updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the edited text when Update is clicked. These locals
                                    // shadow the bind-time copies, so the request below sends the
                                    // new values.
                                    String schoolName = schoolNameET.getText().toString();
                                    String schoolYear = schoolYearET.getText().toString();
                                    String schoolAddress = schoolAddressET.getText().toString();
                                    String schoolNumber = schoolNumberET.getText().toString();

                                    //CALL STRING REQUEST
                                    try {
                                        // Posts action "school" with the id, the four edited
                                        // fields and the credentials to ads_update.php. The delete
                                        // requests also use action "school" but go to DELETE_API,
                                        // so the endpoint is what separates the two.
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                                            if (response.equals("successful")){
                                                Toast.makeText(view.getContext(),"SUCCESSFULLY UPDATED!",Toast.LENGTH_SHORT).show();
                                                // Dismisses through the field, which is assigned
                                                // right after the dialog is built and before it is
                                                // shown. It is therefore set by the time Update can
                                                // be pressed.
                                                editPostAlertDialog.dismiss();
                                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            }
                                            else {
                                                Toast.makeText(view.getContext(),"UPDATE FAILED!",Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }
                                        }, error -> {
                                            Toast.makeText(view.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }){
                                            @Override
                                            protected Map<String, String> getParams() {
                                                HashMap<String, String> data = new HashMap<>();
                                                data.put("action", "school");
                                                data.put("id" , key);
                                                data.put("schoolName", schoolName);
                                                data.put("schoolYear", schoolYear);
                                                data.put("schoolAddress", schoolAddress);
                                                data.put("schoolNumber", schoolNumber);
                                                data.put("login_number", loginNumberAdmin);
                                                data.put("login_password", loginPasswordAdmin);
                                                return data;
                                            }
                                        };
                                        // Each press of Update queues another request. Nothing
                                        // here blocks repeated taps while one is in flight.
                                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                                    }
                                    catch (Exception e){
                                        Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            //SETTING VIEW TO ALERT DIALOG
                            builder.setView(viewEdit);
                            //CREATE ALERT DIALOG
                            editPostAlertDialog = builder.create();
                            //SETTING CANCELABLE TO ALERT DIALOG
                            editPostAlertDialog.setCancelable(true);
                            //SHOW ALERT DIALOG
                            editPostAlertDialog.show();
                        }
                        else if (item.getItemId()==R.id.deleteUserOption){    //DELETE OPTION MENU ITEM
                            //create AlertDialog
                            final AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                            //set title
                            builderDelete.setTitle("Are you sure?");
                            //set icon
                            builderDelete.setIcon(R.drawable.logo_just);
                            //set positive button
                            builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                                // Same confirmed delete as in the status menu: DELETE_API with
                                // action "school", the id and the credentials.
                                try {
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                        if (response.equals("successful")){
                                            Toast.makeText(view.getContext(),"SUCCESSFULLY DELETED!",Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        }
                                        else {
                                            Toast.makeText(view.getContext(),"DELETE FAILED!",Toast.LENGTH_SHORT).show();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                                    }){
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> data = new HashMap<>();
                                            data.put("action", "school");
                                            data.put("id" , key);
                                            data.put("login_number", loginNumberAdmin);
                                            data.put("login_password", loginPasswordAdmin);
                                            return data;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);
                                }
                                catch (Exception e){
                                    Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                                }
                            });
                            //set negative button
                            builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                            //show dialog
                            builderDelete.show();
                        }
                        // Returns false for both items. Any dialog has already been shown by this
                        // point.
                        return false;
                    }
                });

                //USERAUTH
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                // Unlike the bind-time credentials, these are re-read from preferences at each
                // long press.
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu shows when the reply matches the number-number-password-password
                    // string, or when the stored number equals the record's user number. The null
                    // check keeps equals from running on a missing login. If neither holds,
                    // nothing is shown and the user gets no message.
                    if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword)||(loginNumber != null && loginNumber.equals(schoolModel.getUserNumber()))){      //CHECK ADMIN CREDENTIALS OR POST OWNER
                        popupMenu.show();
                    }
                }, error -> {
                    Log.d("adminCheck", error.toString());
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> data = new HashMap<>();
                        // This check sends the action value "action", where the bind-time check
                        // sends "moderator". The rest of the fields match.
                        data.put("action","action");
                        data.put("number",loginNumber);
                        data.put("password",loginPassword);
                        return data;
                    }
                };
                // Every long press sends a new check, and the popup appears only after the reply
                // arrives.
                requestQueue(holder.itemView.getContext()).add(stringRequest);
                //USERAUTHEND

                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports the current list's size, which drops as the admin-check callback removes items.
        return schoolItemList.size();
    }

    /**
     * Creates the queue once from the application context, so it does not hold a reference to an
     * Activity. All later calls return the same instance, whatever context they pass.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Looks up each row's views once per inflated layout so rebinds reuse them. As a non-static
     * inner class, each holder also holds a reference to the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView schoolNameTV, schoolYearTV, schoolUpazilaTV, schoolAddressTV, schoolMapTV, schoolCallNowTV, statusTV;
        ImageView schoolPhotoIV;
        CardView schoolItemCV;
        LinearLayout approvalLL, messageLL;
        public ViewHolder(View itemView) {
            super(itemView);
            // Every id must exist in school_item; otherwise findViewById returns null and the
            // first setText or listener call in onBindViewHolder throws.
            schoolNameTV = itemView.findViewById(R.id.schoolNameTV);
            schoolYearTV = itemView.findViewById(R.id.schoolYearTV);
            schoolUpazilaTV = itemView.findViewById(R.id.schoolUpazilaTV);
            schoolAddressTV = itemView.findViewById(R.id.schoolAddressTV);
            schoolMapTV = itemView.findViewById(R.id.schoolMapTV);
            schoolCallNowTV = itemView.findViewById(R.id.schoolCallNowTV);
            schoolPhotoIV = itemView.findViewById(R.id.schoolPhotoIV);
            schoolItemCV = itemView.findViewById(R.id.schoolItemCV);
            statusTV = itemView.findViewById(R.id.statusTV);
            // These two rows change visibility only in the admin branch. Nothing in
            // onBindViewHolder resets them, so a recycled holder keeps the visibility an earlier
            // bind gave it.
            approvalLL = itemView.findViewById(R.id.approvalLL);
            messageLL = itemView.findViewById(R.id.messageLL);
        }
    }
}

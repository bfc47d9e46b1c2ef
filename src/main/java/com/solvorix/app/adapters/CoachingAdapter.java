/*
 * Binds a list of coaching-center records to RecyclerView cards. Each card shows the name,
 * founding year, area, address, status and a photo loaded through Glide, and wires call, SMS and
 * map intents. Each bind posts a server check whose reply decides whether that card shows
 * moderator controls or whether a non-approved record is dropped from the list. Tapping the status
 * or long-pressing the card posts a similar check with the stored login number and password before
 * showing a popup menu. A chosen menu item posts a status change, edit or delete, and a
 * "successful" reply restarts EducationActivity. All requests share one lazily created Volley
 * queue held by the adapter.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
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
import com.solvorix.app.activities.EducationActivity;
import com.solvorix.app.models.CoachingModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachingAdapter extends RecyclerView.Adapter<CoachingAdapter.ViewHolder> {
    /**
     * Holds the caller's list reference, not a copy, so the removals made during the admin check
     * also change the caller's list.
     */
    List<CoachingModel> coachingItemList;
    /**
     * Holds the edit dialog from the most recent long-press edit so the later request callbacks
     * can dismiss it. Each new edit dialog overwrites it, so a callback always dismisses the
     * dialog opened last.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Created on first use by requestQueue(Context) and then reused for every request this adapter
     * sends.
     */
    private RequestQueue requestQueue;

    public CoachingAdapter(List<CoachingModel> schoolItemList) {
        this.coachingItemList = schoolItemList;
    }

    /**
     * Swaps in a new list reference and redraws every row. Later binds, and removals from
     * admin-check replies, then act on this new list.
     */
    public void getFilteredList(List<CoachingModel> filteredSchoolList) {
        this.coachingItemList = filteredSchoolList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The model is captured by the lambdas below, so their clicks and server replies act on
        // this record even if they fire much later.
        CoachingModel coachingModel = coachingItemList.get(position);

        holder.coachingNameTV.setText(coachingModel.getCoachingName());
        // The year, area and address fields get fixed Bengali prefixes; the year also gets a
        // suffix.
        holder.coachingYearTV.setText("স্থাপিতঃ "+ coachingModel.getCoachingYear()+" সাল");
        holder.schoolUpazilaTV.setText("থানাঃ "+ coachingModel.getCoachingUpazila());
        holder.coachingAddressTV.setText("ঠিকানাঃ "+coachingModel.getCoachingAddress());
        holder.statusTV.setText(coachingModel.getStatus());


        // The photo URL is BASE_URL + "photos/coaching_photos/" + the stored file name, so a photo
        // "a.jpg" loads from BASE_URL + "photos/coaching_photos/a.jpg". The logo shows until the
        // image arrives.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/coaching_photos/" + coachingModel.getCoachingPhotoUrl()).placeholder(R.drawable.logo).into(holder.coachingPhotoIV);

        holder.coachingCallNowTV.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            Intent intent=new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + coachingModel.getCoachingNumber()));
            view.getContext().startActivity(intent);
        });

        holder.messageLL.setOnClickListener(view -> {
            // The smsto: scheme opens a messaging app already addressed to the record's number.
            Uri uri = Uri.parse("smsto:" + coachingModel.getCoachingNumber());
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            holder.itemView.getContext().startActivity(intent);
        });

        //when click map navigation google map open
        holder.coachingMapTV.setOnClickListener(view -> {
            // A geo:0,0?q= URI asks for a text search, here the address followed by the name.
            // setPackage limits the intent to Google Maps.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + coachingModel.getCoachingAddress() + " " + coachingModel.getCoachingName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // final string for inner class
        String schoolName=coachingModel.getCoachingName(),schoolYear=coachingModel.getCoachingYear(),schoolAddress=coachingModel.getCoachingAddress(),schoolNumber=coachingModel.getCoachingNumber(),key=coachingModel.getId();

        //check admin
        SharedPreferences loginSPAdmin=holder.itemView.getContext().getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        // Returns null when nothing was saved under that key, and the request params and response
        // comparison below then use null.
        final String loginNumberAdmin=loginSPAdmin.getString("number",null);
        final String loginPasswordAdmin=loginSPAdmin.getString("password",null);
        String urlAdmin=holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        // Volley calls this listener on the main thread once the reply arrives, so it may update
        // views directly.
        StringRequest stringRequestAdmin=new StringRequest(Request.Method.POST,urlAdmin, response -> {
            // Admin status is decided by an exact match with the number written twice followed by
            // the password written twice. For example, number "123" and password "abc" must
            // produce the reply "123123abcabc".
            if (response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)){
                // For moderators the approval area replaces the message button.
                holder.approvalLL.setVisibility(View.VISIBLE);
                holder.messageLL.setVisibility(View.GONE);
                // Colors by exact status text: "Approved" uses approved_color, "Pending" and
                // "Payment Due" use pending_color, and anything else, such as "Declined", uses
                // decline_color.
                if (coachingModel.getStatus().equals("Approved")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                }else if (coachingModel.getStatus().equals("Pending")){
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }else if(coachingModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }

            }else {
                // Any reply that does not match, including one for a logged-out user, removes a
                // non-approved record and redraws the whole list. Approved records stay visible.
                if (!coachingModel.getStatus().equals("Approved")){
                    coachingItemList.remove(coachingModel);
                    notifyDataSetChanged();
                }
            }



        }, error -> Log.d("adminCheck",error.toString())){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields: action "moderator" plus the stored number and password.
                Map<String,String> params=new HashMap<>();

                params.put("action","moderator");
                params.put("number",loginNumberAdmin);
                params.put("password",loginPasswordAdmin);
                return params;
            }
        };
        // Sent once per bind, so scrolling a card back into view sends the check again.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);
        //check admin end

        //when click status post menu showing
        holder.statusTV.setOnClickListener(view -> {
            // Wrapping the context applies popupMenuStyle to the popup.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.statusTV);
            // The menu is built here, but it only appears when the server check at the end of this
            // listener succeeds.
            popupMenu.inflate(R.menu.post_menu);
            // Approve, pending, decline and payment-due return true. Delete returns nothing in its
            // branch and falls through to return false after opening its dialog.
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.approve) {
                    try {
                        // Every status change posts to BASE_URL + "ads_update.php" and differs
                        // only in the status value sent.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            // Only the exact body "successful" counts as success; any other text
                            // shows the failure toast.
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                //App refreshing start
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
                                // existing EducationActivity in the task before delivering this
                                // intent, so the user lands back on that screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                                //App refreshing end
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                // The login number and password come from the values read during
                                // bind, not from the reread at tap time.
                                HashMap<String, String> params = new HashMap<>();

                                params.put("action", "coaching_status");
                                params.put("id", key);
                                // Status text "Approved" makes the next bind color this card with
                                // approved_color.
                                params.put("status", "Approved");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        // Only catches exceptions thrown while building or queueing the request,
                        // not server failures.
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                } else if (item.getItemId() == R.id.pending) {
                    try {
                        // Same flow as approve, with status "Pending".
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                //App refreshing start
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                                //App refreshing end
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();

                                params.put("action", "coaching_status");
                                params.put("id", key);
                                // "Pending" maps to pending_color when cards are bound.
                                params.put("status", "Pending");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                } else if (item.getItemId() == R.id.decline) {
                    try {
                        // Same flow as approve, with status "Declined".
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                //App refreshing start
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                                //App refreshing end
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> params = new HashMap<>();

                                params.put("action", "coaching_status");
                                params.put("id", key);
                                // "Declined" matches none of the named statuses during bind, so it
                                // gets decline_color.
                                params.put("status", "Declined");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;

                } else if (item.getItemId() == R.id.delete) {
                    // Deletion is sent only after the positive button is pressed in this
                    // confirmation dialog.
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            // Delete uses the DELETE_API URL, not ads_update.php, and sends no
                            // status field.
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    //App refreshing start
                                    Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                    //App refreshing end
                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> params = new HashMap<>();

                                    // Action "coaching" with only the id and credentials.
                                    params.put("action", "coaching");
                                    params.put("id", key);
                                    params.put("login_number", loginNumberAdmin);
                                    params.put("login_password", loginPasswordAdmin);
                                    return params;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    });
                    // Cancel only closes the dialog and sends nothing.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    builderDelete.show();

                } else if (item.getItemId() == R.id.paymentDue) {
                    try {
                        // Same flow as approve, with status "Payment Due".
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                //App refreshing start
                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                                //App refreshing end
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }

                        }, error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> paramsDelete = new HashMap<>();

                                paramsDelete.put("action", "coaching_status");
                                paramsDelete.put("id", key);
                                // "Payment Due" is colored like "Pending" during bind.
                                paramsDelete.put("status", "Payment Due");
                                paramsDelete.put("login_number", loginNumberAdmin);
                                paramsDelete.put("login_password", loginPasswordAdmin);

                                return paramsDelete;
                            }
                        };

                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);

                    } catch (Exception e) {
                        // Unlike the other catches, this toast uses the holder's context instead
                        // of the themed wrapper.
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                // Reached for unmatched menu ids and after the delete branch.
                return false;
            });


            //check admin
            SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
            // Credentials are read again at tap time, so a login change after binding affects this
            // check. The menu actions above still send the values captured at bind time.
            final String loginNumber = loginSP.getString("number", null);
            final String loginPassword = loginSP.getString("password", null);
            String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                // Same doubled number and password match as the bind-time check. On a mismatch
                // nothing happens, and errors are only logged.
                if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                    popupMenu.show();
                }

            }, error -> Log.d("adminCheck", error.toString())) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // This check sends action "action", whereas the bind-time check sends
                    // "moderator".
                    params.put("action", "action");
                    params.put("number", loginNumber);
                    params.put("password", loginPassword);
                    return params;
                }
            };
            requestQueue(holder.itemView.getContext()).add(stringRequest);
            //check admin end
        });

        //user option menu item select start
        holder.schoolItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-pressing the card offers the edit and delete options of user_option_menu.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // edit option menu item select
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {
                        // The edit dialog is prefilled with the name, year, address and number
                        // captured at bind time, not read again from the model.
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // Inflated with a null parent because the dialog supplies the container
                        // through setView.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.school_edit, null);

                        EditText schoolNameET = viewEdit.findViewById(R.id.schoolNameET);
                        EditText schoolYearET = viewEdit.findViewById(R.id.schoolYearET);
                        EditText schoolAddressET = viewEdit.findViewById(R.id.schoolAddressET);
                        EditText schoolNumberET = viewEdit.findViewById(R.id.schoolNumberET);

                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        //for edit list item set
                        schoolNameET.setText(schoolName);
                        schoolYearET.setText(schoolYear);
                        schoolAddressET.setText(schoolAddress);
                        schoolNumberET.setText(schoolNumber);
                        // Reads the edited fields only when the button is tapped, so whatever text
                        // is in the boxes at that moment is sent.
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String schoolNameEdit = schoolNameET.getText().toString();
                                String schoolYearEdit = schoolYearET.getText().toString();
                                String schoolAddressEdit = schoolAddressET.getText().toString();
                                String schoolNumberEdit = schoolNumberET.getText().toString();

                                try {
                                    // Every outcome dismisses the dialog held in
                                    // editPostAlertDialog; only success also restarts
                                    // EducationActivity.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            //dismiss alert dialog start
                                            editPostAlertDialog.dismiss();
                                            //dismiss alert dialog end
                                            //app refresh start
                                            Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                            //app refresh end
                                        }else {
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            //dismiss alert dialog start
                                            editPostAlertDialog.dismiss();
                                            //dismiss alert dialog end
                                        }
                                    },error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        //dismiss alert dialog start
                                        editPostAlertDialog.dismiss();
                                        //dismiss alert dialog end
                                    }){
                                        @Nullable
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String ,String> params=new HashMap<>();

                                            // Uses action "coaching", as delete does, but adds the
                                            // edited name, year, address and number fields.
                                            params.put("action","coaching");
                                            params.put("id",key);
                                            params.put("coachingName",schoolNameEdit);
                                            params.put("coachingYear",schoolYearEdit);
                                            params.put("coachingAddress",schoolAddressEdit);
                                            params.put("coachingNumber",schoolNumberEdit);
                                            params.put("login_number", loginNumberAdmin);
                                            params.put("login_password", loginPasswordAdmin);
                                            return params;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);

                                }catch (Exception e){
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                        builder.setView(viewEdit);
                        // Assigned before show(), so the update button cannot be tapped before the
                        // field refers to this dialog.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();


                    }else if (item.getItemId()==R.id.deleteUserOption){
                        // Same confirmation and request as the moderator delete, reached from the
                        // long-press menu.
                        AlertDialog.Builder builderDelete=new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest=new StringRequest(Request.Method.POST,holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")){
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        //app refresh start
                                        Intent intent=new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                        //app refresh end
                                    }else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }

                                },error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }){
                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String,String> params=new HashMap<>();

                                        // Identical parameters to the moderator delete at
                                        // DELETE_API.
                                        params.put("action","coaching");
                                        params.put("id",key);
                                        params.put("login_number", loginNumberAdmin);
                                        params.put("login_password", loginPasswordAdmin);
                                        return params;
                                    }
                                };
                                requestQueue(holder.itemView.getContext()).add(stringRequest);

                            }catch (Exception e){
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }

                    // Returned for every item, including the ones handled above.
                    return false;
                });

                //check moderator and user
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                final String loginNumber = loginSP.getString("number", null);
                final String loginPassword = loginSP.getString("password", null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu appears for a moderator match or when the stored number equals the
                    // record's owner number. A null stored number never passes the owner test. The
                    // owner test runs only inside the success listener, so a failed request hides
                    // the menu even from the owner.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)
                            || (loginNumber != null && loginNumber.equals(coachingModel.getUserNumber()))) {
                        popupMenu.show();
                    }
                }, error -> Log.d("adminCheck", error.toString())){
                    @Nullable
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();

                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };

                requestQueue(holder.itemView.getContext()).add(stringRequest);
                //check moderator and user end
                return true;
            }
        });
        //user option menu item select end
    }

    @Override
    public int getItemCount() {
        // Reflects the current list, including records removed by the admin check.
        return coachingItemList.size();
    }

    private RequestQueue requestQueue(Context context) {
        // Built from the application context so the queue does not hold the Activity, and created
        // only once per adapter.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Caches the row's views once per inflation. The layout ids use school names even though the
     * fields hold coaching data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coachingNameTV=itemView.findViewById(R.id.schoolNameTV);
            coachingYearTV=itemView.findViewById(R.id.schoolYearTV);
            coachingAddressTV=itemView.findViewById(R.id.schoolAddressTV);
            coachingMapTV=itemView.findViewById(R.id.schoolMapTV);
            coachingCallNowTV=itemView.findViewById(R.id.schoolCallNowTV);
            coachingPhotoIV=itemView.findViewById(R.id.schoolPhotoIV);
            schoolItemCV=itemView.findViewById(R.id.schoolItemCV);
            schoolUpazilaTV=itemView.findViewById(R.id.schoolUpazilaTV);
            statusTV=itemView.findViewById(R.id.statusTV);
            // Hidden for moderators at bind time.
            messageLL=itemView.findViewById(R.id.messageLL);
            // Shown only for moderators at bind time.
            approvalLL=itemView.findViewById(R.id.approvalLL);
        }

        CardView schoolItemCV;

        //UI items
        ImageView coachingPhotoIV;
        TextView coachingNameTV;
        TextView coachingYearTV;
        TextView schoolUpazilaTV;
        TextView coachingAddressTV;
        TextView statusTV;
        TextView coachingMapTV;
        TextView coachingCallNowTV;


        //linear layout
        LinearLayout messageLL;
        LinearLayout approvalLL;

    }
}

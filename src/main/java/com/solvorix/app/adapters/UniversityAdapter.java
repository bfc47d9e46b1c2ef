/*
 * Shows a list of university records as cards with dial, SMS and map actions, and adds moderation
 * controls based on a server check. Each time a row is bound, onBindViewHolder posts the login
 * number and password stored in the "loginInfo" preferences to the ADMIN_CHECK endpoint. A
 * matching reply reveals the approval panel and colours the status; any other reply removes rows
 * whose status is not "Approved". Tapping the status opens a menu that posts status changes or a
 * delete. A long press re-runs the check before offering edit and delete. Every request goes
 * through one lazily created Volley queue, and each success restarts EducationActivity with
 * CLEAR_TOP.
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
import android.widget.LinearLayout;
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
import com.solvorix.app.activities.EducationActivity;
import com.solvorix.app.models.UniversityModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter state is the current record list, the last edit dialog opened and a shared request
 * queue; all callbacks below are created per bind and capture the holder and record of that bind.
 */
public class UniversityAdapter extends RecyclerView.Adapter<UniversityAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in, not a copy. getItemCount, binding and the
     * non-admin removal in the admin-check callback all read or change it, so removals here also
     * change the caller's list.
     */
    List<UniversityModel> universityModelList;
    /**
     * Set each time the edit dialog is created; the update request callbacks dismiss whichever
     * dialog this field references when the reply arrives, not necessarily the one that sent the
     * request.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Stays null until the first call to requestQueue(Context), which creates it once and reuses
     * it for every later request.
     */
    private RequestQueue requestQueue;

    /**
     * Keeps the given list by reference; later changes made by the caller show up only after a
     * notify call.
     */
    public UniversityAdapter(List<UniversityModel> universityModels) {
        this.universityModelList = universityModels;
    }

    /**
     * Despite its name it does no filtering: it swaps in the given list and redraws every row, so
     * the caller must pass the already filtered list.
     */
    public void getFilteredList(List<UniversityModel> schoolItemList) {
        this.universityModelList = schoolItemList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params from school_item apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position indexes whatever list is current, which may have shrunk since the last bind
        // because of the removal in the admin-check callback.
        UniversityModel schoolModel = universityModelList.get(position);

        holder.schoolNameTV.setText(schoolModel.getSchoolName());
        // Each text field gets a fixed label prefix; for a year of 1990 the text is the prefix,
        // then 1990, then the suffix word.
        holder.schoolYearTV.setText("স্থাপিতঃ "+schoolModel.getSchoolYear()+" সাল");
        holder.schoolUpazilaTV.setText("থানাঃ "+schoolModel.getSchoolUpazila());
        holder.schoolAddressTV.setText("ঠিকানাঃ "+schoolModel.getSchoolAddress());
        holder.statusTV.setText(schoolModel.getStatus());

        // The photo URL is BASE_URL followed by "photos/school_photos/" and the stored file name,
        // so a file name x.jpg loads BASE_URL + "photos/school_photos/x.jpg"; the logo shows until
        // loading completes.
        Glide
                .with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/school_photos/"+schoolModel.getSchoolPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.schoolPhotoIV);

        // ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms
        // the call and no call permission is needed.
        holder.schoolCallNowTV.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + schoolModel.getSchoolNumber()));
            view.getContext().startActivity(intent);
        });

        // ACTION_SENDTO with a smsto: URI opens a messaging app already addressed to the record's
        // number.
        holder.messageLL.setOnClickListener(view -> {
            Uri uri = Uri.parse("smsto:" + schoolModel.getSchoolNumber());
            Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
            holder.itemView.getContext().startActivity(sms);
        });

        // The geo:0,0 URI asks the map app to search for the query text, built as the address, a
        // space, then the school name.
        holder.schoolMapTV.setOnClickListener(view -> {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+schoolModel.getSchoolAddress()+" "+schoolModel.getSchoolName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // setPackage limits the intent to the Google Maps app, so no app chooser appears.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // These values are copied at bind time and captured by the listeners below; the edit
        // dialog is pre-filled from them, not from the record when the dialog opens.
        String schoolName = schoolModel.getSchoolName();
        String schoolYear = schoolModel.getSchoolYear();
        String schoolAddress = schoolModel.getSchoolAddress();
        String schoolNumber = schoolModel.getSchoolNumber();
        String schoolId = schoolModel.getId();

        // Stored credentials are read here and sent in every request from this row; getString
        // returns null when a key was never saved.
        SharedPreferences sharedPreferencesAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = sharedPreferencesAdmin.getString("number", null);
        String loginPasswordAdmin = sharedPreferencesAdmin.getString("password", null);

        // The URL comes from a string resource, so the endpoint can be changed without touching
        // this code.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // The reply counts as an admin match only when it equals number, number, password,
        // password joined; for number N and password P the expected reply is NNPP. With nothing
        // stored, Java string concatenation gives nullnullnullnull.
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {

            if(response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)) {
                // Admin view: the approval panel appears and the message action is hidden for this
                // row.
                holder.approvalLL.setVisibility(View.VISIBLE);
                holder.messageLL.setVisibility(View.GONE);

                // Colour mapping: "Approved" uses the approved colour, "Pending" and "Payment Due"
                // share the pending colour, and any other status, such as "Declined", uses the
                // decline colour.
                if(schoolModel.getStatus().equals("Approved"))
                {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                }
                else if(schoolModel.getStatus().equals("Pending"))
                {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else if(schoolModel.getStatus().equals("Payment Due"))
                {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                }
                else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            }
            else {
                // Non-admin view: a row whose status is anything other than "Approved" is taken
                // out of the list, and the whole adapter is redrawn so positions stay in line with
                // the shorter list.
                if(!schoolModel.getStatus().equals("Approved"))
                {
                    universityModelList.remove(schoolModel);
                    notifyDataSetChanged();
                }
            }

        }, error -> {
            // A failed check is only logged, so the row keeps the plain layout it was bound with.
            Log.d("adminCheck", error.toString());
        }){
            @Override
            protected Map<String, String> getParams() {
                // The check sends action "moderator" together with the stored number and password
                // as POST form fields.
                Map<String,String> data = new HashMap<>();
                data.put("action", "moderator");
                data.put("number", loginNumberAdmin);
                data.put("password",loginPasswordAdmin);
                return data;
            }
        };

        // A new check is queued on every bind, so scrolling rows back into view sends the request
        // again.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        // Tapping the status opens the moderation menu; the ContextThemeWrapper applies
        // popupMenuStyle to the popup only.
        holder.statusTV.setOnClickListener(v -> {
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.statusTV);
            //inflating menu from xml resource
            popupMenu.inflate(R.menu.post_menu);
            //adding click listener
            popupMenu.setOnMenuItemClickListener(item -> {
                // Approve posts action "university_status" with this record's id and status
                // "Approved" to ads_update.php, along with the stored credentials.
                if(item.getItemId() == R.id.approve) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {
                                    // Only the exact reply "successful" counts as success; any
                                    // other text shows the failure toast.
                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();
                                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
                                        // existing EducationActivity in the task instead of
                                        // stacking a new copy, so the screen is rebuilt after the
                                        // change.
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "university_status");
                                data.put("id", schoolId);
                                data.put("status", "Approved");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                }
                else if(item.getItemId() == R.id.pending) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "university_status");
                                data.put("id", schoolId);
                                data.put("status", "Pending");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if(item.getItemId() == R.id.decline) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "university_status");
                                data.put("id", schoolId);
                                data.put("status", "Declined");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else if (item.getItemId() == R.id.delete) {
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                    response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        } else {
                                            Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                        }
                                    },
                                    error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                            ) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> data = new HashMap<>();
                                    data.put("action", "university");
                                    data.put("id", schoolId);
                                    data.put("login_number", loginNumberAdmin);
                                    data.put("login_password", loginPasswordAdmin);
                                    return data;
                                }
                            };
                            requestQueue(holder.itemView.getContext()).add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Cancel just closes the confirmation, and nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());
                    builderDelete.show();
                    return true;
                }
                else if(item.getItemId() == R.id.paymentDue) {
                    try {
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                responseDue -> {
                                    if (responseDue.equals("successful")) {
                                        Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                        ) {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("action", "university_status");
                                data.put("id", schoolId);
                                data.put("status", "Payment Due");
                                data.put("login_number", loginNumberAdmin);
                                data.put("login_password", loginPasswordAdmin);
                                return data;
                            }
                        };
                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);
                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                else {
                    // Returning false for any other item leaves the click unhandled.
                    return false;
                }
            });
            //displaying the popup
            popupMenu.show();
        });

        // A long press on the card builds the edit and delete menu straight away, but only shows
        // it after the server check below passes.
        holder.schoolItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                //inflating menu from xml resource
                popupMenu.inflate(R.menu.user_option_menu);
                //adding click listener
                popupMenu.setOnMenuItemClickListener(item -> {
                    // Update opens a dialog whose fields are pre-filled with the values copied
                    // when this row was bound.
                    if(item.getItemId() == R.id.updateUserOption) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                        // No parent is given because the AlertDialog supplies the container once
                        // setView is called.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.school_edit, null);
                        EditText schoolNameET = viewEdit.findViewById(R.id.schoolNameET);
                        EditText schoolYearET = viewEdit.findViewById(R.id.schoolYearET);
                        EditText schoolAddressET = viewEdit.findViewById(R.id.schoolAddressET);
                        EditText schoolNumberET = viewEdit.findViewById(R.id.schoolNumberET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        schoolNameET.setText(schoolName);
                        schoolYearET.setText(schoolYear);
                        schoolAddressET.setText(schoolAddress);
                        schoolNumberET.setText(schoolNumber);

                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The fields are read when the button is tapped, so the request
                                // carries whatever the user typed, including empty text.
                                String schoolName = schoolNameET.getText().toString();
                                String schoolYear = schoolYearET.getText().toString();
                                String schoolAddress = schoolAddressET.getText().toString();
                                String schoolNumber = schoolNumberET.getText().toString();

                                try {
                                    // Posts action "university" with the id and the four edited
                                    // fields to ads_update.php; unlike the status requests, no
                                    // status key is sent.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                            response -> {
                                                if (response.equals("successful")) {
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    // Every outcome, success, failure or error, closes
                                                    // the dialog through the shared field; only success
                                                    // also restarts EducationActivity.
                                                    editPostAlertDialog.dismiss();
                                                    Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);
                                                } else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }
                                            },
                                            error -> {
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }
                                    ) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> data = new HashMap<>();
                                            data.put("action", "university");
                                            data.put("id", schoolId);
                                            data.put("schoolName", schoolName);
                                            data.put("schoolYear", schoolYear);
                                            data.put("schoolAddress", schoolAddress);
                                            data.put("schoolNumber", schoolNumber);
                                            data.put("login_number", loginNumberAdmin);
                                            data.put("login_password", loginPasswordAdmin);
                                            return data;
                                        }
                                    };
                                    requestQueue(holder.itemView.getContext()).add(stringRequest);
                                } catch (Exception e) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        // The dialog is stored in the field before it is shown, so the request
                        // callbacks can reach it later.
                        builder.setView(viewEdit);
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    }
                    else if(item.getItemId() == R.id.deleteUserOption) {
                        // Same confirmed delete request as the status menu's delete item.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(holder.itemView.getContext(), EducationActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);
                                            } else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()
                                ) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> data = new HashMap<>();
                                        data.put("action", "university");
                                        data.put("id", schoolId);
                                        data.put("login_number", loginNumberAdmin);
                                        data.put("login_password", loginPasswordAdmin);
                                        return data;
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
                    // Returns false for every item, including the two handled above.
                    return false;
                });

                // Credentials are read again at long-press time, so a login change made after the
                // row was bound is used here.
                SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = sharedPreferences.getString("number", null);
                String loginPassword = sharedPreferences.getString("password", null);

                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                // The menu shows when the reply matches the doubled number and password pattern,
                // or when the stored number equals the record's user number; for example, a stored
                // number equal to getUserNumber shows the menu whatever the reply is. The null
                // check keeps equals from being called on a missing number.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    if(response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || (loginNumber != null && loginNumber.equals(schoolModel.getUserNumber()))) {
                        popupMenu.show();
                    }

                }, error -> {
                    // On a network error the failure is only logged and the menu never appears.
                    Log.d("adminCheck", error.toString());
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String,String> data = new HashMap<>();
                        // This check sends action "action", unlike the "moderator" action used by
                        // the bind-time check.
                        data.put("action", "action");
                        data.put("number", loginNumber);
                        data.put("password",loginPassword);
                        return data;
                    }
                };

                requestQueue(holder.itemView.getContext()).add(stringRequest);

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which includes any removals made by the admin-check callbacks.
        return universityModelList.size();
    }

    /**
     * Built from the application context so the queue does not hold on to an activity; every
     * request in this adapter shares it.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Looks up each child view once per inflated row, so recycled rows skip the findViewById calls
     * on rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView schoolNameTV, schoolYearTV, schoolUpazilaTV, schoolAddressTV, schoolMapTV, schoolCallNowTV, statusTV;
        ImageView schoolPhotoIV;
        CardView schoolItemCV;
        /**
         * approvalLL and messageLL are the two panels whose visibility the admin check switches.
         */
        LinearLayout approvalLL, messageLL;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            schoolNameTV  = itemView.findViewById(R.id.schoolNameTV);
            schoolYearTV = itemView.findViewById(R.id.schoolYearTV);
            schoolUpazilaTV = itemView.findViewById(R.id.schoolUpazilaTV);
            schoolAddressTV = itemView.findViewById(R.id.schoolAddressTV);
            schoolMapTV = itemView.findViewById(R.id.schoolMapTV);
            schoolCallNowTV = itemView.findViewById(R.id.schoolCallNowTV);
            schoolPhotoIV = itemView.findViewById(R.id.schoolPhotoIV);
            schoolItemCV = itemView.findViewById(R.id.schoolItemCV);
            statusTV = itemView.findViewById(R.id.statusTV);
            approvalLL = itemView.findViewById(R.id.approvalLL);
            messageLL = itemView.findViewById(R.id.messageLL);
        }
    }
}

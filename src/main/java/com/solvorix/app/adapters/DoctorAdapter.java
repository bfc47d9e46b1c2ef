/*
 * Shows a list of doctor posts as cards in a RecyclerView and lets users browse them, open chamber
 * details, dial chamber numbers or search for a workplace on a map. Each bind loads two photos
 * with Glide and sends Volley POST requests. One request checks whether the stored login is a
 * moderator: if so it reveals the status controls, otherwise it drops any post not marked Approved
 * from the backing list. A second request reads the poster's purchase and marks the post Payment
 * Due once the post's age in days passes the purchased package length. Menu actions send status or
 * delete requests, and on a "successful" reply they restart DoctorActivity with CLEAR_TOP. State
 * shared across rows is the backing list, one lazily built request queue, and the dialog widget
 * fields, which are reassigned each time a details dialog opens.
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.solvorix.app.activities.DoctorActivity;
import com.solvorix.app.models.DoctorModel;
import com.solvorix.app.updates.DoctorUpdateActivity;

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
 * Adapter whose binding does most of the work. Every call to onBindViewHolder sends network
 * requests, so scrolling or any notifyDataSetChanged call sends them again for every row that is
 * rebound.
 */
public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.ViewHolder> {
    /**
     * Single queue shared by most requests in this adapter. It is created on first use by
     * requestQueue() and kept for the adapter's lifetime.
     */
    private RequestQueue requestQueue;
    /**
     * Backing list for the adapter, kept by reference rather than copied. Items are removed from
     * it during binding for non-moderators, so the caller's list shrinks too.
     */
    private List<DoctorModel> doctorItemList;
    private AlertDialog editPostAlertDialog;
    /**
     * Dial buttons of the chamber details dialog. They are adapter fields, so each new dialog
     * overwrites them, and they always refer to the most recently opened dialog.
     */
    private TextView doctor1stChamberNumberIV, doctor2ndChamberNumberIV, doctor3rdChamberNumberIV, doctor4thChamberNumberIV, doctor5thChamberNumberIV;
    /**
     * Chamber rows of the latest details dialog. A row is hidden when its chamber info is null or
     * empty.
     */
    private LinearLayout chamberLL1, chamberLL2, chamberLL3, chamberLL4, chamberLL5;
    /**
     * Divider views in the details dialog. viewItemN is made visible when chamber N+1 has text, so
     * a divider only appears above a chamber that is shown.
     */
    private View viewItem1, viewItem2, viewItem3, viewItem4;
    /**
     * Chamber texts for the latest details dialog. These fields outlive a single dialog, so a
     * branch below that does not assign one leaves the value from an earlier dialog in place.
     */
    private String chamberName1, chamberName2, chamberName3, chamberName4, chamberName5;

    /**
     * Stores the caller's list directly. Later changes made by either side are visible to the
     * other.
     */
    public DoctorAdapter(List<DoctorModel> doctorItemList) {
        this.doctorItemList = doctorItemList;
    }

    /**
     * Swaps the whole backing list, for example for a search result, and redraws every row. That
     * redraw rebinds the rows, so it resends each row's requests.
     */
    public void getFilteredList(List<DoctorModel> filteredDoctorList) {
        this.doctorItemList = filteredDoctorList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The model is captured by every listener and callback set up below, so they act on this
        // post even after the holder is reused for another row.
        DoctorModel doctorModel = doctorItemList.get(position);
        holder.doctorNameTV.setText(doctorModel.getDoctorName());
        // A fixed label prefix is prepended to the specialist text, and another to the workplace
        // text on the next line.
        holder.doctorSpecialistTV.setText("বিশেষজ্ঞঃ " + doctorModel.getDoctorSpecialist());
        holder.doctorEmploymentTV.setText("বর্তমান কর্মস্থলঃ " + doctorModel.getDoctorEmployment());
        holder.userNameTV.setText(doctorModel.getUserName());
        holder.statusTV.setText(doctorModel.getStatus());
        // The post id. Every status change and delete request below sends it as "id".
        String key = doctorModel.getId();
        // The photo URL is BASE_URL + "photos/user_photos/" + the stored file name. For a file
        // "a.jpg" that is BASE_URL followed by "photos/user_photos/a.jpg". The avatar drawable
        // shows while the image loads or if it fails.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + doctorModel.getUserPhoto()).placeholder(R.drawable.avatar).into(holder.userPhotoCIV);
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/doctor_photos/" + doctorModel.getDoctorPhotoUrl()).placeholder(R.drawable.doctor).into(holder.doctorPhotoImageView);

        // A null photo name still produces a URL ending in "null" through string concatenation.
        // That is why the default doctor drawable is set explicitly here.
        if (doctorModel.getDoctorPhotoUrl() == null) {
            holder.doctorPhotoImageView.setImageResource(R.drawable.doctor);
        }

        // Tapping this view opens a map search for the doctor's workplace text.
        holder.doctorBookAppointmentTV.setOnClickListener(view -> {

            // A "geo:0,0?q=" URI asks for a search on the query text instead of fixed coordinates.
            // The workplace string is placed into the URI as it is.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + doctorModel.getDoctorEmployment());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limits the intent to the package named here. startActivity throws
            // ActivityNotFoundException if no app with that package can handle it.
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        // Credentials saved at login. Both values are null when nobody is logged in, and then they
        // are sent and compared as null below.
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);

        // Moderator check, sent once per bind of this row.
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            // The server marks a moderator by echoing number+number+password+password. For number
            // "017" and password "pw" the reply must be exactly "017017pwpw". When both are null,
            // Java concatenation makes the expected string "nullnullnullnull".
            if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {
                // Reveals the moderation menu, the status text and the layout around them. Nothing
                // in this adapter sets them back to hidden.
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                holder.doctorRL.setVisibility(View.VISIBLE);

                // getStatus() must not be null, or equals throws inside this callback. "Pending"
                // and "Payment Due" share one color, and any other value, such as "Declined", gets
                // the decline color.
                if (doctorModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else if (doctorModel.getStatus().equals("Pending")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else if (doctorModel.getStatus().equals("Payment Due")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                } else {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                }
            } else {

                // non-moderators only see approved posts
                if (!doctorModel.getStatus().equals("Approved")) {
                    // Removal uses the list's equals on the model and redraws only if something
                    // was removed. For a list of three where the second post is "Pending", the
                    // list drops to two rows. The redraw rebinds the remaining rows, which sends
                    // their checks again.
                    if (doctorItemList.remove(doctorModel)) notifyDataSetChanged();
                }
            }

        }, error -> {
            // On a network or server error the row stays as bound. The admin views stay in their
            // layout state and the post is not removed.
            Log.d("adminCheck", error.toString());
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the moderator check. The action is "moderator", with the stored
                // number and password.
                Map<String, String> map = new HashMap<>();
                map.put("action", "moderator");
                map.put("number", loginNumberAdmin);
                map.put("password", loginPasswordAdmin);
                return map;
            }
        };
        // Goes through the shared queue rather than creating a new one for each row.
        RequestQueue requestQueueAdmin = requestQueue(holder.itemView.getContext());
        requestQueueAdmin.add(stringRequestAdmin);
        //admin portion end*************************************************************************************

        holder.menuIV.setOnClickListener(view -> {
            // The popup is themed through a wrapper context. The same wrapper is also used for the
            // error toasts in the branches below.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(item -> {

                // Approve sends action "doctor_status" with status "Approved" to ads_update.php.
                // Only the exact reply "successful" counts as success. Any other reply body shows
                // a failure toast.
                if (item.getItemId() == R.id.approve) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), DoctorActivity.class);
                                // With CLEAR_TOP, if DoctorActivity is already in the task, the
                                // activities above it are finished and it is brought forward
                                // instead of being stacked again.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "doctor_status");
                                map.put("id", key);
                                map.put("status", "Approved");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the menu click as handled.
                    return true;
                }

                // Same flow as approve, but sends status "Pending".
                if (item.getItemId() == R.id.pending) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), DoctorActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "doctor_status");
                                map.put("id", key);
                                map.put("status", "Pending");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Same flow as approve, but sends status "Declined".
                if (item.getItemId() == R.id.decline) {
                    try {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), DoctorActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);

                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "doctor_status");
                                map.put("id", key);
                                map.put("status", "Declined");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Delete first asks for confirmation. On confirm it posts action "doctor" to
                // DELETE_API with the id and the stored credentials, without a status field. This
                // branch has no return of its own, so after showing the dialog control reaches the
                // final return false.
                if (item.getItemId() == R.id.delete) {
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), DoctorActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);

                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("action", "doctor");
                                    map.put("id", key);
                                    map.put("login_number", loginNumberAdmin);
                                    map.put("login_password", loginPasswordAdmin);
                                    return map;
                                }
                            };
                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Cancel just closes the dialog, and nothing is sent.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builderDelete.show();
                } else if (item.getItemId() == R.id.paymentDue) {
                    try {
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                            if (responseDue.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(holder.itemView.getContext(), DoctorActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                            @Nullable
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<>();
                                map.put("action", "doctor_status");
                                map.put("id", key);
                                map.put("status", "Payment Due");
                                map.put("login_number", loginNumberAdmin);
                                map.put("login_password", loginPasswordAdmin);
                                return map;
                            }
                        };
                        RequestQueue requestQueuePaymentQue = requestQueue(holder.itemView.getContext());
                        requestQueuePaymentQue.add(stringRequestPaymentQue);
                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Menu items not matched above are reported as not handled.
                return false;
            });
            popupMenu.show();
        });

        // Opens a dialog showing the doctor's service or disease text.
        holder.doctorServiceDetailsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                // The root view is passed only so the inflater can build layout params.
                // attachToRoot is false, so the view is not added to it, and the builder hosts it
                // instead.
                View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.doctor_service_item, (ViewGroup) view.getRootView(), false);
                TextView doctorServiceTV = dialogView.findViewById(R.id.doctorServiceTV);
                TextView doctorDetailsBack = dialogView.findViewById(R.id.doctorDetailsBack);

                doctorServiceTV.setText(doctorModel.getDoctorDisease());

                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();

                alertDialog.show();

                // The back text inside the dialog dismisses it. This listener is set after show(),
                // and it works because the view already exists.
                doctorDetailsBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Builds the full details dialog with up to five chambers. Each chamber has its own dial
        // button.
        holder.doctorDetailsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.doctor_details_item, (ViewGroup) view.getRootView(), false);
                TextView doctorDetailsNameTV = dialogView.findViewById(R.id.doctorDetailsNameTV);
                TextView doctorDetailsChamberTV1 = dialogView.findViewById(R.id.doctorDetailsChamberTV1);
                TextView doctorDetailsChamberTV2 = dialogView.findViewById(R.id.doctorDetailsChamberTV2);
                TextView doctorDetailsChamberTV3 = dialogView.findViewById(R.id.doctorDetailsChamberTV3);
                TextView doctorDetailsChamberTV4 = dialogView.findViewById(R.id.doctorDetailsChamberTV4);
                TextView doctorDetailsChamberTV5 = dialogView.findViewById(R.id.doctorDetailsChamberTV5);
                TextView doctorDetailsSpecialistTV = dialogView.findViewById(R.id.doctorDetailsSpecialistTV);
                TextView doctorDetailsQualificationTV = dialogView.findViewById(R.id.doctorDetailsQualificationTV);
                TextView doctorDetailsEmploymentTV = dialogView.findViewById(R.id.doctorDetailsEmploymentTV);
                TextView doctorDetailsBack = dialogView.findViewById(R.id.doctorDetailsBack);
                // These lookups overwrite the adapter fields, so any earlier dialog's widgets are
                // no longer referenced by them.
                chamberLL1 = dialogView.findViewById(R.id.chamberLL1);
                chamberLL2 = dialogView.findViewById(R.id.chamberLL2);
                chamberLL3 = dialogView.findViewById(R.id.chamberLL3);
                chamberLL4 = dialogView.findViewById(R.id.chamberLL4);
                chamberLL5 = dialogView.findViewById(R.id.chamberLL5);
                doctor1stChamberNumberIV = dialogView.findViewById(R.id.doctor1stChamberNumberIV);
                doctor2ndChamberNumberIV = dialogView.findViewById(R.id.doctor2ndChamberNumberIV);
                doctor3rdChamberNumberIV = dialogView.findViewById(R.id.doctor3rdChamberNumberIV);
                doctor4thChamberNumberIV = dialogView.findViewById(R.id.doctor4thChamberNumberIV);
                doctor5thChamberNumberIV = dialogView.findViewById(R.id.doctor5thChamberNumberIV);

                viewItem1 = dialogView.findViewById(R.id.viewItem1);
                viewItem2 = dialogView.findViewById(R.id.viewItem2);
                viewItem3 = dialogView.findViewById(R.id.viewItem3);
                viewItem4 = dialogView.findViewById(R.id.viewItem4);

                doctorDetailsSpecialistTV.setText(doctorModel.getDoctorSpecialist());
                doctorDetailsQualificationTV.setText(doctorModel.getDoctorQualification());
                doctorDetailsEmploymentTV.setText(doctorModel.getDoctorEmployment());


                // Logs the first chamber's info, including the literal "null" when it is absent,
                // through String.valueOf.
                Log.d("chamberInfo", String.valueOf(doctorModel.getDoctor1stChamberInfo()));

                // Three cases apply. For null, the text is cleared and both the text and the row
                // are hidden. For "", only the row is hidden and chamberName1 keeps its earlier
                // value. For any other text, the name is stored and the row is shown.
                if (doctorModel.getDoctor1stChamberInfo() == null) {
                    chamberName1 = "";
                    doctorDetailsChamberTV1.setVisibility(View.GONE);
                    chamberLL1.setVisibility(View.GONE);
                } else if (doctorModel.getDoctor1stChamberInfo().equals("")) {
                    chamberLL1.setVisibility(View.GONE);
                } else {
                    chamberName1 = doctorModel.getDoctor1stChamberInfo();
                    chamberLL1.setVisibility(View.VISIBLE);
                }


                // Same three cases for the second chamber. A shown chamber also reveals viewItem1
                // above it. If chambers 1 and 2 have text and 3 is null, viewItem1 is visible and
                // viewItem2 keeps its layout default.
                if (doctorModel.getDoctor2ndChamberInfo() == null) {
                    chamberName2 = "";
                    doctorDetailsChamberTV2.setVisibility(View.GONE);
                    chamberLL2.setVisibility(View.GONE);
                } else if (doctorModel.getDoctor2ndChamberInfo().equals("")) {
                    chamberLL2.setVisibility(View.GONE);
                } else {
                    chamberName2 = doctorModel.getDoctor2ndChamberInfo();
                    chamberLL2.setVisibility(View.VISIBLE);
                    viewItem1.setVisibility(View.VISIBLE);
                }

                // Third chamber. When it has text, viewItem2 becomes visible.
                if (doctorModel.getDoctor3rdChamberInfo() == null) {
                    chamberName3 = "";
                    doctorDetailsChamberTV3.setVisibility(View.GONE);
                    chamberLL3.setVisibility(View.GONE);
                } else if (doctorModel.getDoctor3rdChamberInfo().equals("")) {
                    chamberLL3.setVisibility(View.GONE);
                } else {
                    chamberName3 = doctorModel.getDoctor3rdChamberInfo();
                    chamberLL3.setVisibility(View.VISIBLE);
                    viewItem2.setVisibility(View.VISIBLE);
                }

                // Fourth chamber. When it has text, viewItem3 becomes visible.
                if (doctorModel.getDoctor4thChamberInfo() == null) {
                    chamberName4 = "";
                    doctorDetailsChamberTV4.setVisibility(View.GONE);
                    chamberLL4.setVisibility(View.GONE);
                } else if (doctorModel.getDoctor4thChamberInfo().equals("")) {
                    chamberLL4.setVisibility(View.GONE);
                } else {
                    chamberName4 = doctorModel.getDoctor4thChamberInfo();
                    chamberLL4.setVisibility(View.VISIBLE);
                    viewItem3.setVisibility(View.VISIBLE);
                }

                // Fifth chamber. When it has text, viewItem4 becomes visible.
                if (doctorModel.getDoctor5thChamberInfo() == null) {
                    chamberName5 = "";
                    doctorDetailsChamberTV5.setVisibility(View.GONE);
                    chamberLL5.setVisibility(View.GONE);
                } else if (doctorModel.getDoctor5thChamberInfo().equals("")) {
                    chamberLL5.setVisibility(View.GONE);
                } else {
                    chamberName5 = doctorModel.getDoctor5thChamberInfo();
                    chamberLL5.setVisibility(View.VISIBLE);
                    viewItem4.setVisibility(View.VISIBLE);
                }

                doctorDetailsNameTV.setText(doctorModel.getDoctorName());
                // The texts are set only after all five branches have run. A hidden chamber may
                // still receive text, but it is not visible.
                doctorDetailsChamberTV1.setText(chamberName1);
                doctorDetailsChamberTV2.setText(chamberName2);
                doctorDetailsChamberTV3.setText(chamberName3);
                doctorDetailsChamberTV4.setText(chamberName4);
                doctorDetailsChamberTV5.setText(chamberName5);

                // The custom view replaces the standard dialog content, and create() builds the
                // dialog without showing it yet.
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();

                alertDialog.show();

                doctorDetailsBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // A null number produces "tel:null".
                doctor1stChamberNumberIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + doctorModel.getDoctor1stChamberNumber()));
                        view.getContext().startActivity(dialIntent);
                    }
                });

                doctor2ndChamberNumberIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + doctorModel.getDoctor2ndChamberNumber()));
                        view.getContext().startActivity(dialIntent);
                    }
                });

                doctor3rdChamberNumberIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + doctorModel.getDoctor3rdChamberNumber()));
                        view.getContext().startActivity(dialIntent);
                    }
                });

                doctor4thChamberNumberIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + doctorModel.getDoctor4thChamberNumber()));
                        view.getContext().startActivity(dialIntent);
                    }
                });

                doctor5thChamberNumberIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + doctorModel.getDoctor5thChamberNumber()));
                        view.getContext().startActivity(dialIntent);
                    }
                });

            }
        });

        // The poster's number. It is sent to the purchase check below.
        String userNumber = doctorModel.getUserNumber();
        // The post time must be epoch milliseconds stored as a numeric string. Any other text
        // throws NumberFormatException and aborts this bind.
        long timeAD = Long.parseLong(doctorModel.getPostTime());
        // Age of the post in milliseconds, measured against the device clock at bind time.
        long timeDiffAD = new Date().getTime() - timeAD;
        // Each conversion truncates. For 90,000,000 ms this gives 1,500 minutes, then 25 hours,
        // then 1 day. daysAD is compared with the package length further down.
        long minutesAD = TimeUnit.MILLISECONDS.toMinutes(timeDiffAD);
        long hoursAD = TimeUnit.MINUTES.toHours(minutesAD);
        long daysAD = TimeUnit.HOURS.toDays(hoursAD);

        Date date = new Date(timeAD);
        // Formats as day, abbreviated month and four-digit year, using month names from the device
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(date);

        holder.userPostTimeTV.setText(formattedDate);

        // A long press offers update and delete. The menu is only shown after an asynchronous
        // permission check.
        holder.doctorItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu.setOnMenuItemClickListener(item -> {
                    // Update forwards every field through extras. The receiving activity must read
                    // these exact keys, and the chamber number keys differ in style
                    // ("doctor1ChamberNumber") from the chamber info keys
                    // ("doctor1stChamberInfo").
                    if (item.getItemId() == R.id.updateUserOption) {
                        Intent intent = new Intent(view.getContext(), DoctorUpdateActivity.class);
                        intent.putExtra("id", doctorModel.getId());
                        intent.putExtra("doctorName", doctorModel.getDoctorName());
                        intent.putExtra("doctorSpecialist", doctorModel.getDoctorSpecialist());
                        intent.putExtra("doctorQualification", doctorModel.getDoctorQualification());
                        intent.putExtra("doctorEmployment", doctorModel.getDoctorEmployment());

                        intent.putExtra("doctorDisease", doctorModel.getDoctorDisease());
                        intent.putExtra("doctor1stChamberInfo", doctorModel.getDoctor1stChamberInfo());
                        intent.putExtra("doctor2ndChamberInfo", doctorModel.getDoctor2ndChamberInfo());
                        intent.putExtra("doctor3rdChamberInfo", doctorModel.getDoctor3rdChamberInfo());
                        intent.putExtra("doctor4thChamberInfo", doctorModel.getDoctor4thChamberInfo());
                        intent.putExtra("doctor5thChamberInfo", doctorModel.getDoctor5thChamberInfo());

                        intent.putExtra("doctor1ChamberNumber", doctorModel.getDoctor1stChamberNumber());
                        intent.putExtra("doctor2ChamberNumber", doctorModel.getDoctor2ndChamberNumber());
                        intent.putExtra("doctor3ChamberNumber", doctorModel.getDoctor3rdChamberNumber());
                        intent.putExtra("doctor4ChamberNumber", doctorModel.getDoctor4thChamberNumber());
                        intent.putExtra("doctor5ChamberNumber", doctorModel.getDoctor5thChamberNumber());

                        // Passes the full photo URL, built the same way as for Glide above, rather
                        // than just the file name.
                        intent.putExtra("image", holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "photos/doctor_photos/" + doctorModel.getDoctorPhotoUrl());
                        view.getContext().startActivity(intent);

                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), DoctorActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    @Nullable
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("action", "doctor");
                                        map.put("id", key);
                                        map.put("login_number", loginNumberAdmin);
                                        map.put("login_password", loginPasswordAdmin);
                                        return map;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builderDelete.show();
                    }
                    // Every menu click returns false, including the two that act.
                    return false;
                });


                // The credentials are read again at long-press time, so this check uses whoever is
                // logged in now, not at bind time.
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);


                // the menu is shown to moderators and to the user who posted the item
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // The popup is prepared first and shown only from this callback. If the reply
                // never arrives, or the check fails, no menu appears.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu shows for a moderator reply, or when the logged-in number equals
                    // the poster's number. The null check keeps equals from being called on a
                    // missing login.
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) || (loginNumber != null && loginNumber.equals(doctorModel.getUserNumber()))) {
                        popupMenu.show();
                    }
                }, error -> {
                    Log.d("adminCheck", error.toString());
                }) {
                    @Nullable
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        // Unlike the bind-time check, this request sends the action value
                        // "action", together with the same number and password.
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // Returns true right away so the long press is consumed before the check
                // completes.
                return true;
            }
        });

        // Purchase check for the poster, sent on every bind.
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL) + "check_purchase.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // The reply must be a JSON array, and only its first object is used. A reply that
                // is not an array, or a missing key, raises JSONException, which is printed and
                // otherwise ignored.
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // These reads discard their values. They still throw JSONException if a key is
                    // absent, which skips the Payment Due step.
                    jsonObject.getString("id");
                    jsonObject.getString("user_name");
                    jsonObject.getString("user_number");
                    jsonObject.getString("number");
                    // The time is parsed and discarded. A non-numeric value throws
                    // NumberFormatException, which this catch block does not handle.
                    Long.parseLong(jsonObject.getString("time"));
                    // Package length in days. daysAD is compared with it.
                    int packageDay = Integer.parseInt(jsonObject.getString("package"));
                    jsonObject.getString("package_info");
                    jsonObject.getString("price");

                    // Strictly greater. With a 30-day package, a post 30 days old is left alone
                    // and a post 31 days old is marked Payment Due. This runs on every bind of
                    // such a row, so the request and its toast repeat.
                    if (daysAD>packageDay){
                        //payment Due api start
                        try {
                            // Same status request as the manual Payment Due action. Its form
                            // fields carry only the action, the id and the status.
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php", responseDue -> {
                                if (responseDue.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(holder.itemView.getContext(), DoctorActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                            }) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("action", "doctor_status");
                                    map.put("id", key);
                                    map.put("status", "Payment Due");
                                    return map;
                                }
                            };
                            // This request and the purchase check each build a fresh queue from
                            // the holder's context instead of using the shared requestQueue().
                            RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            requestQueuePaymentQue.add(stringRequestPaymentQue);
                        } catch (Exception e) {
                            Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Any network error in the purchase check shows a toast, once per bound row.
            Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("action", "action");
                // Identifies the purchase by the poster's number, not by the logged-in user.
                map.put("number", userNumber);
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Creates the shared queue on first call and returns the same one afterwards. The application
     * context is used so the queue does not hold on to an activity.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reflects the current backing list, which shrinks when non-approved posts are removed
        // during binding.
        return doctorItemList.size();
    }

    /**
     * Caches view lookups for one card so binding does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView doctorNameTV, doctorSpecialistTV, doctorQualificationTV, doctorEmploymentTV;
        LinearLayout doctorBookAppointmentTV;
        ImageView doctorPhotoImageView;
        TextView doctorDetailsLL;
        CardView doctorItemCV;
        TextView userNameTV;
        TextView userPostTimeTV;
        CircleImageView userPhotoCIV;
        RelativeLayout doctorRL;
        ImageView menuIV;
        TextView statusTV;
        TextView doctorServiceDetailsTV;

        /**
         * Looks up each widget once. The ids must exist in R.layout.doctor_item, or the fields are
         * null and the bind code throws when it uses them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            doctorNameTV = itemView.findViewById(R.id.doctorNameTV);
            doctorSpecialistTV = itemView.findViewById(R.id.doctorSpecialistTV);
            doctorQualificationTV = itemView.findViewById(R.id.doctorQualificationTV);
            doctorEmploymentTV = itemView.findViewById(R.id.doctorEmploymentTV);
            doctorBookAppointmentTV = itemView.findViewById(R.id.doctorBookAppointmentTV);
            doctorPhotoImageView = itemView.findViewById(R.id.doctorPhotoImageView);
            doctorDetailsLL = itemView.findViewById(R.id.doctorDetailsLL);
            doctorItemCV = itemView.findViewById(R.id.doctorItemCV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            doctorRL = itemView.findViewById(R.id.doctorRL);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
            doctorServiceDetailsTV = itemView.findViewById(R.id.doctorServiceDetailsTV);
        }
    }
}

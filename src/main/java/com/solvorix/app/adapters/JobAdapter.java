/*
 * Binds job posts into RecyclerView cards: it fills labelled text fields, loads the poster's photo
 * and the job photo with Glide, and wires the apply, photo, menu and long-press actions. On every
 * bind it posts the stored login number and password to an admin-check endpoint. A matching reply
 * shows the status menu and a coloured status; any other reply drops a non-approved post from the
 * list. Status changes, edits and deletes are posted with the same stored credentials, and a
 * "successful" reply restarts JobActivity. A purchase lookup per row compares the post's age in
 * whole days with the package day count and posts "Payment Due" once it is exceeded.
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
import com.solvorix.app.activities.JobActivity;
import com.solvorix.app.activities.JobapplyActivity;
import com.solvorix.app.activities.PhotoActivity;
import com.solvorix.app.models.JobModel;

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
 * Most requests go through one lazily built Volley queue, but the two purchase-related requests
 * near the end of onBindViewHolder build a new queue on each call.
 */
public class JobAdapter extends RecyclerView.Adapter<JobAdapter.ViewHolder> {

    /**
     * Holds only the last row view inflated by onCreateViewHolder and is overwritten on every
     * call, so it does not identify any particular row.
     */
    View viewMain;
    /**
     * The adapter keeps the exact list object it is given, so the removal done during binding
     * changes the caller's list too.
     */
    List<JobModel> jobItemList;
    /**
     * Only the most recently created edit dialog is kept here, and it is shared by all rows; the
     * update callbacks dismiss whatever dialog this field holds when the reply arrives.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Stays null until requestQueue(Context) first runs and is then reused for the life of the
     * adapter.
     */
    private RequestQueue requestQueue;

    /**
     * The list must be non-null because getItemCount and onBindViewHolder dereference it without a
     * check.
     */
    public JobAdapter(List<JobModel> jobItemList) {
        this.jobItemList = jobItemList;
    }

    /**
     * Swaps the backing list reference and redraws every row; each rebind sends that row's
     * admin-check and purchase requests again.
     */
    public void getFilteredList(List<JobModel> filteredJobList) {
        jobItemList = filteredJobList;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse these references
     * instead of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView jobTitleTV;
        TextView jobCompanyTV;
        TextView jobPostNameTV;
        TextView jobPostNumberTV;
        TextView jobQualificationTV;
        TextView jobExperienceTV;
        TextView jobUpazilaTV;
        TextView jobAddressTV;
        TextView jobSalaryTV;
        TextView jobLastDateTV;
        TextView jobNumberTV;
        TextView jobDetailsTV;
        TextView jobApplyTV;
        public ImageView jobPhotoImageView;
        private CardView itemCV;
        TextView userNameTV;
        TextView userPostTimeTV;
        private CircleImageView userPhotoCIV;
        private LinearLayout mainLay;
        public ImageView menuIV;
        TextView statusTV;

        /**
         * The views are found by id in job_item; an id missing from that layout leaves its field
         * null and the first setText on it throws.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            jobTitleTV = itemView.findViewById(R.id.jobTitleTV);
            jobCompanyTV = itemView.findViewById(R.id.jobCompanyTV);
            jobPostNameTV = itemView.findViewById(R.id.jobPostNameTV);
            jobPostNumberTV = itemView.findViewById(R.id.jobPostNumberTV);
            jobQualificationTV = itemView.findViewById(R.id.jobQualificationTV);
            jobExperienceTV = itemView.findViewById(R.id.jobExperienceTV);
            jobUpazilaTV = itemView.findViewById(R.id.jobUpazilaTV);
            jobAddressTV = itemView.findViewById(R.id.jobAddressTV);
            jobSalaryTV = itemView.findViewById(R.id.jobSalaryTV);
            jobLastDateTV = itemView.findViewById(R.id.jobLastDateTV);
            jobNumberTV = itemView.findViewById(R.id.jobNumberTV);
            jobDetailsTV = itemView.findViewById(R.id.jobDetailsTV);
            jobApplyTV = itemView.findViewById(R.id.jobApplyTV);
            jobPhotoImageView = itemView.findViewById(R.id.jobPhotoImageView);
            itemCV = itemView.findViewById(R.id.itemCV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            mainLay = itemView.findViewById(R.id.mainLay);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }

    /**
     * Inflates job_item with attachToRoot false because RecyclerView attaches the row itself;
     * inflating with true would attach it twice.
     */
    @NonNull
    @Override
    public JobAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        viewMain = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_item, parent, false);
        return new ViewHolder(viewMain);
    }

    /**
     * Besides filling the row, every bind sends an admin check, a purchase check and possibly a
     * status update, and it installs click, menu and long-press handlers that capture this
     * position's JobModel.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position must be within the current list size; the list can shrink through the
        // removal in the admin-check callback.
        JobModel jobModel = jobItemList.get(position);

        holder.jobTitleTV.setText(jobModel.getJobTitle());
        // Each field is shown after a fixed label; string concatenation turns a null getter result
        // into the text "null" rather than throwing.
        holder.jobCompanyTV.setText("প্রতিষ্ঠানের নামঃ "+jobModel.getJobCompany());
        holder.jobPostNameTV.setText("পদের নামঃ "+jobModel.getJobPostName());
        holder.jobPostNumberTV.setText("পদের সংখ্যাঃ "+jobModel.getJobPostNumber());
        holder.jobQualificationTV.setText("শিক্ষাগত যোগ্যতাঃ "+jobModel.getJobQualification());
        holder.jobExperienceTV.setText("অভিজ্ঞতাঃ "+jobModel.getJobExperience()+" বছর");
        holder.jobUpazilaTV.setText("থানাঃ "+jobModel.getJobUpazila());
        holder.jobAddressTV.setText("ঠিকানাঃ "+jobModel.getJobAddress());
        holder.jobSalaryTV.setText("বেতনের পরিমাণঃ "+jobModel.getJobSalary());
        holder.jobLastDateTV.setText("আবেদনের শেষ তারিখঃ "+jobModel.getJobLastDate());
        holder.jobNumberTV.setText("যোগাযোগঃ "+jobModel.getJobNumber());
        holder.jobDetailsTV.setText(jobModel.getJobDetails());
        holder.userNameTV.setText(jobModel.getUserName());
        // The status text is always set but is made visible only by the admin branch below.
        holder.statusTV.setText(jobModel.getStatus());

        // The avatar URL is BASE_URL followed by the user_photos folder and the stored file name;
        // the avatar drawable is shown while the image loads.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+jobModel.getUserPhoto()).placeholder(R.drawable.avatar).into(holder.userPhotoCIV);

        // Size 0 hides an empty contact line without removing it from the layout, and size 14
        // restores it for recycled rows; getJobNumber must not return null here.
        if (jobModel.getJobNumber().isEmpty()) {
            holder.jobNumberTV.setTextSize(0);
        } else {
            holder.jobNumberTV.setTextSize(14);
        }

        // Built the same way as the avatar URL but from the job_photos folder, with the logo
        // drawable as placeholder.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/job_photos/"+jobModel.getJobPhotoUrl()).placeholder(R.drawable.logo).into(holder.jobPhotoImageView);


        // Opens the apply screen and passes only the job's email, under the extra key "email".
        holder.jobApplyTV.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), JobapplyActivity.class);
            intent.putExtra("email",jobModel.getJobEmail());
            view.getContext().startActivity(intent);
        });

        holder.jobPhotoImageView.setOnClickListener(view -> {
            // The URL reaches PhotoActivity through its static photoUrl field rather than an
            // Intent extra, so it has to be assigned before startActivity runs; the last row
            // clicked wins.
            PhotoActivity.photoUrl = holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/job_photos/"+jobModel.getJobPhotoUrl();
            view.getContext().startActivity(new Intent(view.getContext(), PhotoActivity.class));
        });


        /// start admin check ///
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

        // Both values are null when nothing has been stored under "loginInfo"; the lookups and
        // checks below then send and concatenate nulls.
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

        // The reply is compared with the stored number written twice followed by the stored
        // password written twice; for number "5" and password "ab" the match string is "55abab".
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin, response -> {
            if (response.equals(loginNumberAdmin+loginNumberAdmin+loginPasswordAdmin+loginPasswordAdmin)) {

                // These views are only ever made visible here and are never hidden again in this
                // method.
                holder.menuIV.setVisibility(View.VISIBLE);
                holder.statusTV.setVisibility(View.VISIBLE);
                // Approved maps to approved_color, Pending and Payment Due both map to
                // pending_color, and any other status maps to decline_color; getStatus must not be
                // null here.
                if (jobModel.getStatus().equals("Approved")) {
                    holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                } else {
                    if (jobModel.getStatus().equals("Pending")) {
                        holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                    } else {
                        if (jobModel.getStatus().equals("Payment Due")) {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                        } else {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                        }
                    }
                }
            } else {
                // For a non-matching reply, only posts that are not Approved are removed, matched
                // by object. The whole list is then redrawn, and each remaining row sends its own
                // admin check again.
                if (!jobModel.getStatus().equals("Approved")) {
                    jobItemList.remove(jobModel);
                    notifyDataSetChanged();
                }
            }

        }, error -> {
            // On a network error nothing is removed or revealed; the row stays as bound.
            Log.d("adminCheck", error.toString());
        }) {

            @NonNull
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The check identifies itself with action "moderator" and the stored credentials
                // as form fields.
                params.put("action", "moderator");
                params.put("number", loginNumberAdmin);
                params.put("password", loginPasswordAdmin);
                return params;

            }
        };
        // The shared queue is built from the application context, so the first row's activity
        // context is not held by the adapter's queue.
        requestQueue(holder.itemView.getContext()).add(stringRequestAdmin);

        /// end admin check ///

        String jobTitle = jobModel.getJobTitle();
        // These values are captured at bind time; the menu handlers and the edit dialog prefill
        // use this snapshot, not later changes to the model.
        String jobCompany = jobModel.getJobCompany();
        String jobPostName = jobModel.getJobPostName();
        String jobPostNumber = jobModel.getJobPostNumber();
        String jobQualification = jobModel.getJobQualification();
        String jobExperience = jobModel.getJobExperience();
        String jobAddress = jobModel.getJobAddress();
        String jobSalary = jobModel.getJobSalary();
        String jobNumber = jobModel.getJobNumber();
        String jobEmail = jobModel.getJobEmail();
        String jobLastDate = jobModel.getJobLastDate();
        String jobDetails = jobModel.getJobDetails();
        // The post id is the key every status, edit and delete request sends as "id".
        String key = jobModel.getId();
        // The poster's number drives the purchase lookup and the owner check on long-press.
        String userNumber = jobModel.getUserNumber();
        // date as a post time
        String timeAD = jobModel.getTime();

        //------- DATE START-------
        //Date time conversion
        long timeMillisAD = Long.parseLong(timeAD);
        Date currentTimeAD = new Date();
        long diffAD = currentTimeAD.getTime()- timeMillisAD;
        // Each conversion truncates toward zero: a post made 3 days 5 hours ago gives 4620
        // minutes, then 77 hours, then 3 days. A timestamp in the future gives a value of zero or
        // less.
        long diffMinutesAD = TimeUnit.MILLISECONDS.toMinutes(diffAD);
        long diffHoursAD = TimeUnit.MINUTES.toHours(diffMinutesAD);
        long diffDaysAD = TimeUnit.HOURS.toDays(diffHoursAD);

        ///day,month,year
        Date dateAD= new Date(timeMillisAD);
        // Shows only the calendar date (two-digit day, abbreviated month, four-digit year), with
        // the month name in the device's default locale; the computed age is used for the payment
        // check, not for display.
        SimpleDateFormat simpleDateFormatAD = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String dateAsTextAD = simpleDateFormatAD.format(dateAD);
        holder.userPostTimeTV.setText(dateAsTextAD);
        //------- DATE END-------

        holder.menuIV.setOnClickListener(v -> {
            // Wrapping the context applies popupMenuStyle to the popup; the same wrapper also
            // serves as the context for the failure toasts.
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper,holder.menuIV);
            // post_menu offers approve, pending, decline, delete and payment-due items, each
            // handled by id below.
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(item -> {

                // Each status item posts action job_status with the post id, the new status and
                // the stored credentials to ads_update.php. Only the exact reply "successful"
                // counts as success; any other reply shows a failure toast.
                if (item.getItemId() == R.id.approve) {
                    /////// Approved //////
                    try {
                        // The response callback runs on the main thread, which is why it can show
                        // toasts and start activities directly.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php" , response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(),"Successfully Approved!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                // CLEAR_TOP finishes any activities above an existing JobActivity
                                // in the task before delivering the intent, so the job list comes
                                // back with fresh data.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(),"Approved Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }) {
                            @NonNull
                            @Override
                            protected Map<String, String> getParams() {

                                Map<String, String> params = new HashMap<>();
                                params.put("action","job_status");
                                params.put("id",key);
                                params.put("status","Approved");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;

                            }
                        };


                        requestQueue(holder.itemView.getContext()).add(stringRequest);

                    } catch (Exception e) {
                        Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }

                    // Returning true marks the menu click as handled.
                    return true;
                } else if (item.getItemId() == R.id.pending) {
                    /////// Pending ///////
                    try {
                        // Same request as the approve branch except for the status value
                        // "Pending".
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php" , response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(),"Successfully Pending!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(),"Pending Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }) {
                            @NonNull
                            @Override
                            protected Map<String, String> getParams() {

                                Map<String, String> params = new HashMap<>();
                                params.put("action","job_status");
                                params.put("id",key);
                                params.put("status","Pending");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;

                            }
                        };


                        requestQueue(holder.itemView.getContext()).add(stringRequest);

                    } catch (Exception e) {
                        Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.decline) {
                    /////// Declined ///////
                    try {
                        // Same request as the approve branch except for the status value
                        // "Declined".
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php" , response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(),"Successfully Declined!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(),"Decline Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }) {
                            @NonNull
                            @Override
                            protected Map<String, String> getParams() {

                                Map<String, String> params = new HashMap<>();
                                params.put("action","job_status");
                                params.put("id",key);
                                params.put("status","Declined");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;

                            }
                        };


                        requestQueue(holder.itemView.getContext()).add(stringRequest);

                    } catch (Exception e) {
                        Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (item.getItemId() == R.id.delete) {
                    /////// Delete Job ///////

                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(holder.itemView.getContext());
                    builderDelete.setTitle("Are you sure?");
                    builderDelete.setIcon(R.drawable.logo_just);
                    builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            // Deletion posts to the DELETE_API resource with action "job", the
                            // post id and the stored credentials; like the other calls, it reloads
                            // JobActivity only on the reply "successful".
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API) , response -> {
                                if (response.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(),"SUCCESSFULLY DELETED!",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(holder.itemView.getContext(),"DELETE FAILED!",Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                            }) {
                                @NonNull
                                @Override
                                protected Map<String, String> getParams() {

                                    Map<String, String> params = new HashMap<>();
                                    params.put("action","job");
                                    params.put("id",key);
                                    params.put("login_number", loginNumberAdmin);
                                    params.put("login_password", loginPasswordAdmin);
                                    return params;

                                }
                            };

                            requestQueue(holder.itemView.getContext()).add(stringRequest);

                        } catch (Exception e) {
                            Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Cancel just closes the dialog, and the post stays as it is.
                    builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builderDelete.show();
                } else if (item.getItemId() == R.id.paymentDue) {
                    /////// Payment Due ///////
                    try {
                        // Sets the status to "Payment Due" by hand, using the same request the
                        // automatic purchase check sends, plus the stored credentials.
                        StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php" , responseDue -> {
                            if (responseDue.equals("successful")) {
                                Toast.makeText(holder.itemView.getContext(),"Payment Due Selected!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                holder.itemView.getContext().startActivity(intent);
                            } else {
                                Toast.makeText(holder.itemView.getContext(),"Selected Failed!",Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                        }) {
                            @NonNull
                            @Override
                            protected Map<String, String> getParams() {

                                Map<String, String> params = new HashMap<>();
                                params.put("action","job_status");
                                params.put("id",key);
                                params.put("status","Payment Due");
                                params.put("login_number", loginNumberAdmin);
                                params.put("login_password", loginPasswordAdmin);
                                return params;

                            }
                        };


                        requestQueue(holder.itemView.getContext()).add(stringRequestPaymentQue);

                    } catch (Exception e) {
                        Toast.makeText(holder.itemView.getContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Returns false for any item id not matched above.
                return false;
            });
            // The admin menu opens at once on tap; menuIV becomes visible only after a matching
            // admin reply.
            popupMenu.show();
        });

        // A long press builds the user_option_menu popup first, then shows it only from the server
        // callback below, once the user is confirmed as admin or as the post's owner.
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper,view);
                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    // The update item opens an edit dialog prefilled from the bind-time snapshot.
                    if (item.getItemId() == R.id.updateUserOption) {
                        /////// Start Edit //////////
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        // Inflated with a null root because the AlertDialog provides the parent
                        // when setView is applied.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.job_edit, null);

                        EditText jobTitleET = viewEdit.findViewById(R.id.jobTitleET);
                        EditText jobCompanyET = viewEdit.findViewById(R.id.jobCompanyET);
                        EditText jobPostNameET = viewEdit.findViewById(R.id.jobPostNameET);
                        EditText jobPostNumberET = viewEdit.findViewById(R.id.jobPostNumberET);
                        EditText jobQualificationET = viewEdit.findViewById(R.id.jobQualificationET);
                        EditText jobExperienceET = viewEdit.findViewById(R.id.jobExperienceET);
                        EditText jobAddressET = viewEdit.findViewById(R.id.jobAddressET);
                        EditText jobSalaryET = viewEdit.findViewById(R.id.jobSalaryET);
                        EditText jobNumberET = viewEdit.findViewById(R.id.jobNumberET);
                        EditText jobEmailET = viewEdit.findViewById(R.id.jobEmailET);
                        EditText jobLastDateET = viewEdit.findViewById(R.id.jobLastDateET);
                        EditText jobDetailsET = viewEdit.findViewById(R.id.jobDetailsET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);


                        // The fields are prefilled from the bind-time values captured above, not
                        // from the text currently shown on the card.
                        jobTitleET.setText(jobTitle);
                        jobCompanyET.setText(jobCompany);
                        jobPostNameET.setText(jobPostName);
                        jobPostNumberET.setText(jobPostNumber);
                        jobQualificationET.setText(jobQualification);
                        jobExperienceET.setText(jobExperience);
                        jobAddressET.setText(jobAddress);
                        jobSalaryET.setText(jobSalary);
                        jobNumberET.setText(jobNumber);
                        jobEmailET.setText(jobEmail);
                        jobLastDateET.setText(jobLastDate);
                        jobDetailsET.setText(jobDetails);


                        // The Save handler reads the fields again at click time; these locals
                        // shadow the bind-time snapshot of the same names.
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Save form Data
                                String jobTitle = jobTitleET.getText().toString();
                                String jobCompany = jobCompanyET.getText().toString();
                                String jobPostName = jobPostNameET.getText().toString();
                                String jobPostNumber = jobPostNumberET.getText().toString();
                                String jobQualification = jobQualificationET.getText().toString();
                                String jobExperience = jobExperienceET.getText().toString();
                                String jobAddress = jobAddressET.getText().toString();
                                String jobSalary = jobSalaryET.getText().toString();
                                String jobNumber = jobNumberET.getText().toString();
                                String jobEmail = jobEmailET.getText().toString();
                                String jobLastDate = jobLastDateET.getText().toString();
                                String jobDetails = jobDetailsET.getText().toString();


                                try {
                                    // Sent to ads_update.php with action "job", the post id, the
                                    // twelve edited fields and the stored credentials; the upazila
                                    // is not among the fields sent.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php" , response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(),"SUCCESSFULLY UPDATED!",Toast.LENGTH_SHORT).show();
                                            // editPostAlertDialog is assigned before the dialog is
                                            // shown, so it is already set when this reply arrives;
                                            // every outcome dismisses it.
                                            editPostAlertDialog.dismiss();
                                            Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);
                                        } else {
                                            Toast.makeText(view.getContext(),"UPDATE FAILED!",Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }) {
                                        @NonNull
                                        @Override
                                        protected Map<String, String> getParams() {

                                            Map<String, String> params = new HashMap<>();
                                            params.put("action","job");
                                            params.put("id",key);
                                            params.put("jobTitle",jobTitle);
                                            params.put("jobCompany",jobCompany);
                                            params.put("jobPostName",jobPostName);
                                            params.put("jobPostNumber",jobPostNumber);
                                            params.put("jobQualification",jobQualification);
                                            params.put("jobExperience",jobExperience);
                                            params.put("jobAddress",jobAddress);
                                            params.put("jobSalary",jobSalary);
                                            params.put("jobNumber",jobNumber);
                                            params.put("jobEmail",jobEmail);
                                            params.put("jobLastDate",jobLastDate);
                                            params.put("jobDetails",jobDetails);
                                            params.put("login_number", loginNumberAdmin);
                                            params.put("login_password", loginPasswordAdmin);
                                            return params;

                                        }
                                    };

                                    requestQueue(holder.itemView.getContext()).add(stringRequest);

                                } catch (Exception e) {
                                    Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Order matters here: the view is set, the dialog is created and stored in
                        // the field, and only then shown, so Save always finds the dialog to
                        // dismiss.
                        builder.setView(viewEdit);
                        editPostAlertDialog = builder.create();
                        // Cancelable, so back or an outside tap closes the dialog without sending
                        // anything.
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                        /////// End Edit //////////
                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        /////// Start Delete //////////
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API) , response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(),"SUCCESSFULLY DELETED!",Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(view.getContext(),"DELETE FAILED!",Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                                }) {
                                    @NonNull
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("action","job");
                                        params.put("id",key);
                                        params.put("login_number", loginNumberAdmin);
                                        params.put("login_password", loginPasswordAdmin);
                                        return params;

                                    }
                                };

                                requestQueue(holder.itemView.getContext()).add(stringRequest);

                            } catch (Exception e) {
                                Toast.makeText(wrapper,"Something went wrong!",Toast.LENGTH_SHORT).show();
                            }

                        });
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builderDelete.show();
                        /////// End Delete //////////
                    }
                    // The listener returns false for every item, including the two handled above.
                    return false;
                });

                // Only an admin or the job's owner gets the option menu
                final SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);

                // Read again from "loginInfo" at long-press time, so a login or logout since
                // binding is taken into account.
                final String loginNumber = loginSP.getString("number", null);
                final String loginPassword = loginSP.getString("password", null);
                final String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    // The menu opens for an admin, whose reply equals the doubled number followed
                    // by the doubled password, or for a user whose stored number equals the post's
                    // userNumber. A null stored number fails the second test without throwing.
                    if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword) || (loginNumber != null && loginNumber.equals(jobModel.getUserNumber()))) {

                        popupMenu.show();
                    }

                }, error -> {

                    // On error only a log entry is written; the popup stays closed.
                    Log.d("adminCheck",error.toString());

                }) {

                    @NonNull
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("action","action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };
                // The request is asynchronous, so the popup appears only after the reply, if at
                // all.
                requestQueue(holder.itemView.getContext()).add(stringRequest);

                // Returning true consumes the long press so no ordinary click follows it.
                return true;
            }
        });

        // Mark the job as payment due once the purchased package period has passed
        String url = holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"check_purchase.php";
        // Looks up purchase records for the post owner's number and reads only the first element
        // of the returned JSON array.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // An empty array means no purchase was found, and nothing further happens.
                if (jsonArray.length()>0) {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String purchaseID, purchaseName, purchaseNumber, optNumber, purchaseTime, purchasePackageDay, purchasePackageName, purchasePrice;

                    // getString throws JSONException when a key is missing; the catch below then
                    // skips the whole check for this row.
                    purchaseID=jsonObject.getString("id");
                    purchaseName=jsonObject.getString("user_name");
                    purchaseNumber=jsonObject.getString("user_number");
                    optNumber=jsonObject.getString("number");
                    purchaseTime=jsonObject.getString("time");
                    long timeBD1 = Long.parseLong(purchaseTime);
                    purchasePackageDay=jsonObject.getString("package");
                    // The package field must be a whole number of days; it is compared against the
                    // post's age.
                    int dueDay = Integer.parseInt(purchasePackageDay);
                    purchasePackageName=jsonObject.getString("package_info");
                    purchasePrice=jsonObject.getString("price");

                    // The test is strictly greater than: with a 3-day package, a post 3 days 23
                    // hours old gives diffDaysAD 3 and is not due, while at 4 full days it is. The
                    // age is counted from the post's own time, not from the purchase time.
                    if (diffDaysAD > dueDay) {
                        try {
                            StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php" , responseDue -> {
                                if (responseDue.equals("successful")) {
                                    Toast.makeText(holder.itemView.getContext(),"Payment Due Selected!",Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(holder.itemView.getContext(), JobActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    holder.itemView.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(holder.itemView.getContext(),"Selected Failed!",Toast.LENGTH_SHORT).show();
                                }
                            }, error -> {
                                Toast.makeText(holder.itemView.getContext(),"SERVER ERROR! TRY AGAIN.",Toast.LENGTH_SHORT).show();
                            }) {
                                @NonNull
                                @Override
                                protected Map<String, String> getParams() {

                                    // Unlike the manual payment-due item, these params carry no
                                    // login credentials.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("action","job_status");
                                    params.put("id",key);
                                    params.put("status","Payment Due");
                                    return params;

                                }
                            };


                            // A fresh queue is created here instead of using the shared
                            // requestQueue.
                            RequestQueue queuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                            queuePaymentQue.add(stringRequestPaymentQue);

                        } catch (Exception e) {
                            Toast.makeText(holder.itemView.getContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // A reply that is not a JSON array is printed and ignored, leaving the row
                // unchanged.
                e.printStackTrace();
            }
        }, error -> {
            // Every row whose purchase lookup fails at the network level shows its own toast, so a
            // failed refresh can show several toasts.
            Toast.makeText(holder.itemView.getContext(),"SERVER ERROR",Toast.LENGTH_SHORT).show();
        }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action","action");
                // The lookup is keyed only by the post owner's number, sent under "number".
                params.put("number", userNumber);
                return params;
            }
        };

        // Like the status update above, this lookup uses a new queue built from the row's context
        // on every bind.
        Volley.newRequestQueue(holder.itemView.getContext()).add(stringRequest);

    }

    /**
     * Creates the queue once, on the first call, from the application context; the contexts passed
     * later are ignored.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Reports the size of the current list, which already reflects any removals made by the
        // admin check.
        return jobItemList.size();
    }

}

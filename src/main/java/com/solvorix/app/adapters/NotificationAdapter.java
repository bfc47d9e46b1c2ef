/*
 * Lists notifications in a RecyclerView, showing each one's title, date, fixed prompt text and
 * photo. A tap opens a detail screen with the notification's fields, and a long press first asks
 * the server whether the saved login belongs to an admin and shows an update or delete menu only
 * if it does. The edit choice opens a dialog whose saved text is posted with the id, and the
 * delete choice confirms and then posts the id; both send the stored login number and password.
 * All requests share one lazily created Volley queue, and the edit dialog is kept in a field so
 * that the request callbacks can close it.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.NotidetailsActivity;
import com.solvorix.app.models.NotificationModel;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) and shared by every request this adapter
     * sends.
     */
    private RequestQueue requestQueue;
    /**
     * Holds the most recently opened edit dialog; the update callbacks dismiss whatever this field
     * points to when the response arrives.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Not final, because getFilteredList swaps it for another list.
     */
    List<NotificationModel> notificationItemList;

    public NotificationAdapter(List<NotificationModel> notificationItemList) {
        this.notificationItemList = notificationItemList;

    }

    /**
     * Replaces the list by reference rather than filtering in place, then redraws every row,
     * because the notify call carries no change details.
     */
    public void getFilteredList(List<NotificationModel> filteredNotificationList) {
        notificationItemList = filteredNotificationList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final NotificationModel notificationModel = notificationItemList.get(position);

        holder.notificationTitleTV.setText(notificationModel.getNotificationTitle());
        // The description row always shows this fixed prompt; the full description is passed only
        // to the detail screen.
        holder.notificationDesTV.setText("বিস্তারিত জানতে এখানে ক্লিক করুন!");
        holder.notificationDateTV.setText(notificationModel.getNotificationDate());

        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/notification_photos/" + notificationModel.getNotificationPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.notificationPhotoIV);

        // Builds the same URL that Glide loads just above, from the BASE_URL resource, the
        // "photos/notification_photos/" folder and the model's file name, so the detail screen can
        // load the same image.
        final String photoUrl = holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/notification_photos/" + notificationModel.getNotificationPhotoUrl();
        final String title = notificationModel.getNotificationTitle();
        final String des = notificationModel.getNotificationDes();
        final String date = notificationModel.getNotificationDate();

        // The fields and id are captured at bind time, so the listeners below act on the
        // notification as it was bound to this row.
        final String key = notificationModel.getId();

        //item click
        holder.notificationItemCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity receives the fields under the keys "title", "des", "date"
                // and "photoUrl", with the photo as a full URL.
                Intent intent = new Intent(view.getContext(), NotidetailsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("des", des);
                intent.putExtra("date", date);
                intent.putExtra("photoUrl", photoUrl);
                view.getContext().startActivity(intent);
            }
        });
//item long click show menu
        holder.notificationItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Wrapping the context with popupMenuStyle gives the popup that theme; the same
                // wrapper also serves as the context for the error toasts below.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                // Both menu entries use user_option_menu item ids, and the listener below tells
                // them apart by comparing those ids.
                popupMenu.inflate(R.menu.user_option_menu);

                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        // Inflated with a null parent because the view belongs to the dialog, not
                        // to the list row.
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.notification_edit, null);

                        final EditText titleET = viewEdit.findViewById(R.id.notificationTitleET);
                        final EditText desET = viewEdit.findViewById(R.id.notificationDesET);
                        final TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);
                        // The fields start with the bound title and description, so saving without
                        // edits sends the same text back.
                        titleET.setText(title);
                        desET.setText(des);

                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // These locals hide the captured values, so the form carries the
                                // text in the fields at the moment the button is tapped.
                                String title = titleET.getText().toString();
                                String des = desET.getText().toString();

                                try {
                                    // Updates are posted to BASE_URL + "ads_update.php", while
                                    // deletes use the DELETE_API resource.
                                    final StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL) + "ads_update.php",
                                            response -> {
                                                // Only the exact body "successful" counts as
                                                // success; success, failure and a network error all
                                                // close the edit dialog, and only success starts
                                                // MainActivity again to reload the list.
                                                if (response.equals("successful")) {
                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss(); //dismiss user edit dialog

                                                    holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                                } else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss(); //dismiss user edit dialog
                                                }
                                            },
                                            error -> {
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss(); //dismiss user edit dialog
                                            }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            // The action value "notification" is sent with both
                                            // update and delete, so the two requests differ by
                                            // endpoint and by the extra title and description
                                            // fields.
                                            params.put("action", "notification");
                                            params.put("id", key);
                                            params.put("notificationTitle", title);
                                            params.put("notificationDes", des);
                                            params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                            return params;
                                        }
                                    };
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);

                                } catch (Exception ex) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        builder.setView(viewEdit);
                        // The field is assigned before show(), so a response can only arrive after
                        // it already points at this dialog.
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show(); //edit user dialog

                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        // The delete request is built only when the Delete button is pressed, so
                        // cancelling the dialog sends nothing.
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {

                                            // The delete succeeds only on the exact body
                                            // "successful", in which case MainActivity is
                                            // restarted; any other body shows a failure toast and
                                            // leaves the list as it is.
                                            if (response.equals("successful")) {
                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                                //load data again
                                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                            } else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }

                                        },
                                        error -> {
                                            Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("action", "notification");
                                        params.put("id", key);
                                        params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return params;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);

                            } catch (Exception ex) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builderDelete.show();
                    }
                    // Returning false reports the menu click as not consumed; the chosen action
                    // has already run above.
                    return false;
                });

                //only admin can update or delete others data
                //admin check auth by login info
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                final String loginNumber = loginSP.getString("number", null);
                final String loginPassword = loginSP.getString("password", null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                    //auth success
                    if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                        popupMenu.show();

                    }
                }, error -> {
                    // A failed check is only logged, and the menu stays hidden.
                    Log.d("adminCheck", error.toString());
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // The check sends "action" as both the key and the value, along with the
                        // saved number and password.
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // Returning true consumes the long press at once, even though the menu may appear
                // only later.
                return true;
            }
        });

    }

    /**
     * Builds the Volley queue once, from the application context, and returns that same instance
     * on every later call.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        return notificationItemList.size();
    }

    /**
     * Looks up each row view once when the row is inflated, so binding reuses the same references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView notificationTitleTV, notificationDesTV, notificationDateTV;
        ImageView notificationPhotoIV;
        /**
         * The long press and tap listeners are set on this card, not on the image.
         */
        CardView notificationItemCV;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            notificationTitleTV = itemView.findViewById(R.id.notificationTitleTV);
            notificationDesTV = itemView.findViewById(R.id.notificationDesTV);
            notificationPhotoIV = itemView.findViewById(R.id.notificationPhotoIV);
            notificationItemCV = itemView.findViewById(R.id.notificationItemCV);
            notificationDateTV = itemView.findViewById(R.id.notificationDateTV);
        }
    }
}

/*
 * Lists funny videos as cards with a title and a YouTube thumbnail built from the video id.
 * Tapping the thumbnail stores the id in the static YoutubePlayer.video_url and starts
 * YoutubePlayer. A long press sends the stored login credentials to ADMIN_CHECK, and the
 * edit/delete popup opens only when the reply matches, with no owner check. Edit opens a dialog
 * held in editPostAlertDialog, whose request callbacks dismiss it; delete confirms and then posts
 * to DELETE_API, and success in either case starts MainActivity. Requests share one Volley queue
 * created on first use.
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
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.YoutubePlayer;
import com.solvorix.app.models.FunnyvideoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunnyvideoAdapter extends RecyclerView.Adapter<FunnyvideoAdapter.ViewHolder> {
    /**
     * Created on first use by requestQueue(Context) and reused for the check, update and delete
     * requests.
     */
    private RequestQueue requestQueue;

    /**
     * Backing list for binding and counting; getFilteredList replaces it as a whole.
     */
    List<FunnyvideoModel> videoItemList;
    /**
     * Most recent edit dialog. The update menu item sets it, and that dialog's request callbacks
     * dismiss it. Opening another edit dialog before a reply replaces the reference.
     */
    private AlertDialog editPostAlertDialog;


    /**
     * Keeps the caller's list reference, so later changes to that list show only after a notify
     * call.
     */
    public FunnyvideoAdapter(List<FunnyvideoModel> videoItemList) {
        this.videoItemList = videoItemList;
    }

    /**
     * Swaps in the given list and redraws every row; despite the name it returns nothing.
     */
    public void getFilteredList(List<FunnyvideoModel> filteredVideoList){
        videoItemList = filteredVideoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FunnyvideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FunnyvideoAdapter.ViewHolder holder, int position) {

        // position lies in 0..getItemCount()-1 for the current list.
        final FunnyvideoModel funnyvideoModel = videoItemList.get(position);

        holder.funnyvideoTitleTV.setText(funnyvideoModel.getFunnyvideoTitle());

        String thumb_link = "https://i.ytimg.com/vi/"+funnyvideoModel.getFunnyvideoId()+"/0.jpg";
        // logo_just shows while the thumbnail loads.
        Glide.with(holder.itemView.getContext()).load(""+thumb_link).placeholder(R.drawable.logo_just).into(holder.funnyvideoThumIV);

        holder.funnyvideoThumIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video id goes through a static field rather than an intent extra, so it is
                // set before startActivity and stays set afterwards.
                Intent player_intent = new Intent(view.getContext(), YoutubePlayer.class);
                YoutubePlayer.video_url = funnyvideoModel.getFunnyvideoId();
                view.getContext().startActivity(player_intent);
            }
        });

        // Captured at bind time, so the edit dialog is prefilled from these values rather than
        // rereading the list.
        final String video_id = funnyvideoModel.getFunnyvideoId();
        final String video_title = funnyvideoModel.getFunnyvideoTitle();
        String key = funnyvideoModel.getId();

        holder.videoItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The themed wrapper styles the popup with popupMenuStyle.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // The listener is attached before the admin check, so the menu is ready when the
                // reply shows it.
                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {

                        // The dialog and its layout use the root view's context.
                        final AlertDialog.Builder updateAlertDialogBuilder = new AlertDialog.Builder(view.getRootView().getContext());
                        // Inflated with no parent because setView supplies the dialog's container.
                        View updateDialogView = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.video_edit, null);

                        EditText videoIdET = updateDialogView.findViewById(R.id.videoIdET);
                        EditText videoTitleET = updateDialogView.findViewById(R.id.videoTitleET);
                        TextView updateUserUpdateNow = updateDialogView.findViewById(R.id.updateUserUpdateNow);

                        videoIdET.setText(video_id);
                        videoTitleET.setText(video_title);

                        // Inside this listener, view is the update button, and its context is used
                        // for the toasts.
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Read when the button is pressed, so the user's edits are sent,
                                // not the prefilled values.
                                final String updateId = videoIdET.getText().toString();
                                final String updateTitle = videoTitleET.getText().toString();

                                try {
                                    // Posts to BASE_URL + "ads_update.php". Every outcome
                                    // dismisses editPostAlertDialog, and only the exact reply
                                    // "successful" then starts MainActivity.
                                    StringRequest request = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                                        if (response.equals("successful")) {
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                        } else {
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    })
                                    {
                                        @Override
                                        protected Map<String, String> getParams() {

                                            // Sends action "funnyvideo", the record key as id, the
                                            // edited id and title, and the login credentials read
                                            // from "loginInfo" at send time.
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("action", "funnyvideo");
                                            map.put("id", key);
                                            map.put("funnyvideoId", updateId);
                                            map.put("funnyvideoTitle", updateTitle);
                                            map.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            map.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                            return map;
                                        }
                                    };

                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(request);

                                } catch (Exception e) {
                                    // Catches only failures while building or queuing the request;
                                    // network errors go to the error listener.
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // editPostAlertDialog is assigned here, before the button can be pressed,
                        // so the request callbacks dismiss this dialog.
                        updateAlertDialogBuilder.setView(updateDialogView);
                        editPostAlertDialog = updateAlertDialogBuilder.create();
                        // Cancelable, so back or an outside tap closes it without sending
                        // anything.
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    }

                    else if (item.getItemId() == R.id.deleteUserOption) {

                        // Nothing is deleted until the user presses Delete.
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                // A reply of exactly "successful" starts MainActivity; anything
                                // else shows a failure toast, and network errors show the server
                                // error toast.
                                StringRequest request = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {

                                        Map<String, String> map = new HashMap<>();
                                        // Delete sends action "funny", the record key as id, and
                                        // the login credentials.
                                        map.put("action", "funny");
                                        map.put("id", key);
                                        map.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        map.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return map;
                                    }
                                };

                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(request);


                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());

                        builderDelete.show();
                    }


                    // Returns false after either branch has done its work; any other item does
                    // nothing.
                    return false;
                });




                //this will open the popup menu items according to the role
                SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                // Either value is null when nothing has been saved under "loginInfo".
                String number_checking = sharedPreferences.getString("number", null);
                String password_checking = sharedPreferences.getString("password", null);
                String api_checking = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);

                StringRequest requestCheck = new StringRequest(Request.Method.POST, api_checking, response ->
                {

                    // Only the admin echo opens the menu: number, number, password, password
                    // joined, so number "123" and password "ab" expect "123123abab". Any other
                    // reply leaves the menu hidden, so the user sees nothing.
                    if(response.equals(number_checking+number_checking+password_checking+password_checking)) {
                        popupMenu.show();
                    }

                }, error -> {
                    // A failed check is only logged, so the long press shows nothing.
                    Log.d("adminCheck", error.toString());
                })

                {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("action","action");
                        map.put("number", number_checking);
                        map.put("password", password_checking);
                        return map;
                    }
                };

                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(requestCheck);


                // Consumes the long press; the popup may appear later, once the check answers.
                return true;
            }
        });




    }

    /**
     * Built from the application context so the queue does not hold an activity; called only from
     * UI callbacks.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which getFilteredList may have replaced.
        return videoItemList.size();
    }


    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView funnyvideoTitleTV;
        ImageView funnyvideoThumIV;
        CardView videoItemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            funnyvideoTitleTV = itemView.findViewById(R.id.videoTitleTV);
            funnyvideoThumIV = itemView.findViewById(R.id.videoThumIV);
            videoItemCV = itemView.findViewById(R.id.videoItemCV);

        }
    }
}

/*
 * Shows fire service entries as cards in a RecyclerView, binding name, number, upazila and a Glide
 * photo, and lets the user open the dialer by tapping the call view. A long press posts the stored
 * login number and password to the ADMIN_CHECK endpoint. The edit/delete popup appears only if the
 * reply matches the expected echo of those credentials or the logged-in number owns the entry.
 * Update hands the entry's fields to FireserviceUpdateActivity as intent extras, while delete asks
 * for confirmation and posts to DELETE_API. Every request from the adapter goes through one Volley
 * queue created on first use.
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
import com.solvorix.app.activities.FireserviceActivity;
import com.solvorix.app.models.FireserviceModel;
import com.solvorix.app.updates.FireserviceUpdateActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireserviceAdapter extends RecyclerView.Adapter<FireserviceAdapter.ViewHolder>{
    /**
     * Created on first use by requestQueue(Context) and reused for every later request from this
     * adapter.
     */
    private RequestQueue requestQueue;

    /**
     * Backing list read by onBindViewHolder and getItemCount; getFilteredList replaces the
     * reference as a whole.
     */
    List<FireserviceModel> fireserviceItemList;
    private AlertDialog editPostAlertDialog;

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after a notify
     * call.
     */
    public FireserviceAdapter(List<FireserviceModel> fireserviceItemList) {
        this.fireserviceItemList = fireserviceItemList;
    }

    /**
     * Swaps in the given list and redraws every row, so positions from before the swap no longer
     * apply; despite the name it returns nothing.
     */
    public void getFilteredList(List<FireserviceModel> filteredFireserviceList){
        fireserviceItemList = filteredFireserviceList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FireserviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fireservice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FireserviceAdapter.ViewHolder holder, int position) {

        // position lies in 0..getItemCount()-1, so it indexes the current list.
        final FireserviceModel fireserviceModel = fireserviceItemList.get(position);

        holder.fireserviceNameTV.setText(fireserviceModel.getFireserviceName());
        holder.fireserviceNumberTV.setText(fireserviceModel.getFireserviceNumber());
        holder.fireserviceUpazilaTV.setText(fireserviceModel.getFireserviceUpazila());

        // URL is BASE_URL + "photos/fireservice_photos/" + the stored file name; the logo shows
        // while the image loads.
        Glide.with(holder.itemView.getContext()).load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/fireservice_photos/"+fireserviceModel.getFireservicePhotoUrl()).placeholder(R.drawable.logo).into(holder.fireservicePhotoIV);


        holder.fireserviceCallNowTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer, and the user still places the call.
                Intent fireserviceCallIntent = new Intent(Intent.ACTION_DIAL);
                fireserviceCallIntent.setData(Uri.parse("tel:"+fireserviceModel.getFireserviceNumber()));
                view.getContext().startActivity(fireserviceCallIntent);
            }
        });


        // Captured by the delete request's parameters so the server knows which record to remove.
        String key = fireserviceModel.getId();

        holder.fireserviceCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The themed wrapper gives the popup the popupMenuStyle look instead of the
                // activity theme.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);

                // The listener is set before the admin check is sent, so the menu is fully wired
                // when the response decides whether to show it.
                popupMenu.setOnMenuItemClickListener(item -> {

                    if (item.getItemId() == R.id.updateUserOption) {
                        //go to update activity
                        Intent fireserviceUpdateIntent = new Intent(view.getContext(), FireserviceUpdateActivity.class);
                        // The "image" extra carries the full URL, built the same way as the list
                        // photo.
                        fireserviceUpdateIntent.putExtra("id", fireserviceModel.getId());
                        fireserviceUpdateIntent.putExtra("name", fireserviceModel.getFireserviceName());
                        fireserviceUpdateIntent.putExtra("number", fireserviceModel.getFireserviceNumber());
                        fireserviceUpdateIntent.putExtra("upazila", fireserviceModel.getFireserviceUpazila());
                        fireserviceUpdateIntent.putExtra("image",
                                holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+
                                        "photos/fireservice_photos/"+
                                        fireserviceModel.getFireservicePhotoUrl());
                        view.getContext().startActivity(fireserviceUpdateIntent);
                    }

                    else if (item.getItemId() == R.id.deleteUserOption) {

                        // Nothing is sent until the user presses Delete in this confirmation
                        // dialog.
                        AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                        b.setTitle("Are you sure?");
                        b.setIcon(R.drawable.logo_just);

                        b.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                // A reply of exactly "successful" reopens FireserviceActivity; any
                                // other reply shows a failure toast, and network errors show the
                                // server error toast.
                                StringRequest request = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent deleteIntent = new Intent(holder.itemView.getContext(), FireserviceActivity.class);
                                        // CLEAR_TOP removes activities above an existing
                                        // FireserviceActivity in the task and delivers the intent
                                        // to it.
                                        deleteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(deleteIntent);
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> {
                                    Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {

                                        // Credentials are read from "loginInfo" when the request
                                        // is sent, so a missing value goes out as null.
                                        Map<String, String> map = new HashMap<>();
                                        map.put("action", "fireservice");
                                        map.put("id", key);
                                        map.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        map.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return map;
                                    }
                                };

                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(request);


                            } catch (Exception e) {
                                // Catches only exceptions thrown while building or queuing the
                                // request; network failures arrive in the error listener instead.
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        b.setNegativeButton("cancel", (dialogInterface, i) -> dialogInterface.dismiss());

                        b.show();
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

                    // Reply must equal number, number, password, password joined; for number "123"
                    // and password "ab" that is "123123abab". Otherwise the menu opens only when
                    // the logged-in number equals the entry's owner number, and any other reply
                    // leaves it hidden without a message.
                    if(response.equals(number_checking+number_checking+password_checking+password_checking)) {
                        popupMenu.show();
                    }
                    else if(number_checking != null && number_checking.equals(fireserviceModel.getUserNumber())){
                        popupMenu.show();
                    }

                }, error -> {
                    // A failed check is only logged, so the long press then shows nothing.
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




                // Returning true consumes the long press; the menu may appear later, once the
                // check answers.
                return true;
            }
        });

    }

    /**
     * Built from the application context so the queue does not hold a reference to an activity;
     * called only from UI callbacks.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        return fireserviceItemList.size();
    }


    /**
     * Holds one row's views, looked up once when the row is inflated so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView fireserviceNameTV, fireserviceNumberTV, fireserviceUpazilaTV, fireserviceCallNowTV;
        ImageView fireservicePhotoIV;
        CardView fireserviceCV;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            fireserviceNameTV = itemView.findViewById(R.id.fireserviceNameTV);
            fireserviceUpazilaTV = itemView.findViewById(R.id.fireserviceUpazilaTV);
            fireserviceNumberTV = itemView.findViewById(R.id.fireserviceNumberTV);
            fireserviceCallNowTV = itemView.findViewById(R.id.fireserviceCallNowTV);
            fireservicePhotoIV = itemView.findViewById(R.id.fireservicePhotoIV);
            fireserviceCV = itemView.findViewById(R.id.fireserviceCV);
        }
    }
}

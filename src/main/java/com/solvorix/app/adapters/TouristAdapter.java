/*
 * Binds a list of tourist places to card rows, loading each place's photo from the server and
 * wiring two gestures on every card. Tapping the details text opens a details screen, with the
 * place's fields passed as intent extras. A long press first posts the stored login to an
 * admin-check endpoint and shows an update/delete popup only when the reply matches or the
 * logged-in number owns the place. Delete posts the item id with the stored credentials and
 * returns to the tourist list on success. All requests share one lazily created Volley queue, and
 * getFilteredList swaps the backing list.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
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
import com.solvorix.app.activities.TouristActivity;
import com.solvorix.app.activities.TouristdeatailsActivity;
import com.solvorix.app.models.TouristModel;
import com.solvorix.app.updates.TouristUpdateActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouristAdapter extends RecyclerView.Adapter<TouristAdapter.ViewHolder>{
    /**
     * Stays null until the first long press; requestQueue(Context) then creates it once and every
     * later admin check and delete from this adapter reuses it.
     */
    private RequestQueue requestQueue;
    /**
     * Backing list read by both onBindViewHolder and getItemCount; getFilteredList replaces the
     * reference, so both always read the same list and positions stay in range.
     */
    List<TouristModel> touristItemList;
    private AlertDialog editPostAlertDialog;

    public TouristAdapter(List<TouristModel> touristItemList){
        this.touristItemList=touristItemList;
    }
    /**
     * Points the adapter at the given list, held by reference rather than copied, and redraws
     * every row, because notifyDataSetChanged carries no per-item change information; an empty
     * list simply shows no rows.
     */
    public void getFilteredList(List<TouristModel> filteredTouristList) {
        touristItemList=filteredTouristList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.tour_item,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The RecyclerView supplies a position between 0 and getItemCount()-1 of the current list.
        TouristModel touristModel=touristItemList.get(position);
        holder.tourNameTV.setText(touristModel.getTouristName());
        holder.tourUpazilaTV.setText(touristModel.getTouristUpazila());
        // statusTV is never written in this adapter, so this check depends only on the layout's
        // initial text: the status row is hidden while the label still reads "Status", and nothing
        // here makes the row visible again.
        if(holder.statusTV.getText().toString().equals("Status")) {
            holder.statusRL.setVisibility(View.GONE);
        }


        //TouristPhoto
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/tourist_photos/"+touristModel.getTouristPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.touristPhotoIV);


        //view onclick
        String touristName=touristModel.getTouristName();
        // These values are read once at bind time and captured by the tap listener below, so a tap
        // reflects the model as it was when this row was last bound.
        String touristUpazila=touristModel.getTouristUpazila();
        String touristDetails=touristModel.getTouristDetails();
        String touristVisitingPlace=touristModel.getTouristVisitingPlace();
        String touristHowToGo=touristModel.getTouristHowToGo();
        String touristEntryFee=touristModel.getTouristEntryFee();
        String touristTimetable=touristModel.getTouristTimetable();
        String touristWarning=touristModel.getTouristWarning();
        String touristNumber=touristModel.getTouristNumber();
        String touristKey=touristModel.getId();
        String touristPhotoUrl=touristModel.getTouristPhotoUrl();

        // The image extra is rebuilt as BASE_URL + "photos/tourist_photos/" + file name, the same
        // path the card photo loads from; for example, a file name "a.jpg" gives BASE_URL followed
        // by photos/tourist_photos/a.jpg. Upazila and id are not passed to the details screen.
        holder.tourDetailsTV.setOnClickListener(view -> {
            Intent touristIntent=new Intent(view.getContext(),TouristdeatailsActivity.class);
            touristIntent.putExtra("touristName",touristName);
            touristIntent.putExtra("touristDetails",touristDetails);
            touristIntent.putExtra("touristVisitingPlace",touristVisitingPlace);
            touristIntent.putExtra("touristHowToGo",touristHowToGo);
            touristIntent.putExtra("touristEntryFee",touristEntryFee);
            touristIntent.putExtra("touristTimetable",touristTimetable);
            touristIntent.putExtra("touristWarning",touristWarning);
            touristIntent.putExtra("touristNumber",touristNumber);
            touristIntent.putExtra("touristImage",holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/tourist_photos/"+touristPhotoUrl);

            view.getContext().startActivity(touristIntent);
        });

        //option menu
        holder.tourCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Wrapping the view's context applies popupMenuStyle to this popup only, leaving
                // the activity theme unchanged.
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu=new PopupMenu(wrapper,view);
                popupMenu.inflate(R.menu.user_option_menu);
                // The listener returns false for every item after starting the chosen action, so
                // the click is reported as not consumed.
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId()==R.id.updateUserOption) {
                        // The update screen gets its own short extra keys (id, name, upazila and
                        // so on), which differ from the details screen's keys, plus the full photo
                        // URL.
                        Intent intent=new Intent(holder.itemView.getContext(), TouristUpdateActivity.class);
                        intent.putExtra("id",touristModel.getId());
                        intent.putExtra("name",touristModel.getTouristName());
                        intent.putExtra("upazila",touristModel.getTouristUpazila());
                        intent.putExtra("details",touristModel.getTouristDetails());
                        intent.putExtra("place",touristModel.getTouristVisitingPlace());
                        intent.putExtra("howtogo",touristModel.getTouristHowToGo());
                        intent.putExtra("entryfee",touristModel.getTouristEntryFee());
                        intent.putExtra("timetable",touristModel.getTouristTimetable());
                        intent.putExtra("warning",touristModel.getTouristWarning());
                        intent.putExtra("number",touristModel.getTouristNumber());
                        intent.putExtra("image",holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"photos/tourist_photos/"+touristModel.getTouristPhotoUrl());
                        holder.itemView.getContext().startActivity(intent);
                    } else if (item.getItemId()==R.id.deleteUserOption) {
                        final AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        // Only the positive button sends a request; cancel just dismisses the
                        // dialog.
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            // The catch covers only failures while building or queuing the
                            // request; network and HTTP errors arrive through the error listener
                            // instead.
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST,holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    // Success is an exact match on the body "successful"; any
                                    // other text, including the same word with surrounding
                                    // whitespace, shows the failure toast.
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        Intent intent=new Intent(holder.itemView.getContext(), TouristActivity.class);
                                        // If a TouristActivity is already in the task, CLEAR_TOP
                                        // removes the activities above it, so the user lands on
                                        // that screen rather than on a copy stacked above this
                                        // one.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("action", "tourist");
                                        param.put("id", touristKey);
                                        param.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        param.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return param;
                                    }
                                };
                                // The local variable shadows the field's name, but the call
                                // resolves to the requestQueue(Context) method and so returns the
                                // shared queue.
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        builderDelete.setNegativeButton("cancel",(dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }

                    return false;
                });
                //check user or admin
                SharedPreferences spLogin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                // Both values are null when nothing has been stored under loginInfo.
                final String loginNumber = spLogin.getString("number", null);
                final String loginPassword = spLogin.getString("password", null);
                final String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // The popup is shown only from this asynchronous response, so nothing visible
                // happens after a long press until the server answers.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    // The menu opens in two cases: the reply equals
                    // number+number+password+password (number 123 and password pw give
                    // "123123pwpw"), or the stored number equals the place's user number. With no
                    // stored login, Java concatenation makes the first target "nullnullnullnull",
                    // and the null guard skips the second test.
                    if((response).equals(loginNumber+loginNumber+loginPassword+loginPassword)||(loginNumber!=null&&loginNumber.equals(touristModel.getUserNumber()))){
                        popupMenu.show();
                    }
                }, error -> {
                    // A failed check is only logged, so the menu stays hidden.
                    Log.d("adminCheck",error.toString());
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        // The endpoint receives the literal action value "action" together with
                        // the stored number and password.
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // Returning true marks the long press as handled, even though the menu may appear
                // later or not at all.
                return true;
            }

        });
    }

    /**
     * Creates the queue from the application context on the first call, because that context
     * outlives any single screen, and returns the same queue afterwards; every caller here runs on
     * the main thread.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is current, so the count changes after getFilteredList.
        return touristItemList.size();
    }

    /**
     * Looks up the row's child views once per inflated layout, so rebinding a recycled row avoids
     * repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tourNameTV,tourUpazilaTV,tourDetailsTV,statusTV;
        ImageView touristPhotoIV,menuIV;
        CardView tourCV;
        RelativeLayout statusRL;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tourNameTV=itemView.findViewById(R.id.tourNameTV);
            tourUpazilaTV=itemView.findViewById(R.id.tourUpazilaTV);
            tourDetailsTV=itemView.findViewById(R.id.tourDetailsTV);
            touristPhotoIV=itemView.findViewById(R.id.tourPhotoIV);
            tourCV=itemView.findViewById(R.id.tourCV);
            menuIV=itemView.findViewById(R.id.menuIV);
            statusTV=itemView.findViewById(R.id.statusTV);
            statusRL=itemView.findViewById(R.id.statusRL);
        }
    }
}

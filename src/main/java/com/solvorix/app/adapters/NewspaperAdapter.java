/*
 * Shows each newspaper as a logo image in a RecyclerView, where a tap opens the paper's website in
 * the in-app browser and a long press offers to delete the entry on the server. Binding reads the
 * model at the given position, loads its photo with Glide and attaches both listeners, with that
 * model and its id captured for later use. A delete posts a form holding the id and the saved
 * login fields through one Volley queue, which the adapter creates on first use and then reuses.
 */
package com.solvorix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.BrowserActivity;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.models.NewspaperModel;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewspaperAdapter extends RecyclerView.Adapter<NewspaperAdapter.ViewHolder> {
    private RequestQueue requestQueue;
    /**
     * Stored by reference, not copied, so binding and getItemCount both read the caller's list;
     * later changes to it show up only after a notify call.
     */
    List<NewspaperModel> newspaperItemList;

    public NewspaperAdapter(List<NewspaperModel> newspaperItemList) {
        this.newspaperItemList = newspaperItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row layout's parameters but
        // leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newspaper_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NewspaperModel newspaperModel = newspaperItemList.get(position);

        // The URL is the BASE_URL resource, then "photos/newspaper_photos/", then the model's file
        // name, so a name "a.png" gives BASE_URL + "photos/newspaper_photos/a.png"; the logo
        // drawable shows until the image loads.
        Glide.with(holder.itemView.getContext()).load(holder.newspaperPhotoIV.getContext().getResources().getString(R.string.BASE_URL) + "photos/newspaper_photos/" + newspaperModel.getNewspaperPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.newspaperPhotoIV);

        holder.newspaperPhotoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //load web link on browser
                Intent intent = new Intent(view.getContext(), BrowserActivity.class);
                // BrowserActivity receives the link under the extra key "url".
                intent.putExtra("url", newspaperModel.getNewspaperWebsiteLink());
                view.getContext().startActivity(intent);
                Toast.makeText(view.getContext(), newspaperModel.getNewspaperWebsiteLink(), Toast.LENGTH_SHORT).show();
            }
        });
        // The id is read once at bind time, so a later delete sends the id of the row as it was
        // bound.
        final String key = newspaperModel.getId();
        holder.newspaperPhotoIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                builderDelete.setTitle("Are you sure?");
                builderDelete.setIcon(R.drawable.logo_just);

                builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                    try {
                        // The request is created only when Delete is pressed, so cancelling the
                        // dialog sends nothing.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                response -> {

                                    // Only the exact body "successful" counts as success, and any
                                    // other text reports a failure; on success MainActivity is
                                    // started again, which reloads the list.
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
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
                                params.put("action", "newspaper");
                                params.put("id", key);
                                // Both login values are read from the "loginInfo" preferences at
                                // send time, and a missing key puts null into the form.
                                params.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                params.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                return params;
                            }
                        };
                        // The local name hides the field, but the call still goes through the
                        // shared lazily built queue.
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);

                    } catch (Exception ex) {
                        // Errors raised while building or queueing the request are shown as a
                        // toast instead of being thrown.
                        Toast.makeText(holder.newspaperPhotoIV.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                });
                builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {

                    dialogInterface.dismiss();
                });
                builderDelete.show();

                // Returning true consumes the long press, so the tap listener does not also open
                // the browser.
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
        return newspaperItemList.size();
    }

    /**
     * Looks up the image view once for each inflated row, so binding reuses it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView newspaperPhotoIV;

        public ViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            newspaperPhotoIV = itemView.findViewById(R.id.newspaperPhotoIV);
        }
    }
}

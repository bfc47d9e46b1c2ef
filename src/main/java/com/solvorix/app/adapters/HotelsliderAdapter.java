/*
 * Shows server-hosted hotel banner images in a RecyclerView, each with a delete control, the same
 * way HospitalsliderAdapter does for hospital banners. Images load from BASE_URL +
 * "photos/hotel_banner/". Confirming a delete posts action "hotel_banner", the banner id and saved
 * login values to delete_api.php. A "successful" reply starts MainActivity.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.solvorix.app.models.SliderModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelsliderAdapter extends RecyclerView.Adapter<HotelsliderAdapter.ViewHolder> {

    /**
     * The list passed to the constructor is stored by reference, so later changes to it change
     * what getItemCount and onBindViewHolder see.
     */
    List<SliderModel> sliderModelList;

    public HotelsliderAdapter(List<SliderModel> sliderItemList) {
        this.sliderModelList = sliderItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row correct layout params while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slider_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The index is bounded by getItemCount(), which reads the size of this same list.
        final SliderModel sliderModel = sliderModelList.get(position);

        Glide
                .with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/hotel_banner/" + sliderModel.getBanner())
                .placeholder(R.drawable.logo)
                .into(holder.bannerIV);

        // Setting the listener on every bind replaces the one left by a recycled row, so the click
        // deletes the item now bound.
        holder.deleteBannerCV.setOnClickListener(view -> {

            AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
            builderDelete.setTitle("Are you sure");
            builderDelete.setMessage("Do you want to delete?");

            builderDelete.setIcon(R.drawable.logo);

            builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                try{
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, view.getContext().getResources().getString(R.string.BASE_URL) + "delete_api.php", response -> {

                        // Success is only the exact string "successful"; everything else shows
                        // "DELETE FAILED!".
                        if (response.equals("successful")) {
                            Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                            // Success does not remove the item from sliderModelList; it launches
                            // MainActivity from the row's context.
                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                        } else {
                            Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                        // Network failures, timeouts and non-success HTTP statuses arrive here.
                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN." + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("action", "hotel_banner");
                            params.put("id", sliderModel.getId());
                            params.put("login_number", view.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                            params.put("login_password", view.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                            return params;
                        }
                    };

                    // Each confirmation builds its own queue holding only this request.
                    RequestQueue requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
                    requestQueue.add(stringRequest);
                }catch (Exception e){
                    Toast.makeText(holder.deleteBannerCV.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });


            builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                dialogInterface.dismiss();
            });

            builderDelete.show();
        });
    }//end of onBindViewHolder

    @Override
    public int getItemCount() {
        return sliderModelList.size();
    }

    /**
     * The holder keeps the banner image and delete card found once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerIV;
        CardView deleteBannerCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            deleteBannerCV = itemView.findViewById(R.id.deleteBannerCV);
            bannerIV = itemView.findViewById(R.id.bannerIV);


        }
    }
}

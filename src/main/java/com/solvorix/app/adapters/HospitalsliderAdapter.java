/*
 * Shows server-hosted hospital banner images in a RecyclerView and lets the user delete one. Each
 * row loads its image with Glide from a URL built from the BASE_URL string resource. Its delete
 * card opens a confirmation dialog. Confirming posts the banner id and the stored login number and
 * password to delete_api.php. A reply of "successful" then opens MainActivity.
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

public class HospitalsliderAdapter extends RecyclerView.Adapter<HospitalsliderAdapter.ViewHolder> {

    /**
     * The caller's list object itself is kept, not a copy, so item count and binding always
     * reflect whatever that list holds.
     */
    List<SliderModel> sliderModelList;

    public HospitalsliderAdapter(List<SliderModel> sliderItemList) {
        this.sliderModelList = sliderItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself; parent
        // is still passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slider_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // position comes from the RecyclerView and lies in 0..getItemCount()-1, so it indexes the
        // same list that size() is read from.
        final SliderModel sliderModel = sliderModelList.get(position);

        Glide
                .with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL) + "photos/hospital_banner/" + sliderModel.getBanner())
                .placeholder(R.drawable.logo)
                .into(holder.bannerIV);


        // A recycled holder gets a fresh listener on each bind, so the lambda always captures this
        // position's sliderModel and holder.
        holder.deleteBannerCV.setOnClickListener(view -> {

            AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
            builderDelete.setTitle("Are you sure");
            builderDelete.setMessage("Do you want to delete?");

            builderDelete.setIcon(R.drawable.logo);

            // No request is made until Delete is pressed; the negative button below only dismisses
            // the dialog.
            builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                try{
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, view.getContext().getResources().getString(R.string.BASE_URL) + "delete_api.php", response -> {

                        // Only the exact body "successful" counts as success; any other text, even
                        // with extra whitespace, takes the failure branch.
                        if (response.equals("successful")) {
                            Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                            // The list is not edited here; the deleted item stays in this adapter
                            // until MainActivity is started and the screen rebuilt.
                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                        } else {
                            Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                        // Volley routes timeouts, connection failures and error HTTP statuses
                        // here; the message is appended directly after the fixed text.
                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN." + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("action", "hospital_banner");
                            params.put("id", sliderModel.getId());
                            params.put("login_number", view.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                            params.put("login_password", view.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                            return params;
                        }
                    };

                    // A new queue is created for each confirmed delete and receives just this one
                    // request.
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
     * The two views are looked up once per inflated row, so binding reuses them instead of
     * searching the layout again.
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

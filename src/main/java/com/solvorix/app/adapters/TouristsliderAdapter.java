/*
 * Shows tourist banner images in a RecyclerView, with a delete button on each card. Binding loads
 * the banner from the server's tourist_banner folder. The delete button opens a confirmation
 * dialog; its Delete action posts the banner id and the stored login to delete_api.php and opens
 * MainActivity when the reply is "successful".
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

public class TouristsliderAdapter extends RecyclerView.Adapter<TouristsliderAdapter.ViewHolder>{
    /**
     * Held by reference from the constructor; onBindViewHolder and getItemCount both read it, so
     * positions match its size.
     */
    List<SliderModel> sliderModelList;

    public TouristsliderAdapter(List<SliderModel> sliderItemList) {
        this.sliderModelList = sliderItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SliderModel sliderModel=sliderModelList.get(position);

        // The URL is BASE_URL + "photos/tourist_banner/" + the banner file name; for example,
        // "b.png" gives BASE_URL followed by photos/tourist_banner/b.png. The logo shows while the
        // image loads.
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/tourist_banner/"+sliderModel.getBanner())
                .placeholder(R.drawable.logo)
                .into(holder.bannerIV);

        holder.deleteBannerCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builderDelete=new AlertDialog.Builder(view.getContext());
                builderDelete.setTitle("Are you sure");
                builderDelete.setMessage("Do you want to delete?");
                builderDelete.setIcon(R.drawable.logo);

                builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                    try{
                        // The id is read when Delete is pressed, from the model captured when this
                        // row was bound.
                        String id=sliderModel.getId();

                        // This endpoint is BASE_URL plus "delete_api.php", built here in code,
                        // whereas the other adapters' delete requests use the DELETE_API string
                        // resource.
                        StringRequest stringRequest=new StringRequest(Request.Method.POST,view.getContext().getResources().getString(R.string.BASE_URL)+"delete_api.php", response -> {
                            // Only an exact "successful" body counts. MainActivity is started
                            // without flags, so it is pushed on top of the current back stack.
                            if((response).equals("successful")){
                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                            }else{
                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            // The error message is appended directly, so a null message leaves the
                            // toast ending in "null".
                            Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN."+error.getMessage(), Toast.LENGTH_SHORT).show();
                        }){
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String,String> param=new HashMap<>();
                                // The action "tourist_banner" tells the endpoint which kind of
                                // record the id names; the credentials come from the loginInfo
                                // preferences when Volley builds the body.
                                param.put("action","tourist_banner");
                                param.put("id",id);
                                param.put("login_number", view.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                param.put("login_password", view.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                return param;
                            }
                        };
                        // A new queue is created for each confirmed delete, from the item's
                        // context.
                        RequestQueue requestQueue = Volley.newRequestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }catch (Exception e) {
                        // Only failures while building or queuing the request land here; server
                        // errors go to the error listener.
                        Toast.makeText(holder.deleteBannerCV.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                });

                // Cancel only closes the dialog, and nothing is sent.
                builderDelete.setNegativeButton("cancel",(dialogInterface, i) -> dialogInterface.dismiss());
                builderDelete.show();
            }
        });



    }

    @Override
    public int getItemCount() {
        return sliderModelList.size();
    }

    /**
     * Caches the banner image and delete card once per inflated row, so binding doesn't search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView bannerIV;
        CardView deleteBannerCV;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            deleteBannerCV=itemView.findViewById(R.id.deleteBannerCV);
            bannerIV=itemView.findViewById(R.id.bannerIV);
        }
    }
}

package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvorix.app.R;
import com.solvorix.app.activities.EmergencyserviceActivity;
import com.solvorix.app.activities.FireserviceActivity;
import com.solvorix.app.activities.LawyerActivity;
import com.solvorix.app.activities.MealkhalaActivity;
import com.solvorix.app.activities.MunicipalityActivity;
import com.solvorix.app.activities.PoliceActivity;
import com.solvorix.app.models.HomeModel;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private List<HomeModel> homeItemList;

    public HomeAdapter(List<HomeModel> homeItemList) {
        this.homeItemList = homeItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeModel homeModel = homeItemList.get(position);
        holder.homeItemTV.setText(homeModel.getTitle());
        holder.homeItemIV.setImageResource(homeModel.getImage());

        holder.homeItemCV.setOnClickListener(view -> {
            Context context = view.getContext();
            // the tiles in HomeFragment's order; a tile with no screen opens nothing
            switch (holder.getAdapterPosition()) {
                case 5:
                    context.startActivity(new Intent(context, EmergencyserviceActivity.class));
                    break;
                case 6:
                    context.startActivity(new Intent(context, FireserviceActivity.class));
                    break;
                case 7:
                    context.startActivity(new Intent(context, PoliceActivity.class));
                    break;
                case 8:
                    context.startActivity(new Intent(context, LawyerActivity.class));
                    break;
                case 24:
                    context.startActivity(new Intent(context, EmergencyserviceActivity.class).putExtra("tab", 1));
                    break;
                case 30:
                    context.startActivity(new Intent(context, MunicipalityActivity.class));
                    break;
                case 31:
                    context.startActivity(new Intent(context, MealkhalaActivity.class));
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView homeItemCV;
        ImageView homeItemIV;
        TextView homeItemTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            homeItemCV = itemView.findViewById(R.id.homeItemCV);
            homeItemIV = itemView.findViewById(R.id.homeItemIV);
            homeItemTV = itemView.findViewById(R.id.homeItemTV);
        }
    }
}

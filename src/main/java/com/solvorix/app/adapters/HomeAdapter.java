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
import com.solvorix.app.activities.BusTimetableActivity;
import com.solvorix.app.activities.CarActivity;
import com.solvorix.app.activities.CourierActivity;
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
                case 4:
                    context.startActivity(new Intent(context, CarActivity.class));
                    break;
                case 14:
                    context.startActivity(new Intent(context, BusTimetableActivity.class).putExtra("type", "busTimetable"));
                    break;
                case 15:
                    context.startActivity(new Intent(context, BusTimetableActivity.class).putExtra("type", "trainTimetable"));
                    break;
                case 26:
                    context.startActivity(new Intent(context, CourierActivity.class));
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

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
import com.solvorix.app.activities.DiagnosticActivity;
import com.solvorix.app.activities.DoctorActivity;
import com.solvorix.app.activities.HistoryActivity;
import com.solvorix.app.activities.HospitalActivity;
import com.solvorix.app.activities.TodayActivity;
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
                case 0:
                    context.startActivity(new Intent(context, DoctorActivity.class));
                    break;
                case 1:
                    context.startActivity(new Intent(context, HospitalActivity.class));
                    break;
                case 2:
                    context.startActivity(new Intent(context, DiagnosticActivity.class));
                    break;
                case 12:
                    context.startActivity(new Intent(context, HistoryActivity.class));
                    break;
                case 13:
                    context.startActivity(new Intent(context, TodayActivity.class));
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
            homeItemIV = itemView.findViewById(R.id.homeIcon);
            homeItemTV = itemView.findViewById(R.id.homeTitle);
        }
    }
}

/*
 * Shows disease entries as a list of title-and-icon cards. Tapping a card opens DoctorActivity and
 * passes the tapped title through the static DoctorActivity.searchText field rather than an intent
 * extra.
 */
package com.solvorix.app.adapters;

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
import com.solvorix.app.activities.DoctorActivity;
import com.solvorix.app.models.DiseaseModel;

import java.util.List;

public class DiseaseAdapter extends RecyclerView.Adapter<DiseaseAdapter.ViewHolder> {

    /**
     * Kept by reference; getFilteredList replaces it and the bind and count methods read whichever
     * list is current.
     */
    List<DiseaseModel> diseaseModels;

    public DiseaseAdapter(List<DiseaseModel> diseaseModels) {
        this.diseaseModels = diseaseModels;
    }

    /**
     * Swaps in the caller's filtered list by reference and redraws every row.
     */
    public void getFilteredList(List<DiseaseModel> filteredDiseaseList) {
        diseaseModels = filteredDiseaseList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DiseaseModel diseaseModel = diseaseModels.get(position);

        holder.title.setText(diseaseModel.getTitle());
        // getIcon must return a drawable resource id, since it is passed straight to
        // setImageResource.
        holder.icon.setImageResource(diseaseModel.getIcon());
        holder.itemCV.setOnClickListener(v -> {
            // startActivity only queues the launch, so searchText is set before DoctorActivity is
            // created even though the assignment comes after the call; it stays set until
            // something overwrites it.
            holder.itemCV.getContext().startActivity(new Intent(holder.itemCV.getContext(), DoctorActivity.class));
            DoctorActivity.searchText = diseaseModel.getTitle();
        });
    }

    @Override
    public int getItemCount() {
        return diseaseModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        CardView itemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.homeTitle);
            icon = itemView.findViewById(R.id.homeIcon);
            itemCV = itemView.findViewById(R.id.homeItemCV);
        }
    }
}

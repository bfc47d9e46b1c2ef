/*
 * Binds the home screen's tiles, each showing a title and an icon from a HomeModel, and opens a
 * screen when a tile is tapped. Which screen opens depends only on the tile's current position in
 * the list, not on anything in its HomeModel. The switch below and the order of homeItemList must
 * therefore change together. Some activities are reached from two positions, told apart by Intent
 * extras.
 */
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
import com.solvorix.app.activities.BloodActivity;
import com.solvorix.app.activities.BusTimetableActivity;
import com.solvorix.app.activities.CarActivity;
import com.solvorix.app.activities.CourierActivity;
import com.solvorix.app.activities.DiagnosticActivity;
import com.solvorix.app.activities.DoctorActivity;
import com.solvorix.app.activities.EducationActivity;
import com.solvorix.app.activities.EmergencyserviceActivity;
import com.solvorix.app.activities.FireserviceActivity;
import com.solvorix.app.activities.FlatActivity;
import com.solvorix.app.activities.HistoryActivity;
import com.solvorix.app.activities.HospitalActivity;
import com.solvorix.app.activities.HotelActivity;
import com.solvorix.app.activities.JobActivity;
import com.solvorix.app.activities.LawyerActivity;
import com.solvorix.app.activities.MealkhalaActivity;
import com.solvorix.app.activities.MechanicActivity;
import com.solvorix.app.activities.MunicipalityActivity;
import com.solvorix.app.activities.NurseryActivity;
import com.solvorix.app.activities.ParlarActivity;
import com.solvorix.app.activities.PoliceActivity;
import com.solvorix.app.activities.RestaurantActivity;
import com.solvorix.app.activities.ShoppingActivity;
import com.solvorix.app.activities.TeacherActivity;
import com.solvorix.app.activities.TodayActivity;
import com.solvorix.app.activities.TouristActivity;
import com.solvorix.app.activities.VideoActivity;
import com.solvorix.app.models.HomeModel;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * The list is held by reference and getItemCount reads its size each time it is called.
     * Entries added to the list later appear only after the adapter is notified.
     */
    private List<HomeModel> homeItemList;

    public HomeAdapter(List<HomeModel> homeItemList) {
        this.homeItemList = homeItemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeModel homeModel = homeItemList.get(position);
        holder.homeItemTV.setText(homeModel.getTitle());
        // The value from getImage is used as a drawable resource id.
        holder.homeItemIV.setImageResource(homeModel.getImage());

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position.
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
                case 3:
                    context.startActivity(new Intent(context, BloodActivity.class));
                    break;
                case 4:
                    context.startActivity(new Intent(context, CarActivity.class));
                    break;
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
                case 9:
                    context.startActivity(new Intent(context, JobActivity.class));
                    break;
                case 10:
                    context.startActivity(new Intent(context, TeacherActivity.class));
                    break;
                // Position 11 has no case, so its tile does nothing; the same holds for positions
                // 16 and 29 and for any position from 32 up.
                case 12:
                    context.startActivity(new Intent(context, HistoryActivity.class));
                    break;
                case 13:
                    context.startActivity(new Intent(context, TodayActivity.class));
                    break;
                case 14:
                    // Positions 14 and 15 open the same activity and differ only in the type
                    // extra, busTimetable versus trainTimetable.
                    context.startActivity(new Intent(context, BusTimetableActivity.class).putExtra("type", "busTimetable"));
                    break;
                case 15:
                    context.startActivity(new Intent(context, BusTimetableActivity.class).putExtra("type", "trainTimetable"));
                    break;
                case 17:
                    context.startActivity(new Intent(context, HotelActivity.class));
                    break;
                case 18:
                    context.startActivity(new Intent(context, RestaurantActivity.class));
                    break;
                case 19:
                    context.startActivity(new Intent(context, TouristActivity.class));
                    break;
                case 20:
                    context.startActivity(new Intent(context, FlatActivity.class));
                    break;
                case 21:
                    context.startActivity(new Intent(context, MechanicActivity.class));
                    break;
                case 22:
                    context.startActivity(new Intent(context, NurseryActivity.class));
                    break;
                case 23:
                    context.startActivity(new Intent(context, ShoppingActivity.class));
                    break;
                case 24:
                    // Opens the same activity as position 5, but with an int extra named tab set
                    // to 1; position 5 sends no extra.
                    context.startActivity(new Intent(context, EmergencyserviceActivity.class).putExtra("tab", 1));
                    break;
                case 25:
                    context.startActivity(new Intent(context, EducationActivity.class));
                    break;
                case 26:
                    context.startActivity(new Intent(context, CourierActivity.class));
                    break;
                case 27:
                    context.startActivity(new Intent(context, VideoActivity.class));
                    break;
                case 28:
                    context.startActivity(new Intent(context, ParlarActivity.class));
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
        // The tile count comes from the list, not from the switch, so list entries past the last
        // case still render but open nothing.
        return homeItemList.size();
    }

    /**
     * Holds the three views of a row, looked up once when the row is inflated so that binding does
     * not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView homeItemCV;
        ImageView homeItemIV;
        TextView homeItemTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            homeItemCV = itemView.findViewById(R.id.homeItemCV);
            // The view ids differ from the field names: homeIcon feeds the image field and
            // homeTitle feeds the text field.
            homeItemIV = itemView.findViewById(R.id.homeIcon);
            homeItemTV = itemView.findViewById(R.id.homeTitle);
        }
    }
}

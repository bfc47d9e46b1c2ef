/*
 * Supplies five vehicle-category fragments to a ViewPager2, building a new fragment for each page
 * index it is asked for.
 */
package com.solvorix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.solvorix.app.fragments.AmbulanceFragment;
import com.solvorix.app.fragments.MicrobusFragment;
import com.solvorix.app.fragments.PickupFragment;
import com.solvorix.app.fragments.PrivatecarFragment;
import com.solvorix.app.fragments.TruckFragment;

public class CarTabAdapter extends FragmentStateAdapter {

    public CarTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Indices 1 to 4 map to private car, microbus, pickup and truck. Index 0, and any index
        // outside 1 to 4, falls through to the ambulance fragment.
        if (position == 1) {
            return new PrivatecarFragment();
        } else if (position == 2) {
            return new MicrobusFragment();
        } else if (position == 3) {
            return new PickupFragment();
        } else if (position == 4) {
            return new TruckFragment();
        }
        return new AmbulanceFragment();
    }

    @Override
    public int getItemCount() {
        // Fixed at five pages, matching the five fragment types returned above.
        return 5;
    }
}

/*
 * Supplies the two pages of a ViewPager2: donors at position 0 and blood foundations at position
 * 1. A new fragment is created each time the pager asks for a page.
 */
package com.solvorix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.solvorix.app.fragments.BloodFoundationFragment;
import com.solvorix.app.fragments.DonorFragment;

public class BloodTabAdapter extends FragmentStateAdapter {

    public BloodTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Only position 1 is tested explicitly; every other position, including 0, falls through
        // to DonorFragment.
        if (position == 1)
            return new BloodFoundationFragment();
        else
            return new DonorFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}

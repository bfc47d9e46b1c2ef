/*
 * Supplies the two pages of a ViewPager2 tab host: position 1 builds a WantteacherFragment, and
 * every other position builds a WantteachFragment.
 */
package com.solvorix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.solvorix.app.fragments.WantteacherFragment;
import com.solvorix.app.fragments.WantteachFragment;

public class TeacherTabAdapter extends FragmentStateAdapter {

    public TeacherTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 1)
            return new WantteacherFragment();
        else
            return new WantteachFragment();
    }

    @Override
    public int getItemCount() {
        // Fixed at two, so createFragment is only asked for positions 0 and 1.
        return 2;
    }
}

/*
 * Supplies the pages of a five-page ViewPager2 tab pager. It builds a new education-category
 * fragment each time the pager asks for a position, and FragmentStateAdapter decides when pages
 * are created, destroyed and restored.
 */
package com.solvorix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.solvorix.app.fragments.CoachingFragment;
import com.solvorix.app.fragments.CollegeFragment;
import com.solvorix.app.fragments.MadrasaFragment;
import com.solvorix.app.fragments.SchoolFragment;
import com.solvorix.app.fragments.UniversityFragment;

public class EducationTabAdapter extends FragmentStateAdapter {

    public EducationTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Positions 1 to 4 map to college, university, madrasa and coaching. Position 0, and any
        // other value, falls through to SchoolFragment.
        if (position == 1)
            return new CollegeFragment();
        if (position == 2)
            return new UniversityFragment();
        if (position == 3)
            return new MadrasaFragment();
        if (position == 4)
            return new CoachingFragment();
        else
            return new SchoolFragment();

    }

    @Override
    public int getItemCount() {
        // The pager only asks for positions 0 to 4, so every branch in createFragment is
        // reachable.
        return 5;
    }
}

/*
 * Supplies six fragment pages to a ViewPager2. Positions 1 to 5 give the Educational, Funnyvideo,
 * Natok, Ghazal and Film fragments in that order. Position 0, and any position outside 1 to 5,
 * gives TutorialFragment.
 */
package com.solvorix.app.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.solvorix.app.fragments.EducationalFragment;
import com.solvorix.app.fragments.FilmFragment;
import com.solvorix.app.fragments.FunnyvideoFragment;
import com.solvorix.app.fragments.GhazalFragment;
import com.solvorix.app.fragments.NatokFragment;
import com.solvorix.app.fragments.TutorialFragment;

public class VideoTabAdapter extends FragmentStateAdapter {
    public VideoTabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each call builds a new fragment; FragmentStateAdapter keeps the created instance for its
        // position and restores its state.
        if(position==1)
            return new EducationalFragment();
        else if(position==2)
            return new FunnyvideoFragment();
        else if(position==3)
            return new NatokFragment();
        else if(position==4)
            return new GhazalFragment();
        else if(position==5)
            return new FilmFragment();
        else
            return new TutorialFragment();

    }

    @Override
    public int getItemCount() {
        // This count must match the branches above; raising it without adding a branch would show
        // TutorialFragment on every extra page.
        return 6;
    }
}

/*
 * Shows a tab strip above a ViewPager2 whose pages come from EducationTabAdapter, and keeps the
 * two in step both ways. onCreate binds the views, adds five labelled tabs, attaches the adapter
 * and then wires two listeners. Picking a tab moves the pager to that tab's index, and swiping to
 * a page selects the tab at the same index. The order of the tabs added here therefore has to
 * match the order of the adapter's pages.
 */
package com.solvorix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.EducationTabAdapter;

public class EducationActivity extends AppCompatActivity {

    TabLayout educationTabLayout;
    ViewPager2 educationViewPager;
    EducationTabAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);

        // init must run before anything below, because the tab and pager fields stay null until it
        // fills them.
        init();

        educationTabLayout.addTab(educationTabLayout.newTab().setText("স্কুল"));
        educationTabLayout.addTab(educationTabLayout.newTab().setText("কলেজ"));
        educationTabLayout.addTab(educationTabLayout.newTab().setText("বিশ্ববিদ্যালয়"));
        educationTabLayout.addTab(educationTabLayout.newTab().setText("মাদ্রাসা"));
        educationTabLayout.addTab(educationTabLayout.newTab().setText("কোচিং সেন্টার"));

        // The adapter is given the activity's fragment manager and lifecycle, so the pages it
        // creates are tied to this activity.
        FragmentManager fragmentManager = getSupportFragmentManager();
        adapter = new EducationTabAdapter(fragmentManager, getLifecycle());
        educationViewPager.setAdapter(adapter);

        educationTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                educationViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        educationViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Positions map one to one, so landing on page 2 selects the third tab.
                educationTabLayout.selectTab(educationTabLayout.getTabAt(position));
            }
        });
    }

    private void init() {
        educationTabLayout = findViewById(R.id.educationTabLayout);
        educationViewPager = findViewById(R.id.educationViewPager);
    }
}

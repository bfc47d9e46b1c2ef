/*
 * Two-tab screen where a TabLayout and a ViewPager2 backed by BloodTabAdapter are kept in step.
 * Picking a tab scrolls the pager, and swiping the pager selects the matching tab. The tabs are
 * added by hand, so their order must match the page order the adapter produces.
 */
package com.solvorix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.BloodTabAdapter;

public class BloodActivity extends AppCompatActivity {

    TabLayout bloodTabLayout;
    ViewPager2 bloodViewPager;
    BloodTabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood);

        bloodTabLayout = findViewById(R.id.bloodTabLayout);
        bloodViewPager = findViewById(R.id.bloodViewPager);

        bloodTabLayout.addTab(bloodTabLayout.newTab().setText("রক্তদাতা"));
        bloodTabLayout.addTab(bloodTabLayout.newTab().setText("ব্লাড ফাউন্ডেশন"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter gets this activity's FragmentManager and lifecycle, so the page fragments
        // belong to this activity rather than to a parent fragment.
        adapter = new BloodTabAdapter(fragmentManager, getLifecycle());
        bloodViewPager.setAdapter(adapter);

        bloodTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                bloodViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        bloodViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected is reported as a reselect, which does
                // nothing here, so this callback and onTabSelected do not keep calling each other.
                bloodTabLayout.selectTab(bloodTabLayout.getTabAt(position));
            }
        });
    }
}

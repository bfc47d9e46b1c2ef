/*
 * Shows video pages in a ViewPager2 under a TabLayout whose six text tabs are added by hand
 * instead of through a mediator. Two listeners keep them in step: choosing a tab moves the pager
 * to that tab's index, and a page change selects the tab at the same index. Tabs and adapter pages
 * are matched only by position.
 */
package com.solvorix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.VideoTabAdapter;

public class VideoActivity extends AppCompatActivity {

    TabLayout videoTabLayout;
    ViewPager2 videoViewPager;
    VideoTabAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        init();

        // The order of these calls fixes each label's index, which must line up with the page
        // order the adapter produces.
        videoTabLayout.addTab(videoTabLayout.newTab().setText("তথ্যচিত্র"));
        videoTabLayout.addTab(videoTabLayout.newTab().setText("দর্শনীয় স্থান"));
        videoTabLayout.addTab(videoTabLayout.newTab().setText("নিমন্ত্রণ"));
        videoTabLayout.addTab(videoTabLayout.newTab().setText("বিনোদন"));
        videoTabLayout.addTab(videoTabLayout.newTab().setText("কৃষি প্রতিবেদন"));
        videoTabLayout.addTab(videoTabLayout.newTab().setText("সমগ্র জেলা"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter gets this activity's fragment manager and lifecycle so its page fragments
        // are hosted by this activity.
        adapter = new VideoTabAdapter(fragmentManager, getLifecycle());
        videoViewPager.setAdapter(adapter);

        videoTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index is used directly as the page index.
                videoViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        videoViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Mirrors swipes onto the tab strip so the highlighted tab follows the visible
                // page.
                videoTabLayout.selectTab(videoTabLayout.getTabAt(position));
            }
        });
    }

    private void init() {
        videoTabLayout = findViewById(R.id.videoTabLayout);
        videoViewPager = findViewById(R.id.videoViewPager);
    }
}

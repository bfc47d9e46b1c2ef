/*
 * Shows a two-tab screen whose tabs and swipeable pages stay in step: picking a tab moves the
 * pager, and swiping the pager selects the matching tab, with the pages supplied by
 * TeacherTabAdapter.
 */
package com.solvorix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.TeacherTabAdapter;

public class TeacherActivity extends AppCompatActivity {

    TabLayout teacherTabLayout;
    ViewPager2 teacherViewPager;
    TeacherTabAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);

        teacherTabLayout = findViewById(R.id.teacherTabLayout);
        teacherViewPager = findViewById(R.id.teacherViewPager);

        // Tabs are added by hand in page order; below, a tab index and a page index are used as
        // the same number, so the number of tabs must match the adapter's pages.
        teacherTabLayout.addTab(teacherTabLayout.newTab().setText("পড়াতে চাই"));
        teacherTabLayout.addTab(teacherTabLayout.newTab().setText("শিক্ষক চাই"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        adapter = new TeacherTabAdapter(fragmentManager, getLifecycle());
        teacherViewPager.setAdapter(adapter);

        teacherTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                teacherViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Mirrors swipes back onto the tabs. Selecting a tab that is already selected goes to
        // onTabReselected, which is empty, so the two listeners do not keep calling each other.
        teacherViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                teacherTabLayout.selectTab(teacherTabLayout.getTabAt(position));
            }
        });
    }
}

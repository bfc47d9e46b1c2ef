package com.solvorix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.CarTabAdapter;

/**
 * Five-tab vehicle screen. Tab indexes 0 to 4 go to the pager unchanged, so this tab order must
 * match the pages CarTabAdapter returns.
 */
public class CarActivity extends AppCompatActivity {

    TabLayout carTabLayout;
    ViewPager2 carViewPager;
    CarTabAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);

        // Must run before the tabs are added, because it assigns the views used below.
        init();

        carTabLayout.addTab(carTabLayout.newTab().setText("অ্যাম্বুলেন্স"));
        carTabLayout.addTab(carTabLayout.newTab().setText("প্রাইভেট কার"));
        carTabLayout.addTab(carTabLayout.newTab().setText("মাইক্রোবাস"));
        carTabLayout.addTab(carTabLayout.newTab().setText("পিকাপ"));
        carTabLayout.addTab(carTabLayout.newTab().setText("ট্রাক"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        adapter = new CarTabAdapter(fragmentManager, getLifecycle());
        carViewPager.setAdapter(adapter);

        // A tap on a tab moves the pager to the same index.
        carTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                carViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A swipe selects the matching tab. Reselecting the current tab only reaches the empty
        // onTabReselected, so the two listeners stay in step without looping.
        carViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                carTabLayout.selectTab(carTabLayout.getTabAt(position));
            }
        });
    }

    private void init() {
        carTabLayout = findViewById(R.id.carTabLayout);
        carViewPager = findViewById(R.id.carViewPager);
    }
}

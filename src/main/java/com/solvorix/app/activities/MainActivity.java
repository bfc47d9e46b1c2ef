package com.solvorix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solvorix.app.R;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.post.PostFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, new HomeFragment()).commit();
        }

        BottomNavigationView mainBottomNav = findViewById(R.id.mainBottomNav);
        mainBottomNav.setOnItemSelectedListener(item -> {
            Fragment fragment = item.getItemId() == R.id.postNav ? new PostFragment() : new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, fragment).commit();
            return true;
        });
    }
}

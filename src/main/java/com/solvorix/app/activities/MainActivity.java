package com.solvorix.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvorix.app.R;
import com.solvorix.app.fragments.HomeFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, new HomeFragment()).commit();
        }
    }
}

/*
 * Admin hub screen with three buttons, each of which starts its own screen: ModeratorActivity,
 * UserActivity or NotificationAdmin. It loads no data and keeps no state beyond the button
 * references.
 */
package com.solvorix.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.solvorix.app.R;
import com.solvorix.app.admin.NotificationAdmin;

public class AdminpanelActivity extends AppCompatActivity {
    private Button moderatorBTN, userBTN, notificationBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adminpanel);

        moderatorBTN = findViewById(R.id.moderatorBTN);
        userBTN = findViewById(R.id.userBTN);
        notificationBTN = findViewById(R.id.notificationBTN);

        // Each listener pushes a new activity on top of this one, so the back key returns here.
        moderatorBTN.setOnClickListener(view -> startActivity(new Intent(this, ModeratorActivity.class)));
        userBTN.setOnClickListener(view -> startActivity(new Intent(this, UserActivity.class)));
        notificationBTN.setOnClickListener(view -> startActivity(new Intent(this, NotificationAdmin.class)));
    }
}

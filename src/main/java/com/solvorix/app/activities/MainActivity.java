/*
 * Hosts the main screen: a frame that swaps between a home and a post fragment from a bottom
 * navigation bar, plus an options menu that opens other activities. When the menu is built, the
 * saved login number and password are posted to the admin-check URL. The admin panel item becomes
 * visible only if the reply matches the expected string, and onOptionsItemSelected then routes it
 * like the other items.
 */
package com.solvorix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvorix.app.R;
import com.solvorix.app.fragments.HomeFragment;
import com.solvorix.app.post.PostFragment;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only the first creation adds the home fragment; after a recreation the fragment manager
        // restores the one that was showing, and replacing it here would reset the screen to home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, new HomeFragment()).commit();
        }

        BottomNavigationView mainBottomNav = findViewById(R.id.mainBottomNav);
        mainBottomNav.setOnItemSelectedListener(item -> {
            // Any item other than the post item falls back to a new home fragment, and each
            // selection builds a fresh instance; returning true marks the tapped item as selected.
            Fragment fragment = item.getItemId() == R.id.postNav ? new PostFragment() : new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, fragment).commit();
            return true;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem adminPanelMenu = menu.findItem(R.id.adminPanelMenu);

        // Both values are null when nothing is saved under "loginInfo", and string concatenation
        // then turns each one into the text "null".
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String loginNumber = loginSP.getString("number", null);
        String loginPassword = loginSP.getString("password", null);

        StringRequest checkRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.ADMIN_CHECK), response -> {
            // The reply must be the number twice followed by the password twice: number "12" and
            // password "ab" expect exactly "1212abab". Any other reply, or an error that is only
            // logged, leaves the item hidden.
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                adminPanelMenu.setVisible(true);
            }
        }, error -> Log.d("adminCheck", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "action");
                map.put("number", loginNumber);
                map.put("password", loginPassword);
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(checkRequest);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notificationMenu) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (item.getItemId() == R.id.newspaperMenu) {
            startActivity(new Intent(this, NewspaperActivity.class));
        } else if (item.getItemId() == R.id.profileMenu) {
            startActivity(new Intent(this, UserdetailsActivity.class));
        } else if (item.getItemId() == R.id.adminPanelMenu) {
            startActivity(new Intent(this, AdminpanelActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

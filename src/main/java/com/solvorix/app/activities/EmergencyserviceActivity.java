/*
 * Shows two lists of entries on one screen, switched by two tabs: service entries with a title and
 * number, and electricity-office entries with a name, number and photo. Each list is loaded by its
 * own POST to the same ads_list.php endpoint, and only the "action" parameter tells the two
 * requests apart. The responses can arrive in either order. A tab change only toggles which
 * RecyclerView is visible. The search box filters both lists at once through their adapters. The
 * starting tab comes from the launching intent's "tab" extra.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.EmergencyAdapter;
import com.solvorix.app.adapters.EmergencyserviceAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.EmergencyModel;
import com.solvorix.app.models.EmserviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyserviceActivity extends AppCompatActivity {
    private ShimmerFrameLayout emergencyShimmer;
    private TabLayout emergencyTabLayout;
    private SearchView emergencySearchView;
    /**
     * Both RecyclerViews sit in the layout together, and showList decides which one is visible.
     */
    private RecyclerView emserviceRecyclerView, pallibidyutRecyclerView;

    /**
     * These master lists are filled once by the network callbacks. Filtering only reads them, so
     * the full data stays available after a search is cleared.
     */
    private List<EmserviceModel> emserviceList;
    private List<EmergencyModel> pallibidyutList;
    /**
     * Each adapter stays null until its response arrives, which is why filteredText checks for
     * null before using it.
     */
    private EmergencyserviceAdapter emserviceAdapter;
    private EmergencyAdapter pallibidyutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergencyservice);

        Admob.setBanner(findViewById(R.id.showBanner), getApplicationContext());

        emergencyShimmer = findViewById(R.id.emergencyShimmer);
        emergencyTabLayout = findViewById(R.id.emergencyTabLayout);
        emergencySearchView = findViewById(R.id.emergencySearchView);
        emserviceRecyclerView = findViewById(R.id.emserviceRecyclerView);
        pallibidyutRecyclerView = findViewById(R.id.pallibidyutRecyclerView);

        emserviceList = new ArrayList<>();
        pallibidyutList = new ArrayList<>();
        // Each RecyclerView needs its own layout manager instance, so the helper builds a fresh
        // one on every call.
        emserviceRecyclerView.setLayoutManager(newestOnTop());
        pallibidyutRecyclerView.setLayoutManager(newestOnTop());

        emergencyTabLayout.addTab(emergencyTabLayout.newTab().setText("জরুরী সেবা"));
        emergencyTabLayout.addTab(emergencyTabLayout.newTab().setText("বিদ্যুৎ অফিস"));
        emergencyTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first tab added is selected automatically, so choosing it again only fires the empty
        // reselect callback. The explicit showList call below sets the visibility in that case.
        // With an extra of 1, onTabSelected has already shown the second list, and the call below
        // just repeats that.
        emergencyTabLayout.selectTab(emergencyTabLayout.getTabAt(getIntent().getIntExtra("tab", 0)));
        showList(emergencyTabLayout.getSelectedTabPosition());

        // Both requests are sent together and finish independently.
        retrieveEmservice();
        retrievePallibidyut();

        emergencySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false hands submit to SearchView's default handling, since the
                // filtering already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filteredText(newText);
                return true;
            }
        });
    }

    /**
     * With reverse layout and stack-from-end both set, the last list element is drawn at the top
     * and rows fill downward from the top: entries A, B, C appear as C, B, A.
     */
    private LinearLayoutManager newestOnTop() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        return linearLayoutManager;
    }

    /**
     * Position 0 shows the service list and position 1 the office list; any other value hides
     * both.
     */
    private void showList(int position) {
        emserviceRecyclerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        pallibidyutRecyclerView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Matching is a case-insensitive substring test, so "fire" keeps a title "Fire Station". An
     * empty query matches every item, which restores the full lists. Both lists are filtered
     * whatever tab is visible, so switching tabs keeps the current query applied.
     */
    private void filteredText(String text) {
        List<EmserviceModel> filteredEmserviceList = new ArrayList<>();
        for (EmserviceModel item : emserviceList) {
            if (item.getEmserviceTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredEmserviceList.add(item);
            }
        }
        if (emserviceAdapter != null) {
            emserviceAdapter.getFilteredList(filteredEmserviceList);
        }

        List<EmergencyModel> filteredPallibidyutList = new ArrayList<>();
        for (EmergencyModel item : pallibidyutList) {
            if (item.getEmergencyName().toLowerCase().contains(text.toLowerCase())) {
                filteredPallibidyutList.add(item);
            }
        }
        if (pallibidyutAdapter != null) {
            pallibidyutAdapter.getFilteredList(filteredPallibidyutList);
        }
    }

    private void retrieveEmservice() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        // The response must be a JSON array of objects with id, title and number. A missing key
        // throws JSONException, which ends the loop but keeps the entries already added. The
        // adapter is still built from that partial list.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    emserviceList.add(new EmserviceModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("title"),
                            jsonObject.getString("number")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emserviceAdapter = new EmergencyserviceAdapter(emserviceList);
            emserviceRecyclerView.setAdapter(emserviceAdapter);
            // The shimmer is shared by both requests, so whichever response arrives first hides
            // it.
            emergencyShimmer.setVisibility(View.GONE);
        }, error -> Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show()) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The "action" value selects which dataset the shared endpoint returns.
                map.put("action", "emservice");
                return map;
            }
        };
        // Each call creates its own request queue instead of reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void retrievePallibidyut() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Parsed the same way as the service list, but each object needs id, name,
                    // number and photo.
                    pallibidyutList.add(new EmergencyModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pallibidyutAdapter = new EmergencyAdapter(pallibidyutList);
            pallibidyutRecyclerView.setAdapter(pallibidyutAdapter);
            emergencyShimmer.setVisibility(View.GONE);
        }, error -> Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show()) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // This action value is the only difference from the service request.
                map.put("action", "pallibidyut");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

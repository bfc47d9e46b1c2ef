/*
 * Shows police stations and police contacts as two lists behind two tabs, with one search box
 * filtering both. onCreate builds the tabs and shows the list for the selected one. It then posts
 * two independent requests, each of which fills its list and creates its adapter on success.
 * Whichever reply succeeds first hides the shared shimmer. filteredText always filters both lists,
 * skipping any whose adapter does not exist yet.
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
import com.solvorix.app.adapters.PoliceAdapter;
import com.solvorix.app.adapters.PolicesationAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.PoliceModel;
import com.solvorix.app.models.PoliceStationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoliceActivity extends AppCompatActivity {
    private ShimmerFrameLayout policeShimmer;
    private TabLayout policeTabLayout;
    private SearchView policeSearchView;
    /**
     * Both lists exist at once; showList decides which one is visible.
     */
    private RecyclerView policeStationRecyclerView, policeRecyclerView;

    private List<PoliceStationModel> policeStationList;
    private List<PoliceModel> policeList;
    /**
     * Each adapter stays null until its own request succeeds.
     */
    private PolicesationAdapter policeStationAdapter;
    private PoliceAdapter policeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police);

        Admob.setBanner(findViewById(R.id.showBanner), getApplicationContext());

        policeShimmer = findViewById(R.id.policeShimmer);
        policeTabLayout = findViewById(R.id.policeTabLayout);
        policeSearchView = findViewById(R.id.policeSearchView);
        policeStationRecyclerView = findViewById(R.id.policeStationRecyclerView);
        policeRecyclerView = findViewById(R.id.policeRecyclerView);

        policeStationList = new ArrayList<>();
        policeList = new ArrayList<>();
        // A layout manager instance cannot be shared between recycler views, so the helper is
        // called once for each.
        policeStationRecyclerView.setLayoutManager(newestOnTop());
        policeRecyclerView.setLayoutManager(newestOnTop());

        // showList maps position 0 to the station list and position 1 to the police list, so the
        // order of these two addTab calls matters.
        policeTabLayout.addTab(policeTabLayout.newTab().setText("থানা"));
        policeTabLayout.addTab(policeTabLayout.newTab().setText("পুলিশ"));
        policeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        // Adding the first tab to an empty TabLayout selects it, so this shows the station list
        // before any tap; the listener only fires on later changes.
        showList(policeTabLayout.getSelectedTabPosition());

        retrievePoliceStation();
        retrievePolice();

        policeSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
     * Reverse layout places the last element at the top, and stacking from the end keeps a short
     * list against the top.
     */
    private LinearLayoutManager newestOnTop() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        return linearLayoutManager;
    }

    /**
     * Any position other than 0 or 1 would hide both lists.
     */
    private void showList(int position) {
        policeStationRecyclerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        policeRecyclerView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Both lists are filtered on every change, whichever tab is visible, so switching tabs shows
     * results for the current query. The else-if chains add an item once even when several fields
     * match. Matching is a case-insensitive substring test, and an empty query keeps every item.
     * For example, query "north" keeps a station whose upazila is "North" even if its name does
     * not match.
     */
    private void filteredText(String text) {
        List<PoliceStationModel> filteredStationList = new ArrayList<>();
        for (PoliceStationModel item : policeStationList) {
            if (item.getPoliceStationName().toLowerCase().contains(text.toLowerCase())) {
                filteredStationList.add(item);
            } else if (item.getPoliceStationUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredStationList.add(item);
            }
        }
        // Skipped until the station reply has built the adapter; a query typed earlier is not
        // reapplied when the reply arrives.
        if (policeStationAdapter != null) {
            policeStationAdapter.getFilteredList(filteredStationList);
        }

        List<PoliceModel> filteredPoliceList = new ArrayList<>();
        for (PoliceModel item : policeList) {
            if (item.getPolicePosition().toLowerCase().contains(text.toLowerCase())) {
                filteredPoliceList.add(item);
            } else if (item.getPoliceStationName().toLowerCase().contains(text.toLowerCase())) {
                filteredPoliceList.add(item);
            } else if (item.getPoliceStationUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredPoliceList.add(item);
            }
        }
        // Likewise skipped until the police reply has arrived.
        if (policeAdapter != null) {
            policeAdapter.getFilteredList(filteredPoliceList);
        }
    }

    private void retrievePoliceStation() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // A bad reply, or an entry missing one of the six keys, ends parsing; earlier
                // entries are kept and shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    policeStationList.add(new PoliceStationModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("policeStationName"),
                            jsonObject.getString("policeStationUpazila"),
                            jsonObject.getString("policeStationAddress"),
                            jsonObject.getString("policeStationNumber"),
                            jsonObject.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter wraps the same list that filteredText scans.
            policeStationAdapter = new PolicesationAdapter(policeStationList);
            policeStationRecyclerView.setAdapter(policeStationAdapter);
            // Hides the shimmer even if the police request is still loading or has failed.
            policeShimmer.setVisibility(View.GONE);
        }, error -> Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show()) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "police_station");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void retrievePolice() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    policeList.add(new PoliceModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("policePosition"),
                            jsonObject.getString("policeStationName"),
                            jsonObject.getString("policeStationUpazila"),
                            jsonObject.getString("policeStationAddress"),
                            jsonObject.getString("policeNumber")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            policeAdapter = new PoliceAdapter(policeList);
            policeRecyclerView.setAdapter(policeAdapter);
            // The same shared shimmer: the first successful reply of the two hides it.
            policeShimmer.setVisibility(View.GONE);
        }, error -> Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show()) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Both requests post to the same URL and differ only in this action value.
                map.put("action", "police");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

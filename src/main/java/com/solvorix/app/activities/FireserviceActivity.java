/*
 * Loads fire service entries from ads_list.php with the action "fireservice", shows them in a
 * RecyclerView, and lets the search box narrow them by name or upazila. A shimmer placeholder
 * covers the list until the request ends. On success it is swapped for the list; on failure it
 * stays up and a toast appears. Each search builds a new list from the full fireserviceList and
 * hands it to the adapter, so the master list is left unchanged.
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
import com.solvorix.app.R;
import com.solvorix.app.adapters.FireserviceAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.FireserviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FireserviceActivity extends AppCompatActivity {
    private ShimmerFrameLayout fireserviceShimmer;
    private SearchView fireserviceSearchView;
    private RecyclerView fireserviceRecyclerView;

    /**
     * The master list is appended once by the response callback; filtering only reads it.
     */
    private List<FireserviceModel> fireserviceList;
    private FireserviceAdapter fireserviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fireservice);

        Admob.setBanner(findViewById(R.id.showBanner), getApplicationContext());

        fireserviceShimmer = findViewById(R.id.fireserviceShimmer);
        fireserviceSearchView = findViewById(R.id.fireserviceSearchView);
        fireserviceRecyclerView = findViewById(R.id.fireserviceRecyclerView);

        // setHasFixedSize tells RecyclerView that changes to the items do not change the view's
        // own size.
        fireserviceRecyclerView.setHasFixedSize(true);
        fireserviceList = new ArrayList<>();
        // Reverse layout plus stack-from-end puts the last parsed entry at the top and fills the
        // rows from the top down.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        fireserviceRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        fireserviceSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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
     * The upazila is tested only in the else branch, so an item that matches on both fields is
     * added once. Matching is case-insensitive: "sadar" keeps an entry whose upazila is "Sadar
     * Upazila" even when its name does not match. An empty query keeps every entry.
     */
    private void filteredText(String text) {
        List<FireserviceModel> filteredList = new ArrayList<>();
        for (FireserviceModel item : fireserviceList) {
            if (item.getFireserviceName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else if (item.getFireserviceUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        fireserviceAdapter.getFilteredList(filteredList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each object needs six keys. A missing key throws JSONException, which ends
                    // parsing with the earlier entries kept, and the adapter is still built from
                    // them.
                    fireserviceList.add(new FireserviceModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("upazila"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_number")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fireserviceAdapter = new FireserviceAdapter(fireserviceList);
            fireserviceRecyclerView.setAdapter(fireserviceAdapter);
            fireserviceShimmer.setVisibility(View.GONE);
            // The list is made visible explicitly, matching the error branch, which hides it.
            fireserviceRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            // After a failure the shimmer stays as the placeholder and the list is hidden, so no
            // empty list is shown.
            fireserviceShimmer.setVisibility(View.VISIBLE);
            fireserviceRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // This action value tells the shared endpoint which dataset to return.
                map.put("action", "fireservice");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

/*
 * Lists courier services fetched from the server with the action "courier" and filters them live
 * by name, upazila or address. onCreate binds the views, sets a reversed list layout and starts
 * retrieveData. Its response fills courierList, creates CourierAdapter and swaps the shimmer
 * placeholder for the list. Each change in the search box builds a filtered list from the full
 * courierList and passes it to the adapter.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.solvorix.app.adapters.CourierAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.CourierModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourierActivity extends AppCompatActivity {
    private ShimmerFrameLayout courierShimmer;
    private RecyclerView courierRecyclerView;
    private SearchView courierSearchView;

    private List<CourierModel> courierList;
    private CourierAdapter courierAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        courierShimmer = findViewById(R.id.courierShimmer);
        courierSearchView = findViewById(R.id.courierSearchView);
        courierRecyclerView = findViewById(R.id.courierRecyclerView);

        courierRecyclerView.setHasFixedSize(true);
        courierList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout with stack-from-end shows the last element of courierList at the top, so
        // the server's last row comes first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        courierRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        courierSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks the change as handled; the filtering always starts again
                // from the full list.
                filteredText(newText);
                return true;
            }
        });
    }

    /**
     * Matching compares lower-cased strings by substring, first the name, then the upazila, then
     * the address. The else-if chain adds each item at most once, even when several fields match.
     * For example, the query "ram" keeps an item named "Rampura Express" at the first test and
     * skips the other two.
     */
    private void filteredText(String text) {
        List<CourierModel> filteredCourierList = new ArrayList<>();
        for (CourierModel item : courierList) {
            if (item.getCourierName().toLowerCase().contains(text.toLowerCase())) {
                filteredCourierList.add(item);
            } else if (item.getCourierUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredCourierList.add(item);
            } else if (item.getCourierAddress().toLowerCase().contains(text.toLowerCase())) {
                filteredCourierList.add(item);
            }

            courierAdapter.getFilteredList(filteredCourierList);
        }
    }

    private void retrieveData() {
        // All the list screens post to the same ads_list.php endpoint. Only the "action" parameter
        // below differs.
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Keys are read in constructor order: id, name, number, upazila, address,
                    // photo and user_number. A row without one of them throws, which stops parsing
                    // at that row.
                    courierList.add(new CourierModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("upazila"),
                            jsonObject.getString("address"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_number")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after success or after a parse error, so the rows parsed before any error
            // are displayed.
            courierAdapter = new CourierAdapter(courierList);
            courierRecyclerView.setAdapter(courierAdapter);
            courierShimmer.setVisibility(View.GONE);
            courierRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN", Toast.LENGTH_SHORT).show();
            // A failed request leaves the shimmer showing and the list hidden; the only feedback
            // is the Toast.
            courierShimmer.setVisibility(View.VISIBLE);
            courierRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // This action value is the only thing that sets this request apart from the other
                // list screens' requests.
                map.put("action", "courier");
                return map;
            }
        };

        // A fresh queue is built per call and not kept.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

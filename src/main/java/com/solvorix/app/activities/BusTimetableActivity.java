/*
 * Lists bus or train timetable posts fetched from the server and filters them as the user types.
 * The static type field picks the list. An incoming "type" extra overwrites it, otherwise the last
 * value stays. It sets the title, is sent as the request action and is stored in every model
 * built. onCreate binds the views, starts retrieveData and then wires the search box to
 * filteredText. The response handler fills busList, creates the adapter and swaps the shimmer
 * placeholder for the list.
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
import com.solvorix.app.adapters.BusTimetableAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.BusTimetableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTimetableActivity extends AppCompatActivity {
    // the adapter restarts this screen without extras: the list shown last stays
    public static String type = "busTimetable";

    private ShimmerFrameLayout busShimmer;
    private RecyclerView busRecyclerView;
    private SearchView busSearchView;

    private List<BusTimetableModel> busList;
    private BusTimetableAdapter busAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_timetable);

        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        // Any type other than "busTimetable" gets the train title.
        setTitle(type.equals("busTimetable") ? "বাসের সময়সূচি" : "ট্রেনের সময়সূচি");

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        busShimmer = findViewById(R.id.busShimmer);
        busSearchView = findViewById(R.id.busSearchView);
        busRecyclerView = findViewById(R.id.busRecyclerView);

        busRecyclerView.setHasFixedSize(true);
        busList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout together with stack-from-end puts the last element of busList at the top,
        // so the server's last row is shown first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        busRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        busSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change filters the full busList again rather than the previous result, so
                // deleting characters brings items back.
                filteredText(newText);
                return true;
            }
        });
    }

    /**
     * An item is kept when the lower-cased query is a substring of its lower-cased description.
     * For example, the query "dhaka" keeps "Dhaka - Rajshahi". An empty query keeps every item.
     */
    private void filteredText(String text) {
        List<BusTimetableModel> filteredBusList = new ArrayList<>();
        for (BusTimetableModel item : busList) {
            if (item.getDes().toLowerCase().contains(text.toLowerCase())) {
                filteredBusList.add(item);
            }

            busAdapter.getFilteredList(filteredBusList);
        }
    }

    private void retrieveData() {
        // This screen posts to ads_list.php like the other list screens here. The "action" value
        // from getParams tells the server which list to return.
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // Every field is read with getString, so a row missing any key throws
                // JSONException, which ends the loop. Rows parsed before that row stay in busList.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The type stored in each model comes from the static field, not from the row.
                    busList.add(new BusTimetableModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("des"),
                            jsonObject.getString("number"),
                            jsonObject.getString("photo"),
                            type,
                            jsonObject.getString("status"),
                            jsonObject.getString("post_time"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is created even after a parse error, so any rows parsed so far are
            // shown. An empty response gives an empty list.
            busAdapter = new BusTimetableAdapter(busList);
            busRecyclerView.setAdapter(busAdapter);
            busShimmer.setVisibility(View.GONE);
            busRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN", Toast.LENGTH_SHORT).show();
            // On a network or server error the shimmer stays on and the list stays hidden. No
            // retry is made.
            busShimmer.setVisibility(View.VISIBLE);
            busRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", type);
                return map;
            }
        };

        // A new request queue is created on every call; none is kept in a field.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

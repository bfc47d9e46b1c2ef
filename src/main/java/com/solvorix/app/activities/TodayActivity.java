/*
 * Loads items from the server's ads_list.php endpoint with action "today" and shows them in a
 * reversed RecyclerView behind a shimmer placeholder. It also filters the items as the user types
 * in a SearchView. onCreate wires the views and starts one request. The response callback builds
 * the adapter, so the search box does nothing until that response arrives. Each filter pass reads
 * the full todayList and hands the adapter a new subset, leaving todayList itself untouched.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.google.android.material.snackbar.Snackbar;
import com.solvorix.app.R;
import com.solvorix.app.adapters.TodayAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.TodayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayActivity extends AppCompatActivity {
    private ShimmerFrameLayout todayShimmer;
    private RecyclerView todayRecyclerView;
    private SearchView todaySearchView;
    private RelativeLayout mainLay;
    /**
     * Kept as a field so the action lambda below can dismiss the same Snackbar it is attached to.
     */
    private Snackbar snackbar;

    /**
     * Holds the full, unfiltered result of the request; filteredText searches this list rather
     * than the adapter's current subset.
     */
    private List<TodayModel> todayList;
    private TodayAdapter todayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        todayShimmer = findViewById(R.id.todayShimmer);
        todaySearchView = findViewById(R.id.todaySearchView);
        todayRecyclerView = findViewById(R.id.todayRecyclerView);
        mainLay = findViewById(R.id.mainLay);

        todayRecyclerView.setHasFixedSize(true);
        todayList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout combined with stack-from-end draws the last list element at the top,
        // while the list still starts at the top of the screen.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        todayRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        todaySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

    private void filteredText(String text) {
        // The adapter exists only after the server responds, so typing before then is ignored
        // instead of dereferencing null.
        if (todayAdapter == null) return;
        List<TodayModel> filteredTodayList = new ArrayList<>();
        for (TodayModel item : todayList) {
            // Case-insensitive substring match on title or description. An empty query matches
            // every item, which restores the full list.
            if (item.getNewsTitle().toLowerCase().contains(text.toLowerCase())
                    || item.getNewsDes().toLowerCase().contains(text.toLowerCase())) {
                filteredTodayList.add(item);
            }
        }
        todayAdapter.getFilteredList(filteredTodayList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        // Volley delivers both callbacks on the main thread, so views can be changed directly
        // here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    todayList.add(new TodayModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("title"),
                            jsonObject.getString("des"),
                            jsonObject.getString("date"),
                            jsonObject.getString("image")));
                }
            } catch (JSONException e) {
                // On malformed JSON, the items parsed before the failing element stay in the list
                // and are still shown below.
                e.printStackTrace();
            }
            // The adapter is created here rather than in onCreate, which is why filteredText
            // checks it for null.
            todayAdapter = new TodayAdapter(todayList);
            todayRecyclerView.setAdapter(todayAdapter);
            todayShimmer.setVisibility(View.GONE);
            todayRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            // On failure the shimmer stays on and the list stays hidden. There is no retry, so the
            // screen keeps its loading look.
            todayShimmer.setVisibility(View.VISIBLE);
            todayRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "today");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

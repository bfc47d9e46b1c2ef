/*
 * Lists parlar entries fetched from the server and narrows them as the user types. onCreate
 * attaches the adapter to the empty list. retrieveData posts action "parlar", fills the list from
 * the JSON reply, then hands the full list to the adapter and swaps the shimmer for the list.
 * filteredText scans that same list on each keystroke. A server error shows a snackbar and leaves
 * the shimmer showing.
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
import com.solvorix.app.adapters.ParlarAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.ParlarModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParlarActivity extends AppCompatActivity {
    private ShimmerFrameLayout parlarShimmer;
    private RecyclerView parlarRecyclerView;
    private SearchView parlarSearchView;

    private List<ParlarModel> parlarList;
    private ParlarAdapter parlarAdapter;
    private RelativeLayout mainLay;
    /**
     * Kept in a field so the snackbar's OK action can dismiss the same instance.
     */
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parlar);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        parlarShimmer = findViewById(R.id.parlarShimmer);
        parlarSearchView = findViewById(R.id.parlarSearchView);
        parlarRecyclerView = findViewById(R.id.parlarRecyclerView);
        mainLay = findViewById(R.id.mainLay);

        parlarRecyclerView.setHasFixedSize(true);
        parlarList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout puts the last received entry at the top, and stacking from the end keeps
        // a short list aligned to the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        parlarRecyclerView.setLayoutManager(linearLayoutManager);
        // Attached before data arrives so filtering never meets a null adapter; before the reply,
        // a search just yields an empty result.
        parlarAdapter = new ParlarAdapter(parlarList);
        parlarRecyclerView.setAdapter(parlarAdapter);

        retrieveData();

        parlarSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false defers submission to the SearchView default; results already
                // update on each change.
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
     * An item matches when the lowercased query is a substring of its lowercased name, upazila or
     * address. The checks short-circuit, so each item is added at most once. An empty query
     * matches every item and restores the full list.
     */
    private void filteredText(String text) {
        List<ParlarModel> filteredParlarList = new ArrayList<>();
        for (ParlarModel item : parlarList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())
                    || item.getUpazila().toLowerCase().contains(text.toLowerCase())
                    || item.getAddress().toLowerCase().contains(text.toLowerCase())) {
                filteredParlarList.add(item);
            }
        }
        parlarAdapter.getFilteredList(filteredParlarList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // Parsing halts at a non-array reply or at the first entry lacking any of the
                // thirteen keys; earlier entries stay in the list.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    parlarList.add(new ParlarModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("upazila"),
                            jsonObject.getString("address"),
                            jsonObject.getString("service"),
                            jsonObject.getString("time"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("post_time"),
                            jsonObject.getString("status")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passing the whole list shows every loaded entry, regardless of any text already
            // typed in the search box.
            parlarAdapter.getFilteredList(parlarList);
            parlarShimmer.setVisibility(View.GONE);
            parlarRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            // The shimmer stays visible after an error, and no retry is made.
            parlarShimmer.setVisibility(View.VISIBLE);
            parlarRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Posted to the same ads_list.php URL the other list screens use, with this action
                // value.
                map.put("action", "parlar");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

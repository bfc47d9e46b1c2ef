/*
 * Shows lawyer listings from the server with a search over name, court and upazila. onCreate sets
 * up the banner ad and a reversed list layout, then calls retrieveData. retrieveData posts
 * action=lawyer to ads_list.php, builds a LawyerModel per JSON object, and only then creates
 * lawyerAdapter over lawyerList. Each change in the search view builds a filtered copy of
 * lawyerList and passes it to the adapter. A failed request is reported with a toast rather than a
 * snackbar.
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
import com.solvorix.app.adapters.LawyerAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.LawyerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerActivity extends AppCompatActivity {
    private ShimmerFrameLayout lawyerShimmer;
    private SearchView lawyerSearchView;
    private RecyclerView lawyerRecyclerView;

    /**
     * Filled once from the response. Filtering copies matches out of it and never removes entries.
     */
    private List<LawyerModel> lawyerList;
    private LawyerAdapter lawyerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawyer);

        Admob.setBanner(findViewById(R.id.showBanner), getApplicationContext());

        lawyerShimmer = findViewById(R.id.lawyerShimmer);
        lawyerSearchView = findViewById(R.id.lawyerSearchView);
        lawyerRecyclerView = findViewById(R.id.lawyerRecyclerView);

        lawyerRecyclerView.setHasFixedSize(true);
        lawyerList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setReverseLayout(true);
        // The last lawyer in the server's array appears at the top, so entries P, Q, R display as
        // R, Q, P.
        linearLayoutManager.setStackFromEnd(true);
        lawyerRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        lawyerSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Refilters on every keystroke; returning true marks the change as handled.
                filteredText(newText);
                return true;
            }
        });
    }

    private void filteredText(String text) {
        List<LawyerModel> filteredList = new ArrayList<>();
        for (LawyerModel item : lawyerList) {
            // Case-insensitive substring tests in the order name, court, upazila. The else-if
            // chain adds each lawyer at most once even when several fields match, and an empty
            // query keeps everyone. For example, "high" matches a court "High Court".
            if (item.getLawyerName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else if (item.getLawyerCourt().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else if (item.getLawyerUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        // Called once after the loop with the complete result. The full list stays in lawyerList
        // for later queries.
        lawyerAdapter.getFilteredList(filteredList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // A response that is not a JSON array throws here and skips the loop; the adapter
                // is still created below.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws on the first missing key, ending the loop with earlier
                    // lawyers kept. The argument order must match the LawyerModel constructor,
                    // since every argument is a String.
                    lawyerList.add(new LawyerModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("court"),
                            jsonObject.getString("chamber"),
                            jsonObject.getString("upazila"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("post_time"),
                            jsonObject.getString("status")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure, so any successful HTTP response hides the shimmer.
            lawyerAdapter = new LawyerAdapter(lawyerList);
            lawyerRecyclerView.setAdapter(lawyerAdapter);
            lawyerShimmer.setVisibility(View.GONE);
            lawyerRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // On failure the shimmer stays visible as a placeholder and the list is hidden;
            // nothing retries.
            Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            lawyerShimmer.setVisibility(View.VISIBLE);
            lawyerRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The only form field sent. The value lawyer separates this request from the other
                // screens' calls to ads_list.php.
                map.put("action", "lawyer");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

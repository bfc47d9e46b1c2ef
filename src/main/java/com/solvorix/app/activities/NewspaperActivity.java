/*
 * Shows a three-column grid of newspaper entries fetched once when the screen opens. onCreate
 * prepares the views and an empty list. retrieveData posts action "newspaper", parses the JSON
 * array into that list, attaches a new adapter and swaps the shimmer placeholder for the grid. On
 * failure it shows a snackbar and keeps the shimmer.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.solvorix.app.R;
import com.solvorix.app.adapters.NewspaperAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.NewspaperModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewspaperActivity extends AppCompatActivity {
    private ShimmerFrameLayout newspaperShimmer;
    private RecyclerView newspaperRecyclerView;
    private RelativeLayout mainLay;
    /**
     * Held in a field so the snackbar's own OK action can dismiss this same instance.
     */
    private Snackbar snackbar;

    private List<NewspaperModel> newspaperList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspaper);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        newspaperShimmer = findViewById(R.id.newspaperShimmer);
        newspaperRecyclerView = findViewById(R.id.newspaperRecyclerView);
        mainLay = findViewById(R.id.mainLay);

        newspaperRecyclerView.setHasFixedSize(true);
        newspaperList = new ArrayList<>();
        newspaperRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

        retrieveData();
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // A reply that is not a JSON array, or an entry missing id, photo or link, stops
                // parsing; entries read before that stay in the list and are still shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    newspaperList.add(new NewspaperModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("link")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is attached only here, after the response, so the grid has no adapter
            // until the server replies.
            newspaperRecyclerView.setAdapter(new NewspaperAdapter(newspaperList));
            newspaperShimmer.setVisibility(View.GONE);
            newspaperRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            // On error the loading placeholder stays in place of the grid, and nothing here
            // retries the request.
            newspaperShimmer.setVisibility(View.VISIBLE);
            newspaperRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Sent as a form field; the other list screens post to the same ads_list.php URL
                // with a different action value.
                Map<String, String> map = new HashMap<>();
                map.put("action", "newspaper");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

/*
 * Lists nursery entries from the server with live search, and lets moderators open a dialog
 * listing banners. onCreate attaches an adapter over the empty list up front, then fires two
 * independent requests. retrieveData fills the list, and checkModerator shows the delete-banner
 * button only if the admin-check reply matches. Tapping that button builds a dialog and stores its
 * recycler view and shimmer in fields before retrieveBanner loads the banner list into them.
 */
package com.solvorix.app.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.solvorix.app.R;
import com.solvorix.app.adapters.NurseryAdapter;
import com.solvorix.app.adapters.NurserysliderAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.NurseryModel;
import com.solvorix.app.models.SliderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NurseryActivity extends AppCompatActivity {
    private ShimmerFrameLayout nurseryShimmer;
    private RecyclerView nurseryRecyclerView;
    private SearchView nurserySearchView;
    /**
     * Hidden unless checkModerator's reply matches; its click opens the banner dialog.
     */
    private FloatingActionButton deleteBannerFAB;

    private List<NurseryModel> nurseryList;
    private NurseryAdapter nurseryAdapter;
    private RelativeLayout mainLay;
    private Snackbar snackbar;

    /**
     * These four fields are reassigned each time the banner dialog opens and then refer to that
     * dialog's views and data.
     */
    private RecyclerView recyclerViewIS;
    private ShimmerFrameLayout bannerShimmerIS;
    private List<SliderModel> sliderList;
    private AlertDialog bannerAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nursery);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        nurseryShimmer = findViewById(R.id.nurseryShimmer);
        nurserySearchView = findViewById(R.id.nurserySearchView);
        nurseryRecyclerView = findViewById(R.id.nurseryRecyclerView);
        deleteBannerFAB = findViewById(R.id.deleteBannerFAB);
        mainLay = findViewById(R.id.mainLay);

        nurseryRecyclerView.setHasFixedSize(true);
        nurseryList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        nurseryRecyclerView.setLayoutManager(linearLayoutManager);
        // Created before any data arrives, so filteredText and the response handler can always
        // call it without a null check.
        nurseryAdapter = new NurseryAdapter(nurseryList);
        nurseryRecyclerView.setAdapter(nurseryAdapter);

        // The two requests run independently and may complete in either order; neither reads what
        // the other sets.
        retrieveData();
        checkModerator();

        nurserySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        deleteBannerFAB.setOnClickListener(view -> deleteBannerDialog());
    }

    /**
     * Case-insensitive substring match on name or address against the full nurseryList, so typing
     * "road" keeps an entry whose address is "Station Road". An empty query keeps every item, so
     * clearing the search restores the whole list.
     */
    private void filteredText(String text) {
        List<NurseryModel> filteredNurseryList = new ArrayList<>();
        for (NurseryModel item : nurseryList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())
                    || item.getAddress().toLowerCase().contains(text.toLowerCase())) {
                filteredNurseryList.add(item);
            }
        }
        nurseryAdapter.getFilteredList(filteredNurseryList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // A malformed reply, or an entry missing any of the ten keys, ends parsing;
                // entries already added remain.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    nurseryList.add(new NurseryModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("address"),
                            jsonObject.getString("number"),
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
            // The full list is passed as the filter result, which shows everything loaded
            // regardless of text already in the search box.
            nurseryAdapter.getFilteredList(nurseryList);
            nurseryShimmer.setVisibility(View.GONE);
            nurseryRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            // On error the shimmer stays and the list stays hidden; the request is not retried.
            nurseryShimmer.setVisibility(View.VISIBLE);
            nurseryRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "nursery");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void checkModerator() {
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String loginNumber = loginSP.getString("number", "");
        String loginPassword = loginSP.getString("password", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.ADMIN_CHECK), response -> {
            // The reply must equal the number twice and then the password twice; for example,
            // number "12" and password "ab" require "1212abab". Anything else, or an error that is
            // only logged, leaves the button hidden.
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                deleteBannerFAB.setVisibility(View.VISIBLE);
            }
        }, error -> Log.d("adminCheck", error.toString())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The same action, number and password fields that the main screen's admin check
                // sends.
                map.put("action", "action");
                map.put("number", loginNumber);
                map.put("password", loginPassword);
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void deleteBannerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies its own container for this view.
        View view = getLayoutInflater().inflate(R.layout.slider_dialog, null);
        builder.setView(view);

        recyclerViewIS = view.findViewById(R.id.recyclerViewIS);
        bannerShimmerIS = view.findViewById(R.id.bannerShimmerIS);

        // Must run after the two findViewById calls above, since retrieveBanner immediately sets a
        // layout manager on recyclerViewIS.
        retrieveBanner();

        // The dialog is shown straight away; the banner request completes asynchronously and fills
        // it later.
        bannerAlertDialog = builder.create();
        bannerAlertDialog.show();
    }

    private void retrieveBanner() {
        // A fresh list for each opening, so banners from an earlier opening are not repeated.
        sliderList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewIS.setLayoutManager(linearLayoutManager);

        // Uses the separate BANNER_LIST URL but sends the same "nursery" action value as
        // retrieveData.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BANNER_LIST), response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    sliderList.add(new SliderModel(jsonObject.getString("id"), jsonObject.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each successful reply attaches a new adapter over this opening's list.
            recyclerViewIS.setAdapter(new NurserysliderAdapter(sliderList));
            bannerShimmerIS.setVisibility(View.GONE);
            recyclerViewIS.setVisibility(View.VISIBLE);
        }, error -> {
            // On failure the dialog stays open with its shimmer showing and no list.
            Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            bannerShimmerIS.setVisibility(View.VISIBLE);
            recyclerViewIS.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "nursery");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

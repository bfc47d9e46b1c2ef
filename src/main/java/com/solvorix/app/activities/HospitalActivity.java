/*
 * Offers a banner-list dialog to users whom the server confirms as administrators. onCreate reads
 * the saved login number and password from the loginInfo preferences and posts them to the
 * ADMIN_CHECK URL. The delete-banner button becomes visible only if the reply matches the expected
 * string. Tapping the button inflates the slider dialog, stores its list and shimmer views in
 * fields, starts retrieveBanner and shows the dialog. The banner request completes after the
 * dialog is already on screen and fills the list in place.
 */
package com.solvorix.app.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvorix.app.R;
import com.solvorix.app.adapters.HospitalsliderAdapter;
import com.solvorix.app.models.SliderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalActivity extends AppCompatActivity {
    private FloatingActionButton deleteBannerFAB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);

        deleteBannerFAB = findViewById(R.id.deleteBannerFAB);
        deleteBannerFAB.setOnClickListener(view -> deleteBannerDialog());

        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        // Both values are null when no login was stored.
        String loginNumber = loginSP.getString("number", null);
        String loginPassword = loginSP.getString("password", null);

        StringRequest checkRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.ADMIN_CHECK), response -> {
            // The reply must equal the number twice followed by the password twice. For number 123
            // and password ab, the expected text is 123123abab; any other reply leaves the button
            // hidden.
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                deleteBannerFAB.setVisibility(View.VISIBLE);
            }
        }, error -> {
            // A failed check is only logged; the button keeps the visibility set in the layout.
            Log.d("adminCheck", error.toString());
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "action");
                map.put("number", loginNumber);
                map.put("password", loginPassword);
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(checkRequest);
    }

    /**
     * These views belong to the most recently opened dialog; each call to deleteBannerDialog
     * overwrites them.
     */
    private RecyclerView recyclerViewIS;
    private ShimmerFrameLayout bannerShimmerIS;
    private List<SliderModel> sliderList;

    private void deleteBannerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated without a parent because the dialog supplies its own container when shown.
        View view = getLayoutInflater().inflate(R.layout.slider_dialog, null);
        builder.setView(view);

        recyclerViewIS = view.findViewById(R.id.recyclerViewIS);
        bannerShimmerIS = view.findViewById(R.id.bannerShimmerIS);

        // Started before show. The response is delivered later on the main thread, by which time
        // the dialog is displayed, and it writes into the views captured above.
        retrieveBanner();

        builder.create().show();
    }

    private void retrieveBanner() {
        // A fresh list for each opening, so reopening the dialog does not append the banners a
        // second time.
        sliderList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Same reversed layout as the activity lists: the last banner in the server's array
        // appears first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewIS.setLayoutManager(linearLayoutManager);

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
            // Built even when parsing failed partway, showing the banners parsed so far.
            recyclerViewIS.setAdapter(new HospitalsliderAdapter(sliderList));
            bannerShimmerIS.setVisibility(View.GONE);
            recyclerViewIS.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            bannerShimmerIS.setVisibility(View.VISIBLE);
            recyclerViewIS.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The only parameter sent. Its value separates this request from the hotel
                // screen's banner request to the same URL.
                params.put("action", "hospital");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

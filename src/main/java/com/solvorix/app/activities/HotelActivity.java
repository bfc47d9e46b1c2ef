/*
 * Lists hotel posts fetched from the server with a live search, and offers a banner dialog to
 * administrators only. Unlike the other list screens, onCreate attaches hotelAdapter to an empty
 * hotelList immediately, so filtering works before data arrives; retrieveData later fills that
 * same list and pushes it to the adapter. checkModerator runs alongside it, posting the saved
 * login to ADMIN_CHECK and revealing the delete-banner button when the reply matches. The button
 * opens a dialog whose list is filled asynchronously by retrieveBanner from BANNER_LIST.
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
import com.solvorix.app.adapters.HotelAdapter;
import com.solvorix.app.adapters.HotelsliderAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.HotelModel;
import com.solvorix.app.models.SliderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelActivity extends AppCompatActivity {
    private ShimmerFrameLayout hotelShimmer;
    private RecyclerView hotelRecyclerView;
    private SearchView hotelSearchView;
    private FloatingActionButton deleteBannerFAB;

    /**
     * Shared with hotelAdapter from the start. The response handler adds to this same instance
     * rather than replacing it.
     */
    private List<HotelModel> hotelList;
    private HotelAdapter hotelAdapter;
    private RelativeLayout mainLay;
    private Snackbar snackbar;

    /**
     * Views of the currently open banner dialog, reassigned each time it opens.
     */
    private RecyclerView recyclerViewIS;
    private ShimmerFrameLayout bannerShimmerIS;
    private List<SliderModel> sliderList;
    private AlertDialog bannerAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        hotelShimmer = findViewById(R.id.hotelShimmer);
        hotelSearchView = findViewById(R.id.hotelSearchView);
        hotelRecyclerView = findViewById(R.id.hotelRecyclerView);
        deleteBannerFAB = findViewById(R.id.deleteBannerFAB);
        mainLay = findViewById(R.id.mainLay);

        hotelRecyclerView.setHasFixedSize(true);
        hotelList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Shows the last element of the server's array at the top, so entries X, Y, Z display as
        // Z, Y, X.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        hotelRecyclerView.setLayoutManager(linearLayoutManager);
        // Created before any data exists, so filteredText never finds a null adapter. Until the
        // response arrives it shows an empty list.
        hotelAdapter = new HotelAdapter(hotelList);
        hotelRecyclerView.setAdapter(hotelAdapter);

        // The two requests are sent independently, and their responses may arrive in either order.
        retrieveData();
        checkModerator();

        hotelSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters; returning true marks the change as consumed.
                filteredText(newText);
                return true;
            }
        });

        deleteBannerFAB.setOnClickListener(view -> deleteBannerDialog());
    }

    private void filteredText(String text) {
        List<HotelModel> filteredHotelList = new ArrayList<>();
        for (HotelModel item : hotelList) {
            // Matches name or address case-insensitively, and an empty query keeps every hotel.
            // Typing "lake" keeps a hotel whose address is "Lake Road".
            if (item.getName().toLowerCase().contains(text.toLowerCase())
                    || item.getAddress().toLowerCase().contains(text.toLowerCase())) {
                filteredHotelList.add(item);
            }
        }
        // The adapter receives a new list each time while hotelList keeps all entries, so deleting
        // characters widens the result again.
        hotelAdapter.getFilteredList(filteredHotelList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A missing key makes getString throw, which stops parsing at that element;
                    // earlier hotels are kept.
                    hotelList.add(new HotelModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("address"),
                            jsonObject.getString("number"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("time"),
                            jsonObject.getString("status")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hands the full list to the adapter, which redraws with the loaded entries. Any
            // search text typed before loading is not reapplied here.
            hotelAdapter.getFilteredList(hotelList);
            hotelShimmer.setVisibility(View.GONE);
            hotelRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // The dismiss action reads the snackbar field, which is assigned by the time the user
            // can tap OK.
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            // On failure the shimmer remains as the only content; no retry is scheduled.
            hotelShimmer.setVisibility(View.VISIBLE);
            hotelRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Sent as a form field. The value hotel is the only thing distinguishing this list
                // request from the other screens' calls to ads_list.php.
                map.put("action", "hotel");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void checkModerator() {
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        // Empty strings are the defaults, so with no stored login the expected reply becomes the
        // empty string.
        String loginNumber = loginSP.getString("number", "");
        String loginPassword = loginSP.getString("password", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.ADMIN_CHECK), response -> {
            // The expected reply is the number twice, then the password twice. For number 55 and
            // password k it is 5555kk, and only an exact match shows the button.
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                deleteBannerFAB.setVisibility(View.VISIBLE);
            }
        }, error -> Log.d("adminCheck", error.toString())) {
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
        requestQueue.add(stringRequest);
    }

    private void deleteBannerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with no parent; the dialog attaches it when shown.
        View view = getLayoutInflater().inflate(R.layout.slider_dialog, null);
        builder.setView(view);

        recyclerViewIS = view.findViewById(R.id.recyclerViewIS);
        bannerShimmerIS = view.findViewById(R.id.bannerShimmerIS);

        // Starts loading before the dialog appears. The response fills recyclerViewIS, which by
        // then belongs to the shown dialog.
        retrieveBanner();

        // Kept in a field so the dialog instance stays reachable after this method returns.
        bannerAlertDialog = builder.create();
        bannerAlertDialog.show();
    }

    private void retrieveBanner() {
        // Reset each time so reopening the dialog does not duplicate banners.
        sliderList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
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
            // Built even after a partial parse, showing the banners read before the failure.
            recyclerViewIS.setAdapter(new HotelsliderAdapter(sliderList));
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
                // The same action value as the hotel list request, sent here to the BANNER_LIST
                // URL instead.
                params.put("action", "hotel");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

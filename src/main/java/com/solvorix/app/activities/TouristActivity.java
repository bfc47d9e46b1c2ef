/*
 * Lists tourist places fetched from ads_list.php with action "tourist" and filters them by name or
 * upazila. When the server's reply matches a string built from the saved login, it also shows a
 * button that opens a dialog of banner images. The list adapter is created once in onCreate around
 * touristList. retrieveData refills that same list on every onResume, so returning to the screen
 * reloads it without duplicating rows. checkModerator runs once per creation and only changes the
 * button's visibility. The dialog path, deleteBannerDialog then retrieveBanner, loads its own list
 * into fields that are replaced each time the dialog opens.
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
import com.solvorix.app.adapters.TouristAdapter;
import com.solvorix.app.adapters.TouristsliderAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.TouristModel;
import com.solvorix.app.models.SliderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristActivity extends AppCompatActivity {
    private ShimmerFrameLayout touristShimmer;
    private RecyclerView touristRecyclerView;
    private SearchView touristSearchView;
    /**
     * Hidden until checkModerator gets a matching reply; a click on it opens the banner dialog.
     */
    private FloatingActionButton deleteBannerFAB;

    /**
     * The adapter is constructed with this same list, and retrieveData clears and refills it in
     * place.
     */
    private List<TouristModel> touristList;
    private TouristAdapter touristAdapter;
    private RelativeLayout mainLay;
    private Snackbar snackbar;

    /**
     * These four fields belong to the banner dialog and are reassigned each time it opens.
     * retrieveBanner relies on recyclerViewIS and bannerShimmerIS already being set.
     */
    private RecyclerView recyclerViewIS;
    private ShimmerFrameLayout bannerShimmerIS;
    private List<SliderModel> sliderList;
    private AlertDialog bannerAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        touristShimmer = findViewById(R.id.touristShimmer);
        touristSearchView = findViewById(R.id.touristSearchView);
        touristRecyclerView = findViewById(R.id.touristRecyclerView);
        deleteBannerFAB = findViewById(R.id.deleteBannerFAB);
        mainLay = findViewById(R.id.mainLay);

        touristRecyclerView.setHasFixedSize(true);
        touristList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        touristRecyclerView.setLayoutManager(linearLayoutManager);
        // Unlike TodayActivity and UserActivity, this screen attaches its adapter before any data
        // arrives, so filteredText needs no null check.
        touristAdapter = new TouristAdapter(touristList);
        touristRecyclerView.setAdapter(touristAdapter);

        // Runs once per creation. retrieveData instead runs on every resume, including the first
        // resume right after onCreate, and that first resume does the initial load.
        checkModerator();

        touristSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

    @Override
    protected void onResume() {
        super.onResume();
        retrieveData();
    }

    private void filteredText(String text) {
        List<TouristModel> filteredTouristList = new ArrayList<>();
        // Matches the query case-insensitively against name or upazila across the full list. An
        // empty query passes every item and restores the list.
        for (TouristModel item : touristList) {
            if (item.getTouristName().toLowerCase().contains(text.toLowerCase())
                    || item.getTouristUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredTouristList.add(item);
            }
        }
        // Only the adapter receives the subset; touristList is not modified here, so the next
        // query again starts from all items.
        touristAdapter.getFilteredList(filteredTouristList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            // Clearing before parsing stops repeated onResume loads from appending a second copy
            // of every row.
            touristList.clear();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Reads twelve string fields per element. A missing key throws JSONException
                    // and stops parsing at that element, but the elements already added are kept.
                    touristList.add(new TouristModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("touristName"),
                            jsonObject.getString("touristUpazila"),
                            jsonObject.getString("touristDetails"),
                            jsonObject.getString("touristVisitingPlace"),
                            jsonObject.getString("touristHowToGo"),
                            jsonObject.getString("touristEntryFee"),
                            jsonObject.getString("touristTimetable"),
                            jsonObject.getString("touristWarning"),
                            jsonObject.getString("touristNumber"),
                            jsonObject.getString("touristImage"),
                            jsonObject.getString("user_number")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hands the adapter the full reloaded list. Any query typed earlier is not reapplied.
            touristAdapter.getFilteredList(touristList);
            touristShimmer.setVisibility(View.GONE);
            touristRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            // On failure the shimmer comes back and the list is hidden, even if an earlier resume
            // had already loaded rows.
            touristShimmer.setVisibility(View.VISIBLE);
            touristRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "tourist");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void checkModerator() {
        // Reads the number and password saved under loginInfo. With no saved login, both values
        // are empty strings and are still sent.
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String loginNumber = loginSP.getString("number", "");
        String loginPassword = loginSP.getString("password", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.ADMIN_CHECK), response -> {
            // The button appears only when the reply equals the number written twice followed by
            // the password written twice. For example, number 123 and password ab expect the reply
            // 123123abab. Any other reply leaves the button hidden.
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
        View view = getLayoutInflater().inflate(R.layout.slider_dialog, null);
        builder.setView(view);

        recyclerViewIS = view.findViewById(R.id.recyclerViewIS);
        bannerShimmerIS = view.findViewById(R.id.bannerShimmerIS);

        // Started before the dialog is shown; the response fills recyclerViewIS later, when the
        // dialog is already on screen.
        retrieveBanner();

        bannerAlertDialog = builder.create();
        bannerAlertDialog.show();
    }

    private void retrieveBanner() {
        // A fresh list for each opening of the dialog, so entries from an earlier opening are not
        // carried over.
        sliderList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewIS.setLayoutManager(linearLayoutManager);

        // Uses the BANNER_LIST URL with action "tourist"; each element supplies only an id and a
        // photo.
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
            // A new TouristsliderAdapter is built on every response, because this list and this
            // RecyclerView belong to the dialog that was just opened.
            recyclerViewIS.setAdapter(new TouristsliderAdapter(sliderList));
            bannerShimmerIS.setVisibility(View.GONE);
            recyclerViewIS.setVisibility(View.VISIBLE);
        }, error -> {
            // On failure the dialog stays open with its shimmer showing, and a short toast is the
            // only message.
            Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            bannerShimmerIS.setVisibility(View.VISIBLE);
            recyclerViewIS.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "tourist");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

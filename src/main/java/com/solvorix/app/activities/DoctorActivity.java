/*
 * Lists doctors fetched from the server under a four-column grid of fixed specialty tiles and
 * filters them as the user types. A search term can arrive through the static searchText. onCreate
 * copies it into diseaseText and clears it, hides the tiles when it is set, and puts it into the
 * search box once the list has loaded, so the filter runs on real data. Data moves from the
 * request to the response handler, then into doctorList and DoctorAdapter. filteredText works only
 * after the adapter exists. adminCheck shows a button whose dialog lists banners loaded by
 * retrieveBanner.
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
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.solvorix.app.adapters.DiseaseAdapter;
import com.solvorix.app.adapters.DoctorAdapter;
import com.solvorix.app.adapters.DoctorsliderAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.DiseaseModel;
import com.solvorix.app.models.DoctorModel;
import com.solvorix.app.models.SliderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorActivity extends AppCompatActivity {
    /**
     * The search term is passed in through this static field instead of an intent extra. onCreate
     * reads it once and resets it.
     */
    public static String searchText = "";

    private ShimmerFrameLayout doctorShimmer;
    private RecyclerView doctorRecyclerView, diseaseRecyclerView;
    private SearchView doctorSearchView;
    private FloatingActionButton deleteBannerFAB;
    private RelativeLayout mainLay;
    private Snackbar snackbar;

    private List<DoctorModel> doctorList;
    private DoctorAdapter doctorAdapter;
    /**
     * The term taken from searchText for this instance; an empty string means there is no preset
     * search.
     */
    private String diseaseText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        doctorShimmer = findViewById(R.id.doctorShimmer);
        doctorSearchView = findViewById(R.id.doctorSearchView);
        doctorRecyclerView = findViewById(R.id.doctorRecyclerView);
        diseaseRecyclerView = findViewById(R.id.diseaseRecyclerView);
        deleteBannerFAB = findViewById(R.id.deleteBannerFAB);
        mainLay = findViewById(R.id.mainLay);

        // a disease tile opens this screen with its title as the search
        diseaseText = searchText == null ? "" : searchText;
        // Resetting it right away means a later launch without a preset term shows all doctors and
        // the tiles.
        searchText = "";

        // The twelve specialty tiles are built locally and all use the same drawable. The grid
        // below places four per row, so they fill three rows.
        List<DiseaseModel> diseaseList = new ArrayList<>();
        diseaseList.add(new DiseaseModel("মেডিসিন", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("শিশু", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("গাইনি", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("হৃদরোগ", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("চর্ম", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("চক্ষু", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("নাক কান গলা", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("হাড়", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("দাঁত", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("মানসিক", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("কিডনি", R.drawable.doctor));
        diseaseList.add(new DiseaseModel("ডায়াবেটিস", R.drawable.doctor));
        diseaseRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        diseaseRecyclerView.setAdapter(new DiseaseAdapter(diseaseList));
        // When a preset term is present, the tiles are hidden and only the list that term will
        // filter is shown.
        if (!diseaseText.isEmpty()) {
            diseaseRecyclerView.setVisibility(View.GONE);
        }

        doctorRecyclerView.setHasFixedSize(true);
        doctorList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout with stack-from-end shows the last element of doctorList at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        doctorRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        doctorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        // The click handler is attached before adminCheck, so it is ready when the button is
        // revealed.
        deleteBannerFAB.setOnClickListener(view -> deleteBannerDialog());
        adminCheck();
    }

    private void filteredText(String text) {
        // Typing before the list response arrives does nothing, because the adapter is created
        // only in the response handler.
        if (doctorAdapter == null) return;
        List<DoctorModel> filteredDoctorList = new ArrayList<>();
        for (DoctorModel item : doctorList) {
            // An item is kept when the lower-cased query occurs in its name, specialist, disease
            // or employment. For example, a tile title that appears in a doctor's disease field
            // keeps that doctor even if the name does not match. The adapter receives the complete
            // filtered list once.
            if (item.getDoctorName().toLowerCase().contains(text.toLowerCase())
                    || item.getDoctorSpecialist().toLowerCase().contains(text.toLowerCase())
                    || item.getDoctorDisease().toLowerCase().contains(text.toLowerCase())
                    || item.getDoctorEmployment().toLowerCase().contains(text.toLowerCase())) {
                filteredDoctorList.add(item);
            }
        }
        doctorAdapter.getFilteredList(filteredDoctorList);
    }

    private void retrieveData() {
        // This screen uses the shared ads_list.php endpoint, and the "action" value "doctor" tells
        // it apart from the other screens.
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each row must have all 22 keys, including five chamber and five number
                    // fields. One missing key throws, which stops parsing at that row and keeps
                    // the doctors already added.
                    doctorList.add(new DoctorModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("specialist"),
                            jsonObject.getString("qualification"),
                            jsonObject.getString("employment"),
                            jsonObject.getString("disease"),
                            jsonObject.getString("chamber1"),
                            jsonObject.getString("chamber2"),
                            jsonObject.getString("chamber3"),
                            jsonObject.getString("chamber4"),
                            jsonObject.getString("chamber5"),
                            jsonObject.getString("number1"),
                            jsonObject.getString("number2"),
                            jsonObject.getString("number3"),
                            jsonObject.getString("number4"),
                            jsonObject.getString("number5"),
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
            // The adapter is created after a success or a parse error alike, so the rows parsed so
            // far are shown.
            doctorAdapter = new DoctorAdapter(doctorList);
            doctorRecyclerView.setAdapter(doctorAdapter);
            doctorShimmer.setVisibility(View.GONE);
            doctorRecyclerView.setVisibility(View.VISIBLE);
            if (!diseaseText.isEmpty()) {
                // setQuery with submit set to false still fires onQueryTextChange, which runs
                // filteredText now that the adapter exists. Setting the query before this point
                // would have been dropped by the null-adapter check.
                doctorSearchView.setQuery(diseaseText, false);
            }
        }, error -> {
            // The Snackbar is held in a field so its OK action can dismiss it before the long
            // timeout ends.
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            // After an error the shimmer stays on and the list stays hidden. The preset term is
            // never applied in that case.
            doctorShimmer.setVisibility(View.VISIBLE);
            doctorRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "doctor");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * The saved number and password come from the "loginInfo" preferences. Either one is null when
     * nothing has been saved.
     */
    private void adminCheck() {
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String loginNumber = loginSP.getString("number", null);
        String loginPassword = loginSP.getString("password", null);

        StringRequest checkRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.ADMIN_CHECK), response -> {
            // The button appears only when the reply equals the number twice followed by the
            // password twice. For example, number "123" and password "pw" expect "123123pwpw".
            // With nothing saved, the expected reply becomes "nullnullnullnull".
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                deleteBannerFAB.setVisibility(View.VISIBLE);
            }
        }, error -> {
            // A failed check is only logged, so the button's visibility does not change.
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
     * These fields are rebound each time deleteBannerDialog runs and are read later by
     * retrieveBanner's callbacks, so they refer to the dialog opened most recently.
     */
    private RecyclerView recyclerViewIS;
    private ShimmerFrameLayout bannerShimmerIS;
    private List<SliderModel> sliderList;

    /**
     * Inflates the dialog, binds its list and shimmer, starts the banner request and shows the
     * dialog. The request fills the visible dialog when it returns.
     */
    private void deleteBannerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.slider_dialog, null);
        builder.setView(view);

        recyclerViewIS = view.findViewById(R.id.recyclerViewIS);
        bannerShimmerIS = view.findViewById(R.id.bannerShimmerIS);

        retrieveBanner();

        builder.create().show();
    }

    private void retrieveBanner() {
        // A fresh list on each call keeps a reopened dialog from showing the previous banners
        // twice.
        sliderList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewIS.setLayoutManager(linearLayoutManager);

        // Banners come from the separate BANNER_LIST address, and the "action" value is "doctor".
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
            // DoctorsliderAdapter receives whatever banner rows were parsed before any JSON error.
            recyclerViewIS.setAdapter(new DoctorsliderAdapter(sliderList));
            bannerShimmerIS.setVisibility(View.GONE);
            recyclerViewIS.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            // On failure the dialog keeps its shimmer and shows no list.
            bannerShimmerIS.setVisibility(View.VISIBLE);
            recyclerViewIS.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "doctor");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

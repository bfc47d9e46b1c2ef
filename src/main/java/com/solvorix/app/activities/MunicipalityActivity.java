/*
 * Shows a searchable list of municipality entries loaded from the server, and reveals an add
 * button only for a saved login that the server's reply confirms. onCreate sets up the banner and
 * the list, then starts retrieveData, whose response fills municipalityModelList and creates the
 * adapter. It also posts the saved login number and password to the admin check address. The add
 * button opens the MunicipalityAdd screen and becomes visible only when that check's reply matches
 * the expected text. Search filters the loaded list across the name, union, upazila and getWord_no
 * fields.
 */
package com.solvorix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.solvorix.app.R;
import com.solvorix.app.adapters.MunicipalityAdapter;
import com.solvorix.app.admin.MunicipalityAdd;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.MunicipalityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MunicipalityActivity extends AppCompatActivity {

    private ShimmerFrameLayout shimmerFrameLayout;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private List<MunicipalityModel> municipalityModelList;
    /**
     * Kept in a field so the OK action inside the snackbar can dismiss the instance it belongs to.
     */
    private Snackbar snackbar;
    private RelativeLayout mainLay;
    private FloatingActionButton addButton;
    /**
     * Null until the list response arrives, and filteredText depends on it.
     */
    private MunicipalityAdapter municipalityAdapter;
    private AlertDialog addAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_municipality);
        //Banner
        Admob.setBanner(findViewById(R.id.showBanner),getApplicationContext());
        //initView
        shimmerFrameLayout=findViewById(R.id.mechanicShimmer);
        searchView=findViewById(R.id.mechanicSearchView);
        recyclerView=findViewById(R.id.mechanicRecyclerView);
        addButton=findViewById(R.id.mechanicAddButton);
        mainLay=findViewById(R.id.mainLay);

        recyclerView.setHasFixedSize(true);

        municipalityModelList=new ArrayList<>();
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
        // Reverse layout with stack-from-end puts the last returned entry at the top of the list.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        retrieveData();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MunicipalityAdd.class));
            }
        });
        // Reads the stored login; both values are null when nothing was saved under loginInfo.
        SharedPreferences loginSP = getSharedPreferences("loginInfo",MODE_PRIVATE);
        String loginNumber = loginSP.getString("number",null);
        String loginPassword = loginSP.getString("password",null);
        //show the add button only when the server confirms the saved login
        String url = getResources().getString(R.string.ADMIN_CHECK);
        // The URL comes from the separate ADMIN_CHECK string resource, not from BASE_URL plus a
        // file name.
        StringRequest checkRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The button shows only when the reply equals the number twice followed by
                        // the password twice: number 0171 and password ab expect "01710171abab".
                        // With no saved login the expected text becomes "nullnullnullnull", since
                        // Java string concatenation writes null as that word. Any other reply
                        // leaves the button in its layout-defined visibility.
                        if (response.equals(loginNumber+loginNumber+loginPassword+loginPassword)){
                            addButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the button keeps its layout-defined visibility.
                Log.d("adminCheck",error.toString());
            }
        })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Posts the literal value "action" as the action, along with the saved number and
                // password.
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
     * An item is kept when the query is a case-insensitive substring of any of four fields, tested
     * in order. Because of the else-if chain, an item that matches several fields is still added
     * once. An empty query keeps every item.
     */
    private void filteredText(String newText) {
        List<MunicipalityModel> filteredList = new ArrayList<>();
        for (MunicipalityModel items : municipalityModelList){
            if (items.getName().toLowerCase().contains(newText.toLowerCase())){
                filteredList.add(items);
            }else if (items.getUnion().toLowerCase().contains(newText.toLowerCase())){
                filteredList.add(items);
            }else if (items.getUpazila().toLowerCase().contains(newText.toLowerCase())){
                filteredList.add(items);
            }else if (items.getWord_no().toLowerCase().contains(newText.toLowerCase())){
                filteredList.add(items);
            }

            municipalityAdapter.getFilteredList(filteredList);
        }
    }

    private void retrieveData() {
        // Fetches from ads_list.php with action municipality and expects a JSON array whose
        // objects carry all thirteen string keys read below. A missing key throws JSONException
        // and stops the loop at that element.
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            municipalityModelList.add(new MunicipalityModel(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("name"),
                                    jsonObject.getString("number"),
                                    jsonObject.getString("designation"),
                                    jsonObject.getString("upazila"),
                                    jsonObject.getString("union_name"),
                                    jsonObject.getString("word_no"),
                                    jsonObject.getString("photo"),
                                    jsonObject.getString("user_name"),
                                    jsonObject.getString("user_photo"),
                                    jsonObject.getString("user_number"),
                                    jsonObject.getString("post_time"),
                                    jsonObject.getString("status")
                            ));
                        }
                    } catch (JSONException e) {
                        // Rows parsed before a failing element remain in the list and are still
                        // displayed.
                        e.printStackTrace();
                    }
                    // The new adapter wraps the same list instance that filteredText later reads
                    // from.
                    municipalityAdapter = new MunicipalityAdapter(municipalityModelList);
                    recyclerView.setAdapter(municipalityAdapter);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                },
                error -> {
                    // A server error shows a long snackbar whose OK action dismisses it, and
                    // leaves the shimmer visible and the list hidden.
                    snackbar=Snackbar.make(mainLay,"SERVER ERROR...",Snackbar.LENGTH_LONG)
                            .setAction("OK",new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.white));
                    snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
                    snackbar.setTextColor(getResources().getColor(R.color.white));
                    snackbar.show();
                    shimmerFrameLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "municipality");
                return map;
            }
        };
        // A fresh request queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        queue.add(request);
    }
}

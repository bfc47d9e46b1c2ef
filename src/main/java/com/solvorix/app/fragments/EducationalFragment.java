/*
 * Loads educational video entries from the server once and shows them in a list that a search box
 * filters by title. onCreateView creates the list, sets a reversed layout and starts the request.
 * The response fills educationalList and then creates the adapter. Each query change builds a
 * title-matched subset and passes it to that adapter, once the adapter exists.
 */
package com.solvorix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.EducationalAdapter;
import com.solvorix.app.models.EducationalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationalFragment extends Fragment {

    private RecyclerView videoRecyclerView;
    private SearchView videoSearchView;
    private ShimmerFrameLayout videoShimmer;
    /**
     * Every parsed entry; the filter reads it but never changes it.
     */
    private List<EducationalModel> educationalList;
    private EducationalAdapter educationalAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video, container, false);

        videoShimmer = view.findViewById(R.id.videoShimmer);
        videoSearchView = view.findViewById(R.id.videoSearchView);
        videoRecyclerView = view.findViewById(R.id.videoRecyclerView);

        // Created before retrieveData, whose callback runs later on the main thread and appends to
        // it.
        educationalList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // With stackFromEnd, the last entry parsed is shown first, at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        videoRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        videoSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filteredText(newText);
                return true;
            }
        });

        return view;
    }

    /**
     * Case-insensitive substring match on the title only. Example: "Math" and "math" both keep an
     * entry titled "Basic Maths"; an empty query keeps every entry.
     */
    private void filteredText(String s) {
        List<EducationalModel> educationalModels = new ArrayList<>();
        for (EducationalModel item : educationalList) {
            if (item.getEducationalTitle().toLowerCase().contains(s.toLowerCase())) {
                educationalModels.add(item);
            }
        }
        // The adapter is null until the response arrives, so typing before then changes nothing.
        if (educationalAdapter != null) {
            educationalAdapter.getFilteredList(educationalModels);
        }
    }

    /**
     * Posts action=educational to the list endpoint and expects a JSON array of objects with id,
     * educationalId and educationalTitle strings.
     */
    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A missing key throws and stops the loop; entries parsed before it remain.
                    educationalList.add(new EducationalModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("educationalId"),
                            jsonObject.getString("educationalTitle")
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Created even when parsing failed partway, showing only the entries parsed so far.
            educationalAdapter = new EducationalAdapter(educationalList);
            videoRecyclerView.setAdapter(educationalAdapter);
            videoShimmer.setVisibility(View.GONE);
            videoRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getContext(), "SERVER ERROR! TRY AGAIN", Toast.LENGTH_SHORT).show();
            // A network error leaves the shimmer showing instead of the list.
            videoShimmer.setVisibility(View.VISIBLE);
            videoRecyclerView.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "educational");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}

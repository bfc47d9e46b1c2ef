/*
 * Fetches donor entries from the server once, when the view is created, and shows them in a list
 * that the search box filters. onCreateView sets up the list and starts the request. The response
 * fills donorList and creates the adapter, and each later change to the query builds a subset of
 * donorList and hands it to that adapter. The shimmer placeholder is hidden once any response
 * arrives and stays visible after a network error.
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
import com.solvorix.app.adapters.DonorAdapter;
import com.solvorix.app.models.DonorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorFragment extends Fragment {

    private ShimmerFrameLayout donorShimmer;
    private SearchView donorSearchView;
    private RecyclerView donorRecyclerView;
    private DonorAdapter donorAdapter;
    /**
     * Holds every parsed entry; filtering only reads it.
     */
    private List<DonorModel> donorList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donor, container, false);

        donorShimmer = view.findViewById(R.id.donorShimmer);
        donorSearchView = view.findViewById(R.id.donorSearchView);
        donorRecyclerView = view.findViewById(R.id.donorRecyclerView);

        donorRecyclerView.setHasFixedSize(true);
        donorList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Together with stackFromEnd, this shows the last entry in donorList first, at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        donorRecyclerView.setLayoutManager(linearLayoutManager);

        // Called after donorList is created; the response is delivered later on the main thread,
        // where the list is filled.
        retrieveData();

        donorSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit keeps SearchView's default behaviour, because filtering already runs on
                // each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filteredText(s);
                return true;
            }
        });

        return view;
    }

    /**
     * Keeps entries whose group, upazila or address contains the query, ignoring case; the else-if
     * chain adds each entry at most once. Example: query "b+" keeps an entry whose group is "B+",
     * because both sides are lower-cased before the check.
     */
    private void filteredText(String text) {
        List<DonorModel> filteredDonorList = new ArrayList<>();
        for (DonorModel item : donorList) {
            if (item.getDonorGroup().toLowerCase().contains(text.toLowerCase())) {
                filteredDonorList.add(item);
            } else if (item.getDonorUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredDonorList.add(item);
            } else if (item.getDonorAddress().toLowerCase().contains(text.toLowerCase())) {
                filteredDonorList.add(item);
            }

            donorAdapter.getFilteredList(filteredDonorList);
        }
    }

    /**
     * Posts action=donor to the list endpoint and expects a JSON array of objects with the twelve
     * string keys read below.
     */
    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A missing key makes getString throw, which ends parsing; entries added
                    // before it are kept.
                    donorList.add(new DonorModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("donorName"),
                            jsonObject.getString("donorGroup"),
                            jsonObject.getString("donorNumber"),
                            jsonObject.getString("donorLastDate"),
                            jsonObject.getString("totalDonation"),
                            jsonObject.getString("donorUpazila"),
                            jsonObject.getString("donorAddress"),
                            jsonObject.getString("donorDetails"),
                            jsonObject.getString("donorPhotoUrl"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("status")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so the list shows only what was parsed.
            donorAdapter = new DonorAdapter(donorList);
            donorRecyclerView.setAdapter(donorAdapter);
            donorShimmer.setVisibility(View.GONE);
            donorRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getContext(), "SERVER ERROR...", Toast.LENGTH_SHORT).show();
            // On a network error the list stays hidden and the shimmer remains as a placeholder.
            donorShimmer.setVisibility(View.VISIBLE);
            donorRecyclerView.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "donor");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}

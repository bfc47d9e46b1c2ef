/*
 * Fetches pickup listings from the server with a Volley POST, shows a shimmer placeholder until
 * they arrive, then lists them in a RecyclerView that a SearchView filters as the user types.
 * onCreateView binds the views, starts retrieveData and wires the search listener. The response
 * callback fills pickupList and creates pickupAdapter, and filteredText later reads both.
 * Filtering works only on the in-memory list and sends no further request.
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
import com.solvorix.app.adapters.PickupAdapter;
import com.solvorix.app.models.PickupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupFragment extends Fragment {

    private RecyclerView pickupRecyclerView;
    /**
     * Full set of fetched items; filteredText always searches this list, not the adapter's current
     * subset.
     */
    private List<PickupModel> pickupList;
    /**
     * Created only in the success callback of retrieveData, so it is null until the first response
     * arrives.
     */
    private PickupAdapter pickupAdapter;
    private SearchView pickupSearchView;
    private ShimmerFrameLayout pickupShimmer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pickup, container, false);

        // Removes any views already in the container, so this fragment's view is its only child
        // once attached.
        if (container != null){
            container.removeAllViews();
        }

        pickupShimmer = view.findViewById(R.id.pickupShimmer);
        pickupSearchView = view.findViewById(R.id.pickupSearchView);
        pickupRecyclerView = view.findViewById(R.id.pickupRecyclerView);

        pickupRecyclerView.setHasFixedSize(true);

        // The request is asynchronous: Volley posts the response to the main thread, where it
        // cannot run until onCreateView returns, so pickupList created below already exists when
        // the callback adds to it.
        retrieveData();

        pickupList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout combined with stack-from-end shows the items in reverse of server order,
        // with the last element at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        pickupRecyclerView.setLayoutManager(linearLayoutManager);

        pickupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to SearchView; results are already
                // filtered on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Re-filters on each keystroke; an empty query keeps every item, since
                // contains("") is true.
                filteredText(newText);
                return true;
            }
        });

        return view;
    }

    /**
     * Matches case-insensitively against name, then upazila, then driver; the else-if chain adds
     * an item at most once even when several fields match, so "ram" keeps an item whose driver is
     * "Ramesh". The adapter gets the growing result after each item, so its last call carries the
     * complete match set; when pickupList is empty no call is made and the shown list stays as it
     * was.
     */
    private void filteredText(String s) {

        List<PickupModel> pickupModels = new ArrayList<>();

        for (PickupModel item : pickupList){
            if (item.getPickupName().toLowerCase().contains(s.toLowerCase())){
                pickupModels.add(item);
            } else if (item.getPickupUpazila().toLowerCase().contains(s.toLowerCase())){
                pickupModels.add(item);
            } else if (item.getPickupDriver().toLowerCase().contains(s.toLowerCase())){
                pickupModels.add(item);
            }

            pickupAdapter.getFilteredList(pickupModels);
        }
    }

    private void retrieveData(){
        // The listing endpoint is shared with other screens; the "action" parameter sent in
        // getParams selects pickup entries.
        String url = getResources().getString(R.string.BASE_URL)+"ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            try {
                // Expects a JSON array of objects; a missing key or malformed element throws
                // JSONException, which ends the loop but keeps the items already added.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    pickupList.add(new PickupModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("pickupName"),
                            jsonObject.getString("pickupDriver"),
                            jsonObject.getString("pickupNumber"),
                            jsonObject.getString("pickupCapacity"),
                            jsonObject.getString("pickupUpazila"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("post_time"),
                            jsonObject.getString("status")
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so a partial or empty list is still shown and the
            // shimmer hidden.
            pickupAdapter = new PickupAdapter(pickupList);
            pickupRecyclerView.setAdapter(pickupAdapter);
            pickupShimmer.setVisibility(View.GONE);
            pickupRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getContext(), "SERVER ERROR! TRY AGAIN", Toast.LENGTH_SHORT).show();
            // On a network or server error the shimmer stays visible and the list hidden; nothing
            // here schedules a retry.
            pickupShimmer.setVisibility(View.VISIBLE);
            pickupRecyclerView.setVisibility(View.GONE);
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("action","pickup");
                return map;
            }
        };
        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}

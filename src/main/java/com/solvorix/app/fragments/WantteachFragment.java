/*
 * Fetches teaching-request entries from the server with a Volley POST, shows a shimmer until they
 * arrive, then lists them in a RecyclerView that a SearchView filters as the user types.
 * onCreateView creates wantteachList, sets up the layout and starts retrieveData. The response
 * callback fills the list and creates wantteachAdapter, which filteredText then updates with
 * matches from the in-memory list.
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
import com.solvorix.app.adapters.WantteachAdapter;
import com.solvorix.app.models.WantteachModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantteachFragment extends Fragment {

    private ShimmerFrameLayout wantteachShimmer;
    private SearchView wantteachSearchView;
    private RecyclerView wantteachRecyclerView;
    /**
     * Created only in the success callback of retrieveData, so it is null until the first response
     * arrives.
     */
    private WantteachAdapter wantteachAdapter;
    /**
     * Full fetched list; filteredText always searches this, not the adapter's current subset.
     */
    private List<WantteachModel> wantteachList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wantteach, container, false);

        wantteachShimmer = view.findViewById(R.id.wantteachShimmer);
        wantteachSearchView = view.findViewById(R.id.wantteachSearchView);
        wantteachRecyclerView = view.findViewById(R.id.wantteachRecyclerView);

        wantteachRecyclerView.setHasFixedSize(true);
        // Created before retrieveData starts, so the response callback can add to it.
        wantteachList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout with stack-from-end shows entries in reverse of server order, last
        // element at the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        wantteachRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        wantteachSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView; filtering already runs on every
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Re-filters on each keystroke; an empty query keeps every item, since
                // contains("") is true.
                filteredText(s);
                return true;
            }
        });

        return view;
    }

    /**
     * Matches case-insensitively on title, then subject, then upazila; the else-if chain adds each
     * item once, so "math" keeps an item whose subject is "Mathematics". The adapter is handed the
     * growing result after each item, so its last call holds the full match set; with an empty
     * wantteachList it is not updated.
     */
    private void filteredText(String text) {
        List<WantteachModel> filteredList = new ArrayList<>();
        for (WantteachModel item : wantteachList) {
            if (item.getWantteachTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else if (item.getWantteachSubject().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else if (item.getWantteachUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }

            wantteachAdapter.getFilteredList(filteredList);
        }
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // A missing key or malformed element throws JSONException, which ends the loop but
                // keeps the items already added; the posting time is read from the "time" key.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    wantteachList.add(new WantteachModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("wantteachTitle"),
                            jsonObject.getString("wantteachClass"),
                            jsonObject.getString("wantteachSubject"),
                            jsonObject.getString("wantteachDay"),
                            jsonObject.getString("wantteachSalary"),
                            jsonObject.getString("wantteachNumber"),
                            jsonObject.getString("wantteachUpazila"),
                            jsonObject.getString("wantteachAddress"),
                            jsonObject.getString("wantteachGender"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("time"),
                            jsonObject.getString("status")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so a partial or empty list is shown and the shimmer
            // hidden.
            wantteachAdapter = new WantteachAdapter(wantteachList);
            wantteachRecyclerView.setAdapter(wantteachAdapter);
            wantteachShimmer.setVisibility(View.GONE);
            wantteachRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getContext(), "SERVER ERROR...", Toast.LENGTH_SHORT).show();
            // On failure the shimmer keeps showing and the list stays hidden; nothing here
            // retries.
            wantteachShimmer.setVisibility(View.VISIBLE);
            wantteachRecyclerView.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Selects teaching-request entries from the shared listing endpoint.
                map.put("action", "wantteach");
                return map;
            }
        };

        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}

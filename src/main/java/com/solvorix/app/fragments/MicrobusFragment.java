/*
 * Fetches microbus entries with one Volley POST and lists them in a RecyclerView, showing a
 * shimmer until the response arrives. microbusList holds every fetched row, and MicrobusAdapter is
 * created only after the response is parsed. Typing in the SearchView builds a filtered list from
 * microbusList by name, upazila or the AC field, and passes it to the adapter without changing
 * microbusList itself.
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
import com.solvorix.app.adapters.MicrobusAdapter;
import com.solvorix.app.models.MicrobusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicrobusFragment extends Fragment {

    private RecyclerView microbusRecyclerView;
    private List<MicrobusModel> microbusList;
    private MicrobusAdapter microbusAdapter;
    private SearchView microbusSearchView;
    private ShimmerFrameLayout microbusShimmer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_microbus, container, false);

        // Clears any views already in the container before this fragment's view is attached.
        if (container != null){
            container.removeAllViews();
        }

        microbusShimmer = view.findViewById(R.id.microbusShimmer);
        microbusSearchView = view.findViewById(R.id.microbusSearchView);
        microbusRecyclerView = view.findViewById(R.id.microbusRecyclerView);

        // Lets RecyclerView skip re-measuring itself when its content changes.
        microbusRecyclerView.setHasFixedSize(true);

        // Volley posts the response to the main thread after onCreateView returns, so
        // microbusList, assigned just below, exists by the time the callback appends to it.
        retrieveData();

        microbusList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // With reverse layout stacked from the end, the last list element appears at the top, so
        // the server's final row is shown first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        microbusRecyclerView.setLayoutManager(linearLayoutManager);

        microbusSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on each text change.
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
     * Case-insensitive substring match on name, then upazila, then the AC field. The else-if chain
     * adds an item only once when several fields match. For example, the query "ac" matches an
     * item whose AC field holds "AC" in any case, and an empty query matches every item.
     */
    private void filteredText(String s) {

        List<MicrobusModel> microbusModels = new ArrayList<>();

        for (MicrobusModel item : microbusList){
            if (item.getMicrobusName().toLowerCase().contains(s.toLowerCase())){
                microbusModels.add(item);
            } else if (item.getMicrobusUpazila().toLowerCase().contains(s.toLowerCase())){
                microbusModels.add(item);
            } else if (item.getMicrobusAC().toLowerCase().contains(s.toLowerCase())){
                microbusModels.add(item);
            }

            microbusAdapter.getFilteredList(microbusModels);
        }
    }

    private void retrieveData(){
        // The shared list endpoint; the "action" value "microbus" in getParams selects these rows.
        String url = getResources().getString(R.string.BASE_URL)+"ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            try {
                JSONArray jsonArray = new JSONArray(response);
                // Each row must carry all thirteen keys. getString throws on a missing one, which
                // ends the loop but keeps earlier rows, and those are still shown because the
                // adapter is set after the catch.
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    microbusList.add(new MicrobusModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("microbusName"),
                            jsonObject.getString("microbusDriver"),
                            jsonObject.getString("microbusNumber"),
                            jsonObject.getString("microbusAC"),
                            jsonObject.getString("microbusSit"),
                            jsonObject.getString("microbusUpazila"),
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
            // The adapter is built on the same list instance that filteredText reads as its
            // source.
            microbusAdapter = new MicrobusAdapter(microbusList);
            microbusRecyclerView.setAdapter(microbusAdapter);
            microbusShimmer.setVisibility(View.GONE);
            microbusRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // On error the shimmer stays visible and the list hidden; the request is not retried
            // here.
            Toast.makeText(getContext(), "SERVER ERROR! TRY AGAIN", Toast.LENGTH_SHORT).show();
            microbusShimmer.setVisibility(View.VISIBLE);
            microbusRecyclerView.setVisibility(View.GONE);
        }){
            @Override
            protected Map<String, String> getParams() {

                // Volley sends this map as the form-encoded POST body.
                Map<String, String> map = new HashMap<>();
                map.put("action","microbus");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}

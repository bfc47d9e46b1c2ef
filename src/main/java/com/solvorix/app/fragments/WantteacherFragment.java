/*
 * Fetches the records the server returns for the action wantteacher, shows them in a list, and
 * filters that list as the user types. onCreateView inflates the layout, sets up the list, starts
 * retrieveData and then attaches the search listener. retrieveData posts through Volley and parses
 * the JSON array into WantteacherModel objects in the shared wantteacherList. It then builds the
 * adapter and swaps the shimmer placeholder for the list. filteredText reads that same shared list
 * and passes its matches to the adapter, so a useful search depends on the response having arrived
 * first.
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
import com.solvorix.app.adapters.WantteacherAdapter;
import com.solvorix.app.models.WantteacherModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantteacherFragment extends Fragment {

    /**
     * Placeholder shown while the request is pending; it is hidden only after a successful
     * response.
     */
    private ShimmerFrameLayout wantteacherShimmer;
    private SearchView wantteacherSearchView;
    private RecyclerView wantteacherRecyclerView;
    private WantteacherAdapter wantteacherAdapter;
    /**
     * Full list filled once by the server response; filteredText always searches this list rather
     * than the adapter's current view, so clearing the query brings every item back, because every
     * string contains the empty string.
     */
    private List<WantteacherModel> wantteacherList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wantteacher, container, false);

        wantteacherShimmer = view.findViewById(R.id.wantteacherShimmer);
        wantteacherSearchView = view.findViewById(R.id.wantteacherSearchView);
        wantteacherRecyclerView = view.findViewById(R.id.wantteacherRecyclerView);

        // Tells RecyclerView that changes to the adapter's contents do not change the view's own
        // size, so it can skip a full relayout on updates.
        wantteacherRecyclerView.setHasFixedSize(true);
        // Created before retrieveData runs, so the response callback always has a list to add to.
        wantteacherList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout together with stack-from-end shows the last entry of the list at the top,
        // so the final record in the server's array appears first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        wantteacherRecyclerView.setLayoutManager(linearLayoutManager);

        // The request is asynchronous, so this returns at once and the search listener below is
        // attached before any data exists; a query typed that early loops over an empty list and
        // leaves the adapter untouched.
        retrieveData();

        wantteacherSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView run its default submit handling, since
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Re-filters on every keystroke, and returning true marks the change as handled.
                filteredText(s);
                return true;
            }
        });

        return view;
    }

    /**
     * Matches case-insensitively by substring on the title, then the subject, then the upazila.
     * The else-if chain adds each item at most once, even when several fields match. For example,
     * the query "MATH" lowercases to "math" and matches a title "Need math tutor" on the first
     * check, so the other two checks are skipped.
     */
    private void filteredText(String text) {
        List<WantteacherModel> filteredList = new ArrayList<>();
        for (WantteacherModel item : wantteacherList) {
            if (item.getWantteacherTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else if (item.getWantteacherSubject().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            } else if (item.getWantteacherUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }

            // Called inside the loop, so the adapter receives the list as built so far after each
            // item, and the last call carries every match; when wantteacherList is empty no call
            // is made and the adapter keeps whatever it showed before.
            wantteacherAdapter.getFilteredList(filteredList);
        }
    }

    private void retrieveData() {
        // The endpoint is the BASE_URL string resource with the script name appended.
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        // Volley delivers this callback on the main thread, which is why it can touch the views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // The body must be a JSON array of objects, each holding all fifteen keys read
                // below; getString throws JSONException for a missing key.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    wantteacherList.add(new WantteacherModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("wantteacherTitle"),
                            jsonObject.getString("wantteacherClass"),
                            jsonObject.getString("wantteacherSubject"),
                            jsonObject.getString("wantteacherDay"),
                            jsonObject.getString("wantteacherSalary"),
                            jsonObject.getString("wantteacherNumber"),
                            jsonObject.getString("wantteacherUpazila"),
                            jsonObject.getString("wantteacherAddress"),
                            jsonObject.getString("wantteacherGender"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("time"),
                            jsonObject.getString("status")));
                }
            } catch (JSONException e) {
                // The catch sits outside the loop, so one bad object stops parsing there, but
                // objects added before it stay in the list and are still shown by the code below.
                e.printStackTrace();
            }
            // The adapter wraps the same list object that filteredText reads, and it exists only
            // after a successful response.
            wantteacherAdapter = new WantteacherAdapter(wantteacherList);
            wantteacherRecyclerView.setAdapter(wantteacherAdapter);
            // The placeholder is hidden only after the adapter is attached, so the list never
            // appears without data.
            wantteacherShimmer.setVisibility(View.GONE);
            wantteacherRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // On failure the placeholder stays visible and the list stays hidden, and nothing
            // schedules a retry.
            Toast.makeText(getContext(), "SERVER ERROR...", Toast.LENGTH_SHORT).show();
            wantteacherShimmer.setVisibility(View.VISIBLE);
            wantteacherRecyclerView.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Volley sends this map as a form-encoded POST body, and the action value selects
                // which records the script returns.
                map.put("action", "wantteacher");
                return map;
            }
        };

        // Builds a new request queue on every call instead of sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}

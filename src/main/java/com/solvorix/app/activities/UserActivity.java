/*
 * Lists users fetched from ads_list.php with action "user", shows their total in a counter, and
 * filters them by name or number as the user types. The single request starts in onCreate. Its
 * response builds the adapter, sets the count and swaps the shimmer for the list, so search does
 * nothing until then.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvorix.app.R;
import com.solvorix.app.adapters.UserAdapter;
import com.solvorix.app.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends AppCompatActivity {
    private ShimmerFrameLayout userShimmer;
    private RecyclerView userRecyclerView;
    private SearchView userSearchView;
    /**
     * Shows the total that was loaded, not the filtered count. It is set once per response and
     * search does not update it.
     */
    private TextView userCountTV;

    private List<UserModel> userList;
    private UserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        userShimmer = findViewById(R.id.userShimmer);
        userSearchView = findViewById(R.id.userSearchView);
        userRecyclerView = findViewById(R.id.userRecyclerView);
        userCountTV = findViewById(R.id.userCountTV);

        userRecyclerView.setHasFixedSize(true);
        userList = new ArrayList<>();
        // Reverse layout with stack-from-end puts the last loaded user at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        userRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        userSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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
    }

    private void filteredText(String text) {
        // Covers the time before the first response, when no adapter exists yet.
        if (userAdapter == null) return;
        List<UserModel> filteredUserList = new ArrayList<>();
        for (UserModel item : userList) {
            // The name is matched case-insensitively and the number as typed. A query of 017
            // matches any number containing 017, and an empty query keeps every user.
            if (item.getUserName().toLowerCase().contains(text.toLowerCase())
                    || item.getUserNumber().contains(text)) {
                filteredUserList.add(item);
            }
        }
        userAdapter.getFilteredList(filteredUserList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        // Rows are appended without clearing the list first. The request is made once, from
        // onCreate, so rows are not doubled.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Reads nine string fields per element. A missing key stops parsing at that
                    // element, and the users already added are still shown.
                    userList.add(new UserModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("password"),
                            jsonObject.getString("email"),
                            jsonObject.getString("profession"),
                            jsonObject.getString("gender"),
                            jsonObject.getString("address"),
                            jsonObject.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAdapter = new UserAdapter(userList);
            userRecyclerView.setAdapter(userAdapter);
            // The number comes from the new adapter's getItemCount. For 42 parsed users the label
            // reads 42, then a line break, then the suffix from the literal.
            userCountTV.setText(userAdapter.getItemCount() + "\nজন");
            userShimmer.setVisibility(View.GONE);
            userRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // On failure only a toast appears; the shimmer keeps showing, the list stays hidden,
            // and there is no retry.
            Toast.makeText(this, "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            userShimmer.setVisibility(View.VISIBLE);
            userRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "user");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}

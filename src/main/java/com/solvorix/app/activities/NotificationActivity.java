/*
 * Lists notifications fetched from the server and filters them as the user types in a search view.
 * retrieveData posts action "notification" and fills notificationList from the JSON reply. Only
 * then does it create the adapter. filteredText reads that same list and passes the matches to the
 * adapter, so searching before the reply arrives does nothing. On failure a snackbar is shown and
 * the shimmer placeholder stays in place of the list.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.google.android.material.snackbar.Snackbar;
import com.solvorix.app.R;
import com.solvorix.app.adapters.NotificationAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.NotificationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    private ShimmerFrameLayout notificationShimmer;
    private RecyclerView notificationRecyclerView;
    private SearchView notificationSearchView;
    private RelativeLayout mainLay;
    private Snackbar snackbar;

    private List<NotificationModel> notificationList;
    /**
     * Null until the first successful response, which is why filteredText checks it first.
     */
    private NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        notificationShimmer = findViewById(R.id.notificationShimmer);
        notificationSearchView = findViewById(R.id.notificationSearchView);
        notificationRecyclerView = findViewById(R.id.notificationRecyclerView);
        mainLay = findViewById(R.id.mainLay);

        notificationRecyclerView.setHasFixedSize(true);
        notificationList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout draws items from the bottom, so the last element received appears at the
        // top; stacking from the end then keeps a short list aligned to the top of the view.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        notificationRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        notificationSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filteredText(newText);
                return true;
            }
        });
    }

    /**
     * Matches are case-insensitive substrings of the title or the description, so the query "Exam"
     * keeps an item titled "Final exam dates". An empty query matches every item because
     * contains("") is true, so clearing the box shows the full list again. Each call scans the
     * full notificationList, so earlier queries never narrow later ones.
     */
    private void filteredText(String text) {
        if (notificationAdapter == null) return;
        List<NotificationModel> filteredNotificationList = new ArrayList<>();
        for (NotificationModel item : notificationList) {
            if (item.getNotificationTitle().toLowerCase().contains(text.toLowerCase())
                    || item.getNotificationDes().toLowerCase().contains(text.toLowerCase())) {
                filteredNotificationList.add(item);
            }
        }
        notificationAdapter.getFilteredList(filteredNotificationList);
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // Parsing stops at a non-array reply or the first entry missing one of the five
                // keys; items added before it are kept and shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    notificationList.add(new NotificationModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("title"),
                            jsonObject.getString("des"),
                            jsonObject.getString("date"),
                            jsonObject.getString("photo")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter wraps the same list object that filteredText scans.
            notificationAdapter = new NotificationAdapter(notificationList);
            notificationRecyclerView.setAdapter(notificationAdapter);
            notificationShimmer.setVisibility(View.GONE);
            notificationRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // The snackbar is stored so its OK action can dismiss it.
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            notificationShimmer.setVisibility(View.VISIBLE);
            notificationRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "notification");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

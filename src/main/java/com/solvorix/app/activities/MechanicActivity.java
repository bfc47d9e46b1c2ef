/*
 * Shows a searchable list of mechanics fetched from the server, and sends the add button through
 * server-side package checks before opening the mechanic admin screen. The add button triggers
 * packageStatusCheck. When the server answers "true", checkPurchase compares the days since
 * purchase with the package length and opens either MechanicAdmin or PricingActivity; any other
 * answer opens MechanicAdmin directly. The list is loaded once into mechanicList, and the search
 * filter reads that full list on every query change.
 */
package com.solvorix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
import com.solvorix.app.adapters.MechanicAdapter;
import com.solvorix.app.admin.MechanicAdmin;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.MechanicModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MechanicActivity extends AppCompatActivity {
    private ShimmerFrameLayout mechanicShimmer;
    private RecyclerView mechanicRecyclerView;
    private SearchView mechanicSearchView;
    private FloatingActionButton mechanicAddButton;

    private List<MechanicModel> mechanicList;
    private MechanicAdapter mechanicAdapter;
    private AlertDialog addAlertDialog;
    private RelativeLayout mainLay;
    /**
     * Kept as a field so the snackbar's own OK action can dismiss it.
     */
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        mechanicShimmer = findViewById(R.id.mechanicShimmer);
        mechanicSearchView = findViewById(R.id.mechanicSearchView);
        mechanicRecyclerView = findViewById(R.id.mechanicRecyclerView);
        mechanicAddButton = findViewById(R.id.mechanicAddButton);
        mainLay = findViewById(R.id.mainLay);

        mechanicRecyclerView.setHasFixedSize(true);
        mechanicList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Together with stack-from-end, this draws the last element of the server array at the top
        // of the list.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        mechanicRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        // Searching View setup code
        mechanicSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        mechanicAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                packageStatusCheck();
            }
        });
    }

    /**
     * Case-insensitive match on mechanic type first, then experience, always over the full
     * mechanicList. The else-if keeps an item from being added twice, and an empty query matches
     * every item.
     */
    private void filteredText(String text) {
        List<MechanicModel> filteredMechanicList = new ArrayList<>();
        for (MechanicModel item: mechanicList){
            if (item.getMechanicType().toLowerCase().contains(text.toLowerCase())){
                filteredMechanicList.add(item);
            }
            else if (item.getMechanicExperience().toLowerCase().contains(text.toLowerCase())){
                filteredMechanicList.add(item);
            }

            mechanicAdapter.getFilteredList(filteredMechanicList);
        }
    }

    /**
     * Appends each parsed object to mechanicList, then sets an adapter over that list. Each
     * element needs all twelve keys; a missing key raises JSONException, which ends parsing with
     * the earlier items still shown.
     */
    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mechanicList.add(new MechanicModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("type"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("experience"),
                            jsonObject.getString("upazila"),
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
            mechanicAdapter = new MechanicAdapter(mechanicList);
            mechanicRecyclerView.setAdapter(mechanicAdapter);
            mechanicShimmer.setVisibility(View.GONE);
            mechanicRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // On failure a long snackbar reports the error, and the shimmer stays in place of the
            // list.
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
            mechanicShimmer.setVisibility(View.VISIBLE);
            mechanicRecyclerView.setVisibility(View.GONE);
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "mechanic");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server about the logged-in number's purchase and chooses where to go. "Not
     * Purchase", an empty array or an expired package lead to PricingActivity; a current package
     * leads to MechanicAdmin. Only the first array element is read.
     */
    private void checkPurchase(){
        // pref
        SharedPreferences sharedPreferencesLogin = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String number = sharedPreferencesLogin.getString("number", "");
        String password = sharedPreferencesLogin.getString("password", "");

        // checkPurchase
        String url = getResources().getString(R.string.BASE_URL) + "check_purchase.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            if (response.equals("Not Purchase")) {
                Toast.makeText(this, "যেকোনো প্যাকেজ কিনুন!", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), PricingActivity.class));
            }
            else {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0){
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String purchase_id  = jsonObject.getString("id");
                        String purchase_user_name = jsonObject.getString("user_name");
                        String purchase_user_number = jsonObject.getString("user_number");
                        String purchase_number = jsonObject.getString("number");
                        String purchase_time = jsonObject.getString("time");
                        String purchase_package = jsonObject.getString("package");
                        String purchase_package_info = jsonObject.getString("package_info");
                        String purchase_price  = jsonObject.getString("price");

                        // Read as a millisecond count and compared with the current epoch
                        // milliseconds below.
                        long purchase_time_long = Long.parseLong(purchase_time);

                        // currentTime
                        Date time = new Date();

                        // The package value is used as a number of days.
                        int purchase_package_int = Integer.parseInt(purchase_package);

                        // Each conversion truncates: 3 days 23 hours elapsed gives 5700 minutes,
                        // then 95 hours, then 3 days.
                        long millis = time.getTime() - purchase_time_long;
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
                        long hours = TimeUnit.MINUTES.toHours(minutes);
                        long days = TimeUnit.HOURS.toDays(hours);

                        // Inclusive comparison: with package 30, access holds while fewer than 31
                        // whole days have passed.
                        if (days <= (long) purchase_package_int){
                            startActivity(new Intent(getApplicationContext(), MechanicAdmin.class));
                        }
                        else {
                            Toast.makeText(this, "যেকোনো প্যাকেজ কিনুন!", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getApplicationContext(), PricingActivity.class));
                        }
                    }
                    else {
                        Toast.makeText(this, "যেকোনো প্যাকেজ কিনুন!", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), PricingActivity.class));
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the trace, and the user stays on this screen.
                    e.printStackTrace();
                }
            }
        }, error -> {
            // A failed request leaves the user on this screen with a toast.
            Toast.makeText(getApplicationContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "action");
                map.put("number", number);
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Asks whether package enforcement is on. Exactly "true" sends the user through checkPurchase,
     * and any other reply opens MechanicAdmin without a purchase check. The surrounding try covers
     * only building and queueing the request; the callbacks run later, outside it.
     */
    private void packageStatusCheck(){
        try {
            // packageUpdate
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getResources().getString(R.string.BASE_URL) + "package_update.php",
                    response -> {

                        if (response.equals("true")) {
                            checkPurchase();
                        }
                        else {
                            startActivity(new Intent(getApplicationContext(), MechanicAdmin.class));
                        }
                    }, error -> {
                Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("action", "package_status");
                    return map;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}

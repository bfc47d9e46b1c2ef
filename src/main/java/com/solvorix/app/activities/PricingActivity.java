/*
 * Shows the signed-in user's purchase history. onCreate sets up a vertical list, then
 * retrievePayhistory posts the number saved under "loginInfo" to check_purchase.php. The reply is
 * read as a JSON array of purchases, and each millisecond timestamp becomes a dd/MM/yyyy date. The
 * finished list goes into a new adapter in a single step, and the RecyclerView reference is the
 * only state kept between calls.
 */
package com.solvorix.app.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solvorix.app.R;
import com.solvorix.app.adapters.PayhistoryAdapter;
import com.solvorix.app.models.PayhistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PricingActivity extends AppCompatActivity {
    private RecyclerView payhistoryRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing);

        payhistoryRecyclerView = findViewById(R.id.payhistoryRecyclerView);
        // The layout manager must be set before retrievePayhistory attaches an adapter, or the
        // RecyclerView lays out no rows.
        payhistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        retrievePayhistory();
    }

    private void retrievePayhistory() {
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        // With no saved login the number defaults to an empty string, and that empty value is
        // still posted.
        String loginNumber = loginSP.getString("number", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) + "check_purchase.php", response -> {
            List<PayhistoryModel> payhistoryList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The time field must be a decimal count of epoch milliseconds. For example,
                    // "86400000" formats as 02/01/1970 on a device whose default zone is UTC.
                    String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(Long.parseLong(jsonObject.getString("time"))));
                    payhistoryList.add(new PayhistoryModel(jsonObject.getString("package_info"), jsonObject.getString("price"), jsonObject.getString("transaction"), date));
                }
            } catch (JSONException e) {
                // On a malformed reply, the rows parsed before the failing entry are kept and
                // still shown.
                e.printStackTrace();
            }
            // A new adapter is built for every reply, so an empty array gives an empty list rather
            // than leaving old rows.
            payhistoryRecyclerView.setAdapter(new PayhistoryAdapter(payhistoryList));
        }, error -> {
            Toast.makeText(getApplicationContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the form-encoded body of this POST.
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("number", loginNumber);
                return params;
            }
        };
        // A new queue is created on each call and tied to this activity's context.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    public void goBack(View view) {
        onBackPressed();
    }
}

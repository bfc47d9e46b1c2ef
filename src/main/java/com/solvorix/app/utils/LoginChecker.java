/*
 * Asks the server at the ADMIN_CHECK resource whether the stored login belongs to a moderator.
 * checkLogin reads number and password from the "loginInfo" preferences, using empty strings when
 * absent, and posts them. It makes both buttons visible only when the reply is the number twice
 * followed by the password twice. Any other reply leaves the buttons as they are, and an error is
 * only logged.
 */
package com.solvorix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvorix.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the given moderator buttons when the signed-in account is a moderator.
 */
public class LoginChecker {
    private Context context;
    private FloatingActionButton addFAB, deleteFAB;

    public LoginChecker(Context context, FloatingActionButton addFAB, FloatingActionButton deleteFAB) {
        this.context = context;
        this.addFAB = addFAB;
        this.deleteFAB = deleteFAB;
    }

    public void checkLogin() {
        SharedPreferences loginSP = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumber = loginSP.getString("number", "");
        String loginPassword = loginSP.getString("password", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, context.getResources().getString(R.string.ADMIN_CHECK), response -> {
            // The expected reply is built from the stored values: number "0150" with password "pw"
            // must be answered with exactly "01500150pwpw". Nothing here ever hides the buttons
            // again.
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                addFAB.setVisibility(View.VISIBLE);
                deleteFAB.setVisibility(View.VISIBLE);
            }
        }, error -> {
            Log.d("adminCheck", error.toString());
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("number", loginNumber);
                params.put("password", loginPassword);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}

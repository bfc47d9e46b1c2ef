/*
 * Shows a searchable list of meal-khala entries fetched from the server, and lets a user whose
 * login the server confirms add a new entry through a dialog. onCreate builds the two status
 * dialogs and sets up the list. It then starts the list fetch and, alongside it, an admin check
 * whose reply decides whether the add button appears. The add dialog feeds checkValidation, which
 * copies its fields into shared string fields and, only when all four are filled, posts them
 * through uploadToDatabase. The list fetch fills mealkhalaModelList once, and the search filter
 * reads that full list each time the query changes.
 */
package com.solvorix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvorix.app.R;
import com.solvorix.app.adapters.MealkhalaAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.MealkhalaModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealkhalaActivity extends AppCompatActivity {
    /**
     * Both dialogs are built once in onCreate and reused. The loading one is non-cancelable, so
     * only the upload callbacks close it.
     */
    private AlertDialog loadingAlertDialog, successAlertDialog;
    private ShimmerFrameLayout frameLayout;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private List<MealkhalaModel> mealkhalaModelList;
    private MealkhalaAdapter mealkhalaAdapter;
    /**
     * Point at the views of the most recently opened add dialog; each showCreateDialog call
     * rebinds them, and getAllData reads from them.
     */
    private EditText nameET, numberET, addressET, houseNoET;
    private Button submitBTN, cancelBTN;
    /**
     * The add dialog now on screen; it is replaced on every open and dismissed by cancel and by
     * both upload outcomes.
     */
    private AlertDialog alertDialog;
    /**
     * Snapshot of the dialog's text, filled by getAllData and read later by the upload request's
     * getParams.
     */
    private String nameString, numberString, addressString, houseNoString;
    /**
     * Starts true and is cleared after a successful upload; after that, uploadToDatabase sends no
     * further request for this activity instance.
     */
    private boolean isUploading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mealkhala);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        // The dialogs must exist before any upload callback calls show or dismiss on them.
        uploadingDialog();
        successDialog();

        frameLayout = findViewById(R.id.donorShimmer);
        searchView = findViewById(R.id.donorSearchView);
        recyclerView = findViewById(R.id.donorRecyclerView);
        addButton = findViewById(R.id.donorAddButton);

        recyclerView.setHasFixedSize(true);
        mealkhalaModelList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout with stack-from-end draws the last list item at the top: for a server
        // array [A, B, C], C appears first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Runs asynchronously; mealkhalaAdapter is created only in its success callback, and the
        // search filter below uses that adapter.
        retrieveData();

        addButton.setOnClickListener((View view) -> showCreateDialog());

        // Searching View setup code
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String loginNumber = loginSP.getString("number", null);
        String loginPassword = loginSP.getString("password", null);
        // adminCheck
        String url = getResources().getString(R.string.ADMIN_CHECK);
        // Posts the stored number and password. Failures are only logged, leaving the add button's
        // visibility as it was.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            // The add button is shown only when the reply equals the number twice followed by the
            // password twice, e.g. number 017 and password pw must give 017017pwpw.
            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword)) {
                addButton.setVisibility(View.VISIBLE);
            }

        }, error -> Log.d("adminCheck", error.toString())){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "action");
                map.put("number", loginNumber);
                map.put("password", loginPassword);
                return map;
            }
        };

        // Each request here builds its own Volley queue from the application context.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds a case-insensitive match list from the full unfiltered list on every query change,
     * so deleting characters widens the results again. An item that matches on name is not also
     * checked on address, so it is added once. An empty query matches every item, because every
     * string contains the empty string.
     */
    private void filteredText(String text) {
        List<MealkhalaModel> filteredList = new ArrayList<>();
        for (MealkhalaModel item: mealkhalaModelList){
            if (item.getName().toLowerCase().contains(text.toLowerCase())){
                filteredList.add(item);
            }
            else if (item.getAddress().toLowerCase().contains(text.toLowerCase())){
                filteredList.add(item);
            }

            mealkhalaAdapter.getFilteredList(filteredList);
        }
    }

    // create dialog
    private void showCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.mealkhala_dialog, null);
        builder.setView(dialogView);

        nameET = dialogView.findViewById(R.id.nameET);
        numberET = dialogView.findViewById(R.id.numberET);
        addressET = dialogView.findViewById(R.id.addressET);
        houseNoET = dialogView.findViewById(R.id.houseNoET);

        cancelBTN = dialogView.findViewById(R.id.cancelBTN);
        submitBTN = dialogView.findViewById(R.id.submitBTN);

        cancelBTN.setOnClickListener(view -> alertDialog.dismiss());
        submitBTN.setOnClickListener(view -> checkValidation());

        alertDialog = builder.create();
        alertDialog.show();
    }

    private void getAllData(){
        nameString = nameET.getText().toString();
        numberString = numberET.getText().toString();
        addressString = addressET.getText().toString();
        houseNoString = houseNoET.getText().toString();
    }

    /**
     * Checks the fields top to bottom and stops at the first empty one, marking it with an error
     * and moving focus there; only when all four have text does it upload. Whitespace-only input
     * counts as filled, because only isEmpty is tested.
     */
    private void checkValidation(){
        getAllData();
        if (nameString.isEmpty()) {
            nameET.setError("খালি রাখা যাবে না");
            nameET.requestFocus();
        }
        else if (numberString.isEmpty()) {
            numberET.setError("খালি রাখা যাবে না");
            numberET.requestFocus();
        }
        else if (addressString.isEmpty()) {
            addressET.setError("খালি রাখা যাবে না");
            addressET.requestFocus();
        }
        else if (houseNoString.isEmpty()) {
            houseNoET.setError("খালি রাখা যাবে না");
            houseNoET.requestFocus();
        } else {
            uploadToDatabase();
        }
    }

    /**
     * Posts the form together with the logged-in user's number and the stored profile name and
     * photo, using empty strings when those preferences are absent.
     */
    private void uploadToDatabase() {
        getAllData();
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String user_number = loginSP.getString("number", "");

        SharedPreferences saveNumberSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String profileUserName  = saveNumberSharedPreferences.getString("name", "");
        String profileUserPhoto = saveNumberSharedPreferences.getString("photo", "");

        loadingAlertDialog.show();
        if (isUploading) {
            String url = getResources().getString(R.string.BASE_URL) + "ads_upload.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                // Only the exact reply "successful" counts as success. Any other body is treated
                // as a failure and closes both dialogs, so the user can reopen the form.
                if (response.equals("successful")) {

                    loadingAlertDialog.dismiss();
                    alertDialog.dismiss();
                    successAlertDialog.show();

                    // Cleared only on success; failures leave it true, so a retry from a reopened
                    // form still sends.
                    isUploading = false;
                } else {

                    Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
                    loadingAlertDialog.dismiss();
                    alertDialog.dismiss();
                }
            }, error -> {

                Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
                loadingAlertDialog.dismiss();
                alertDialog.dismiss();

            }) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "meal_khala");
                    map.put("name", nameString);
                    map.put("number", numberString);
                    map.put("address", addressString);
                    map.put("house_no", houseNoString);
                    map.put("user_name", profileUserName);
                    map.put("user_photo", profileUserPhoto);
                    map.put("user_number", user_number);
                    // Client-side epoch milliseconds, taken when the body is built.
                    map.put("post_time", String.valueOf(new Date().getTime()));
                    return map;
                }
            };
            // Zero initial timeout and a retry count of -1, so Volley gives up after the first
            // attempt instead of resending the form. With HurlStack the zero is passed to the
            // connection as no time limit.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, -1, 1);
            stringRequest.setRetryPolicy(retryPolicy);
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Builds the non-cancelable loading dialog with a spinning logo; the animation is started on
     * the view before the dialog is ever shown.
     */
    private void uploadingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.uploading_dialog, null);
        builder.setView(dialogView);
        ImageView imageView = dialogView.findViewById(R.id.logoIV);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_logo);
        imageView.startAnimation(rotateAnimation);
        builder.setCancelable(false);
        loadingAlertDialog = builder.create();
    }

    /**
     * The dialog is non-cancelable, so the back-to-home control is its way out; that control
     * starts MainActivity without finishing this activity.
     */
    private void successDialog() {
        AlertDialog.Builder successAlertDialogBuilder = new AlertDialog.Builder(MealkhalaActivity.this);
        View view = getLayoutInflater().inflate(R.layout.upload_success_dialog, null);
        successAlertDialogBuilder.setView(view);
        successAlertDialog = successAlertDialogBuilder.create();
        successAlertDialog.setCancelable(false);

        LinearLayout backToHomeSuccess = view.findViewById(R.id.backToHomeSuccess);
        backToHomeSuccess.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        });
    }

    /**
     * Fetches the entries for the logged-in number, appends each to mealkhalaModelList, then
     * builds the adapter over that same list, which the filter later scans. A JSONException stops
     * parsing at the bad element, but the items parsed before it are still shown.
     */
    private void retrieveData() {
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String user_number = loginSP.getString("number", "");

        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    mealkhalaModelList.add(new MealkhalaModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("address"),
                            jsonObject.getString("house_no"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("post_time")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mealkhalaAdapter = new MealkhalaAdapter(mealkhalaModelList);
            recyclerView.setAdapter(mealkhalaAdapter);
            frameLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }, error -> {

            Toast.makeText(getApplicationContext(), "FAILED! PLEASE TRY AGAIN!!", Toast.LENGTH_SHORT).show();
            // On a network or server error the shimmer placeholder stays visible, the list stays
            // hidden and no adapter is created.
            frameLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("action", "meal_khala");
                map.put("user_number", user_number);
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

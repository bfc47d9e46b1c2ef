/*
 * Shows job posts from the server with a search over title, company and upazila. onCreate sets up
 * a reversed list layout and calls retrieveData. retrieveData posts action=job to ads_list.php and
 * maps each JSON object into a JobModel built from twenty string fields; only then does it create
 * jobAdapter over jobList. filteredText builds a new list from jobList for each query and gives it
 * to the adapter, leaving jobList whole.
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
import com.solvorix.app.adapters.JobAdapter;
import com.solvorix.app.admobad.Admob;
import com.solvorix.app.models.JobModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobActivity extends AppCompatActivity {
    private ShimmerFrameLayout jobShimmer;
    private RecyclerView jobRecyclerView;
    private SearchView jobSearchView;

    /**
     * Filled once by the response handler; searches read from it without modifying it.
     */
    private List<JobModel> jobList;
    private JobAdapter jobAdapter;
    private RelativeLayout mainLay;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);

        LinearLayout linearLayoutBanner = findViewById(R.id.showBanner);
        Admob.setBanner(linearLayoutBanner, getApplicationContext());

        jobShimmer = findViewById(R.id.jobShimmer);
        jobSearchView = findViewById(R.id.jobSearchView);
        jobRecyclerView = findViewById(R.id.jobRecyclerView);
        mainLay = findViewById(R.id.mainLay);

        jobRecyclerView.setHasFixedSize(true);
        jobList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Reverse layout with stack-from-end puts the last job of the server's array at the top,
        // so jobs 1, 2, 3 appear as 3, 2, 1.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        jobRecyclerView.setLayoutManager(linearLayoutManager);

        retrieveData();

        jobSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Called on each text change; returning true reports the event as handled.
                filteredText(newText);
                return true;
            }
        });
    }

    private void filteredText(String text) {
        List<JobModel> filteredJobList = new ArrayList<>();
        for (JobModel item : jobList) {
            // Case-insensitive substring tests on title, company and upazila, where an empty query
            // matches every job. The else-if chain adds each job at most once, so a query "sales"
            // that matches both title and company still adds the job once.
            if (item.getJobTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredJobList.add(item);
            } else if (item.getJobCompany().toLowerCase().contains(text.toLowerCase())) {
                filteredJobList.add(item);
            } else if (item.getJobUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredJobList.add(item);
            }

            jobAdapter.getFilteredList(filteredJobList);
        }
    }

    private void retrieveData() {
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // A body that is not a JSON array throws before the loop; the adapter is still
                // built below over an empty list.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Every key must be present: getString throws on the first missing one, ending
                    // the loop there with earlier jobs kept. The argument order must follow the
                    // JobModel constructor's parameter order, since all arguments are strings and
                    // a swap would still compile.
                    jobList.add(new JobModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("jobTitle"),
                            jsonObject.getString("jobCompany"),
                            jsonObject.getString("jobPostName"),
                            jsonObject.getString("jobPostNumber"),
                            jsonObject.getString("jobQualification"),
                            jsonObject.getString("jobExperience"),
                            jsonObject.getString("jobUpazila"),
                            jsonObject.getString("jobAddress"),
                            jsonObject.getString("jobSalary"),
                            jsonObject.getString("jobLastDate"),
                            jsonObject.getString("jobNumber"),
                            jsonObject.getString("jobEmail"),
                            jsonObject.getString("jobDetails"),
                            jsonObject.getString("jobPhotoUrl"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("time"),
                            jsonObject.getString("status")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built after the try block, so a parse failure still replaces the shimmer with
            // whatever was parsed.
            jobAdapter = new JobAdapter(jobList);
            jobRecyclerView.setAdapter(jobAdapter);
            jobShimmer.setVisibility(View.GONE);
            jobRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            // The anonymous listener reads the snackbar field, which is assigned by the time OK
            // can be tapped; a local could not be referenced inside its own initializer.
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
            // The shimmer stays as a placeholder after a failure; nothing retries.
            jobShimmer.setVisibility(View.VISIBLE);
            jobRecyclerView.setVisibility(View.GONE);
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // The only form field sent. The value job distinguishes this request from the
                // other screens' calls to the same endpoint.
                map.put("action", "job");
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

/*
 * Lists university entries fetched from a server and lets the user post a new one through a
 * dialog. onCreateView builds the loading and success dialogs, starts retrieveData, and wires
 * search and the add button. The list shown is filtered in memory by filteredText. A new entry
 * moves from the dialog's fields through checkValidation and the image picker's result in
 * onActivityResult to uploadToDatabase, which posts the fields plus a Base64 JPEG. The form's view
 * fields are shared state: showCreateUniversityDialog rebinds them, so the form methods act on the
 * most recently opened dialog.
 */
package com.solvorix.app.fragments;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.adapters.UniversityAdapter;
import com.solvorix.app.models.UniversityModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversityFragment extends Fragment {

    private FloatingActionButton schoolAddButton;
    private RecyclerView schoolRecyclerView;
    /**
     * Filled by retrieveData's response callback and never replaced, so filteredText always
     * searches the full downloaded set rather than a previous filter result.
     */
    private List<UniversityModel> schoolList;

    private UniversityAdapter schoolAdapter;
    private AlertDialog schoolAlertDialog, loadingAlertDialog, successAlertDialog, addAlertDialog;
    private Button cancelSchool, submitSchool;
    private SearchView schoolSearchView;
    private ShimmerFrameLayout schoolShimmer;

    private CardView schoolLogoUploadCV;
    private ImageView schoolPhotoIV;
    private Uri schoolPhotoUri;
    private EditText schoolNameET, schoolYearET, schoolAddressET, schoolNumberET;
    private Spinner upazilaSpinner;

    /**
     * Request code that matches the image-pick intent started from the dialog with its result
     * handled in onActivityResult.
     */
    private final int SCHOOL_REQ = 1;
    private Bitmap bitmapSchool;
    private byte[] imageByte;
    /**
     * Despite the name, this holds the Base64 text of the compressed photo, not a URL; it is null
     * until a photo has been picked and decoded.
     */
    private String schoolDownloadImageUrl;

    private String schoolName, schoolYear, schoolAddress, schoolNumber;

    /**
     * An upload request is built only while this is true, and a successful response sets it false,
     * so one fragment instance posts at most one successful entry.
     */
    private boolean isUploading = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_university, container, false);

        // Clears whatever views the container already holds so this fragment's layout does not
        // appear on top of them.
        if (container != null){
            container.removeAllViews();
        }

        schoolShimmer = view.findViewById(R.id.schoolShimmer);
        schoolSearchView = view.findViewById(R.id.schoolSearchView);
        schoolRecyclerView = view.findViewById(R.id.schoolRecyclerView);
        schoolAddButton = view.findViewById(R.id.schoolAddButton);

        schoolRecyclerView.setHasFixedSize(true);

        uploadingDialog();
        successDialog();
        // The request completes asynchronously and its callback runs on the main thread after this
        // method returns, so schoolList is already assigned when the response adds items to it.
        retrieveData();

        schoolList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout with stack-from-end draws the last list item at the top, so entries
        // appear in reverse of the order the server returned them.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        schoolRecyclerView.setLayoutManager(linearLayoutManager);

        schoolSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filteredText(newText);
                return true;
            }
        });

        schoolAddButton.setOnClickListener(v -> showCreateUniversityDialog());

        return view;
    }

    /**
     * Case-insensitive substring search over name, upazila and address; for example the query
     * "Col" matches a name "City College" because "city college" contains "col".
     */
    private void filteredText(String s) {

        List<UniversityModel> universityModels = new ArrayList<>();

        for (UniversityModel item : schoolList){
            // The else-if chain stops at the first matching field, so an item that matches in
            // several fields is added only once.
            if (item.getSchoolName().toLowerCase().contains(s.toLowerCase())){
                universityModels.add(item);
            } else if (item.getSchoolUpazila().toLowerCase().contains(s.toLowerCase())){
                universityModels.add(item);
            } else if (item.getSchoolAddress().toLowerCase().contains(s.toLowerCase())){
                universityModels.add(item);
            }

            // A query that matches nothing gives the adapter an empty list.
            schoolAdapter.getFilteredList(universityModels);
        }
    }

    private void getAllData(){
        schoolName = schoolNameET.getText().toString();
        schoolYear = schoolYearET.getText().toString();
        schoolNumber = schoolNumberET.getText().toString();
        schoolAddress = schoolAddressET.getText().toString();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: photo, then name, year, address,
     * number; for example with a photo picked and the name empty, only the name field shows an
     * error and nothing is sent.
     */
    private void checkValidation(){
        getAllData();
        if (schoolPhotoUri == null){
            customToast(R.drawable.ic_add_image, "\u09ab\u099f\u09cb \u09b8\u09bf\u09b2\u09c7\u0995\u09cd\u099f \u0995\u09b0\u09c1\u09a8");
        } else if (schoolName.isEmpty()){
            schoolNameET.setError("\u0996\u09be\u09b2\u09bf \u09b0\u09be\u0996\u09be \u09af\u09be\u09ac\u09c7 \u09a8\u09be");
            schoolNameET.requestFocus();
        } else if (schoolYear.isEmpty()){
            schoolYearET.setError("\u0996\u09be\u09b2\u09bf \u09b0\u09be\u0996\u09be \u09af\u09be\u09ac\u09c7 \u09a8\u09be");
            schoolYearET.requestFocus();
        } else if (schoolAddress.isEmpty()){
            schoolAddressET.setError("\u0996\u09be\u09b2\u09bf \u09b0\u09be\u0996\u09be \u09af\u09be\u09ac\u09c7 \u09a8\u09be");
            schoolAddressET.requestFocus();
        } else if (schoolNumber.isEmpty()){
            schoolNumberET.setError("\u0996\u09be\u09b2\u09bf \u09b0\u09be\u0996\u09be \u09af\u09be\u09ac\u09c7 \u09a8\u09be");
            schoolNumberET.requestFocus();
        } else {
            uploadToDatabase();
        }
    }

    /**
     * Inflates the custom toast layout using the fragment's own view, so it must only be called
     * while that view exists.
     */
    public void customToast(int icon, String message) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.toast_layout, getView().findViewById(R.id.customToastLayout));

        ImageView toastImageView = view.findViewById(R.id.toastImageView);
        TextView toastTextView = view.findViewById(R.id.toastTextView);

        toastImageView.setImageResource(icon);
        toastTextView.setText(message);

        Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);

        toast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores results for other request codes, cancelled picks and missing data, leaving any
        // previously chosen photo in place.
        if (requestCode == SCHOOL_REQ && resultCode == RESULT_OK && data != null){
            schoolPhotoUri = data.getData();
            try {
                InputStream inputStream = getContext().getContentResolver().openInputStream(schoolPhotoUri);
                bitmapSchool = BitmapFactory.decodeStream(inputStream);
                // decodeStream returns null rather than throwing when the content is not a
                // decodable image, so this throw routes that case into the same retry toast as a
                // read failure.
                if (bitmapSchool == null) throw new IOException("not an image");
                schoolPhotoIV.setImageBitmap(bitmapSchool);

                encodeBitmapImage(bitmapSchool);

            } catch (IOException e) {
                Toast.makeText(getContext(), "\u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // The picked photo is sent to the server as a Base64 JPEG string
    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 50 trades image detail for a smaller request body; Base64.DEFAULT then inserts
        // line breaks into the encoded text.
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        imageByte = byteArrayOutputStream.toByteArray();
        schoolDownloadImageUrl = Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    private void uploadToDatabase() {

        // Re-reads the fields so the posted values match the form at submit time.
        getAllData();

        loadingAlertDialog.show();

        // The user's number comes from the login preferences and is sent as an empty string when
        // none is stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String user_number = sharedPreferences.getString("number", "");

        if (isUploading){
            String url = getResources().getString(R.string.BASE_URL) + "ads_upload.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                // Only the exact body "successful" counts as success; any other text, including
                // added whitespace, takes the failure branch.
                if (response.equals("successful")){

                    loadingAlertDialog.dismiss();
                    successAlertDialog.show();

                    isUploading = false;

                } else {
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_SHORT).show();
                    loadingAlertDialog.dismiss();
                }

            }, error -> {
                Toast.makeText(getContext(), "SERVER ERROR...", Toast.LENGTH_SHORT).show();
                loadingAlertDialog.dismiss();
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<>();

                    map.put("action", "university");
                    map.put("schoolName", schoolName);
                    map.put("schoolYear", schoolYear);
                    // Sends the text of whichever upazila the spinner currently shows.
                    map.put("schoolUpazila", upazilaSpinner.getSelectedItem().toString());
                    map.put("schoolAddress", schoolAddress);
                    map.put("schoolNumber", schoolNumber);
                    map.put("schoolPhotoUrl", schoolDownloadImageUrl);
                    map.put("user_number", user_number);
                    map.put("post_time", String.valueOf(new Date().getTime()));

                    return map;
                }
            };

            // A zero timeout, which HttpURLConnection treats as no limit, and a negative retry
            // count, so the request is sent once and never retried.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(0, -1, 1);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = Volley.newRequestQueue(getContext(), new HurlStack());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Builds the non-cancelable progress dialog once, so the user cannot dismiss it while an
     * upload is pending; the request's callbacks dismiss it.
     */
    private void uploadingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.uploading_dialog, null);
        builder.setView(view);

        ImageView logoIV = view.findViewById(R.id.logoIV);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_logo);
        logoIV.startAnimation(animation);

        builder.setCancelable(false);
        loadingAlertDialog = builder.create();
    }

    /**
     * The success dialog cannot be cancelled; its only exit is the back-to-home button, which
     * starts MainActivity.
     */
    private void successDialog(){
        AlertDialog.Builder successAlertDialogBuilder = new AlertDialog.Builder(getContext());
        View successLayout = getLayoutInflater().inflate(R.layout.success_dialog, null);
        successAlertDialogBuilder.setView(successLayout);
        successAlertDialog = successAlertDialogBuilder.create();
        successAlertDialog.setCancelable(false);

        LinearLayout backToHomeSuccess = successLayout.findViewById(R.id.backToHomeSuccess);
        backToHomeSuccess.setOnClickListener(v -> startActivity(new Intent(getContext(), MainActivity.class)));
    }

    /**
     * Posts action=university and turns the returned JSON array into model objects, then attaches
     * a new adapter and swaps the shimmer placeholder for the list.
     */
    private void retrieveData(){
        String url = getResources().getString(R.string.BASE_URL)+"ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each array element must carry all ten string keys; a missing key throws
                    // JSONException, and elements parsed before it stay in the list.
                    schoolList.add(new UniversityModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("year"),
                            jsonObject.getString("upazila"),
                            jsonObject.getString("address"),
                            jsonObject.getString("number"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("post_time"),
                            jsonObject.getString("status")
                    ));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so whatever was parsed, possibly nothing, is still
            // shown and the shimmer is hidden.
            schoolAdapter = new UniversityAdapter(schoolList);
            schoolRecyclerView.setAdapter(schoolAdapter);
            schoolShimmer.setVisibility(View.GONE);
            schoolRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getContext(), "SERVER ERROR! TRY AGAIN", Toast.LENGTH_SHORT).show();
            // On a network error the shimmer stays visible and the list stays hidden, because no
            // adapter is created and filteredText has nothing to update.
            schoolShimmer.setVisibility(View.VISIBLE);
            schoolRecyclerView.setVisibility(View.GONE);
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("action","university");
                return map;
            }
        };
        // Each call creates its own request queue rather than sharing one with the upload path.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Each tap on the add button inflates a fresh dialog and rebinds every form field to its
     * views, so values typed in an earlier dialog are not carried over.
     */
    private void showCreateUniversityDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View schoolDialog = getLayoutInflater().inflate(R.layout.school_dialog, null);
        builder.setView(schoolDialog);

        schoolLogoUploadCV = schoolDialog.findViewById(R.id.schoolLogoUploadCV);
        schoolPhotoIV = schoolDialog.findViewById(R.id.schoolPhotoIV);
        schoolNameET = schoolDialog.findViewById(R.id.schoolNameET);
        schoolYearET = schoolDialog.findViewById(R.id.schoolYearET);
        schoolAddressET = schoolDialog.findViewById(R.id.schoolAddressET);
        schoolNumberET = schoolDialog.findViewById(R.id.schoolNumberET);
        cancelSchool = schoolDialog.findViewById(R.id.cancelSchool);
        submitSchool = schoolDialog.findViewById(R.id.submitSchool);
        upazilaSpinner = schoolDialog.findViewById(R.id.upazilaSpinner);

        // Fills the spinner from a string-array resource using a custom item layout whose text
        // view is tvLocation.
        upazilaSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.gender_item, R.id.tvLocation, getResources().getStringArray(R.array.satkhira_upazila_string)));

        cancelSchool.setOnClickListener(v -> schoolAlertDialog.dismiss());

        schoolLogoUploadCV.setOnClickListener(v -> {
            // Opens the system image picker; the chosen image's URI arrives in onActivityResult
            // under SCHOOL_REQ.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SCHOOL_REQ);
        });

        // Submit only validates; the upload itself starts from checkValidation once every check
        // passes, and the form dialog stays open.
        submitSchool.setOnClickListener(v -> checkValidation());

        schoolAlertDialog = builder.create();
        schoolAlertDialog.show();
    }
}

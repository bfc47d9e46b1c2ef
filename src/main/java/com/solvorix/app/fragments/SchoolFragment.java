/*
 * Lists school entries fetched from the server, filters them with a SearchView, and lets the user
 * post a new school through a form dialog with a photo. The add button opens
 * showCreateSchoolDialog, which points the form field members at the new dialog's views. A photo
 * pick returns through onActivityResult, which decodes, previews and Base64-encodes it into
 * schoolDownloadImageUrl. Submit runs checkValidation, which reads the form via getAllData and, if
 * every check passes, calls uploadToDatabase to post it while switching between the loading and
 * success dialogs built once in onCreateView.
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
import com.solvorix.app.adapters.SchoolAdapter;
import com.solvorix.app.models.SchoolModel;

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

public class SchoolFragment extends Fragment {

    private FloatingActionButton schoolAddButton;
    private RecyclerView schoolRecyclerView;
    /**
     * Full fetched list; filteredText always searches this, not the adapter's current subset.
     */
    private List<SchoolModel> schoolList;

    private SchoolAdapter schoolAdapter;
    /**
     * The loading and success dialogs are built once in onCreateView and reused by every upload;
     * schoolAlertDialog is replaced each time the form opens.
     */
    private AlertDialog schoolAlertDialog, loadingAlertDialog, successAlertDialog, addAlertDialog;
    private Button cancelSchool, submitSchool;
    private SearchView schoolSearchView;
    private ShimmerFrameLayout schoolShimmer;

    private CardView schoolLogoUploadCV;
    private ImageView schoolPhotoIV;
    /**
     * Set on a photo pick; checkValidation only tests it for null to decide whether a photo was
     * chosen.
     */
    private Uri schoolPhotoUri;
    private EditText schoolNameET, schoolYearET, schoolAddressET, schoolNumberET;
    private Spinner upazilaSpinner;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the photo pick.
     */
    private final int SCHOOL_REQ = 1;
    private Bitmap bitmapSchool;
    private byte[] imageByte;
    /**
     * Holds the Base64 text of the compressed photo rather than a location; it is sent as
     * schoolPhotoUrl.
     */
    private String schoolDownloadImageUrl;

    /**
     * Snapshot of the form text taken by getAllData; getParams reads these members when the
     * request body is built.
     */
    private String schoolName, schoolYear, schoolAddress, schoolNumber;

    /**
     * Starts true and turns false once the server reports success, after which uploadToDatabase
     * sends no further request.
     */
    private boolean isUploading = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_university, container, false);

        // Clears any existing children of the container so this fragment's view is alone once
        // attached.
        if (container != null){
            container.removeAllViews();
        }

        schoolShimmer = view.findViewById(R.id.schoolShimmer);
        schoolSearchView = view.findViewById(R.id.schoolSearchView);
        schoolRecyclerView = view.findViewById(R.id.schoolRecyclerView);
        schoolAddButton = view.findViewById(R.id.schoolAddButton);

        schoolRecyclerView.setHasFixedSize(true);

        // Both dialogs must exist before uploadToDatabase calls show or dismiss on them.
        uploadingDialog();
        successDialog();
        // The response is handled on the main thread only after onCreateView returns, so
        // schoolList assigned below exists by then.
        retrieveData();

        schoolList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Reverse layout with stack-from-end shows entries in reverse of server order, last
        // element at the top.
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

        // Each click builds a fresh form dialog and rebinds the form field members to its views.
        schoolAddButton.setOnClickListener(v -> showCreateSchoolDialog());

        return view;
    }

    /**
     * Matches case-insensitively on name, then upazila, then address; the else-if chain adds each
     * item once. The adapter is updated after every item, so its final call holds the full result;
     * with an empty schoolList it is not updated at all.
     */
    private void filteredText(String s) {

        List<SchoolModel> schoolModels = new ArrayList<>();

        for (SchoolModel item : schoolList){
            if (item.getSchoolName().toLowerCase().contains(s.toLowerCase())){
                schoolModels.add(item);
            } else if (item.getSchoolUpazila().toLowerCase().contains(s.toLowerCase())){
                schoolModels.add(item);
            } else if (item.getSchoolAddress().toLowerCase().contains(s.toLowerCase())){
                schoolModels.add(item);
            }

            schoolAdapter.getFilteredList(schoolModels);
        }
    }

    /**
     * Reads the current form text into the string members; called by checkValidation and again by
     * uploadToDatabase so the values sent match the form at upload time.
     */
    private void getAllData(){
        schoolName = schoolNameET.getText().toString();
        schoolYear = schoolYearET.getText().toString();
        schoolNumber = schoolNumberET.getText().toString();
        schoolAddress = schoolAddressET.getText().toString();
    }

    /**
     * Checks in fixed order (photo, name, year, address, number) and stops at the first failure,
     * showing a custom toast for the photo or an error with focus on the empty field; only when
     * all pass does it upload. Whitespace-only text passes because only isEmpty is tested.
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
     * Builds a short toast centred on screen from toast_layout with the given icon resource and
     * message; it looks up the root through getView(), so it needs the fragment's view to exist.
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

        // Handles only the photo pick with an OK result and data; a cancelled pick leaves any
        // earlier photo and its encoding in place.
        if (requestCode == SCHOOL_REQ && resultCode == RESULT_OK && data != null){
            // Stored before decoding, so the URI stays set even if decoding below fails.
            schoolPhotoUri = data.getData();
            try {
                InputStream inputStream = getContext().getContentResolver().openInputStream(schoolPhotoUri);
                bitmapSchool = BitmapFactory.decodeStream(inputStream);
                // decodeStream returns null for content it cannot decode; turning that into
                // IOException routes it to the same retry toast as a failed open.
                if (bitmapSchool == null) throw new IOException("not an image");
                schoolPhotoIV.setImageBitmap(bitmapSchool);

                // Encoding happens here at pick time, so the upload sends the bytes of this bitmap
                // without reading the URI again.
                encodeBitmapImage(bitmapSchool);

            } catch (IOException e) {
                Toast.makeText(getContext(), "\u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compresses to JPEG at quality 50 and keeps both the raw bytes and their Base64 text;
     * Base64.DEFAULT inserts line breaks into the text, and a larger image gives a longer string
     * in the POST body.
     */
    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        imageByte = byteArrayOutputStream.toByteArray();
        schoolDownloadImageUrl = Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    private void uploadToDatabase() {

        getAllData();

        // Not cancelable by the user; each response or error callback dismisses it.
        loadingAlertDialog.show();

        // The poster is identified by the value saved under "number" in the loginInfo preferences;
        // an empty string is sent if none is stored.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String user_number = sharedPreferences.getString("number", "");

        if (isUploading){
            String url = getResources().getString(R.string.BASE_URL) + "ads_upload.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                // Only the exact body "successful" counts as success; any other reply, even with
                // trailing whitespace, goes to the failure branch.
                if (response.equals("successful")){

                    loadingAlertDialog.dismiss();
                    successAlertDialog.show();

                    // Stops a second submit of the form from posting the same entry again.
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

                    map.put("action", "school");
                    map.put("schoolName", schoolName);
                    map.put("schoolYear", schoolYear);
                    map.put("schoolUpazila", upazilaSpinner.getSelectedItem().toString());
                    map.put("schoolAddress", schoolAddress);
                    map.put("schoolNumber", schoolNumber);
                    map.put("schoolPhotoUrl", schoolDownloadImageUrl);
                    map.put("user_number", user_number);
                    // Posting time as milliseconds since the epoch, written as a decimal string.
                    map.put("post_time", String.valueOf(new Date().getTime()));

                    return map;
                }
            };

            // A timeout of 0 reaches HttpURLConnection through HurlStack, where it means no
            // timeout, and a retry limit of -1 means Volley gives up after the first failed
            // attempt, so errors go straight to the error callback.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(0, -1, 1);
            stringRequest.setRetryPolicy(policy);
            // A fresh queue over HurlStack is created for each upload.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext(), new HurlStack());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Builds the non-cancelable loading dialog once; the loading_logo animation is started on its
     * logo when the dialog is built.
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
     * Builds the non-cancelable success dialog; its only way out is the back-to-home row, which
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
     * Requests action "school" and expects objects with id, name, year, upazila, address, number,
     * photo, user_number, post_time and status keys.
     */
    private void retrieveData(){
        String url = getResources().getString(R.string.BASE_URL)+"ads_list.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

            try {
                // A missing key or malformed element throws JSONException, which ends the loop but
                // keeps the items already added.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    schoolList.add(new SchoolModel(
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
            // Runs even after a parse error, so a partial or empty list is shown and the shimmer
            // hidden.
            schoolAdapter = new SchoolAdapter(schoolList);
            schoolRecyclerView.setAdapter(schoolAdapter);
            schoolShimmer.setVisibility(View.GONE);
            schoolRecyclerView.setVisibility(View.VISIBLE);
        }, error -> {
            Toast.makeText(getContext(), "SERVER ERROR! TRY AGAIN", Toast.LENGTH_SHORT).show();
            // On failure the shimmer keeps showing and the list stays hidden.
            schoolShimmer.setVisibility(View.VISIBLE);
            schoolRecyclerView.setVisibility(View.GONE);
        }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("action","school");
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new form dialog on each call and points the form field members at its views;
     * schoolPhotoUri, the encoded image and isUploading carry over between openings.
     */
    private void showCreateSchoolDialog(){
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

        // Upazila choices come from the satkhira_upazila_string array, each shown in the
        // tvLocation text of the gender_item layout.
        upazilaSpinner.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.gender_item, R.id.tvLocation, getResources().getStringArray(R.array.satkhira_upazila_string)));

        // Cancel only dismisses the form; stored values are left as they are.
        cancelSchool.setOnClickListener(v -> schoolAlertDialog.dismiss());

        schoolLogoUploadCV.setOnClickListener(v -> {
            // Asks an app to pick an image from external media storage; the result comes back to
            // onActivityResult with SCHOOL_REQ.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SCHOOL_REQ);
        });

        submitSchool.setOnClickListener(v -> checkValidation());

        // Assigned before show, so schoolAlertDialog is set by the time the cancel button can be
        // clicked.
        schoolAlertDialog = builder.create();
        schoolAlertDialog.show();
    }
}

/*
 * Shows a searchable list of blood foundations loaded from the server and lets the user post a new
 * one through a form dialog. onCreateView builds the list and starts a Volley POST whose reply
 * fills foundationList and creates the adapter. It also wires the search box to filteredText,
 * which hands the adapter a narrowed copy. The add button opens the form, and the picked photo is
 * decoded, previewed and kept as Base64 text. Submit runs checkValidation, which reads the fields
 * and, when all pass, calls uploadToDatabase to POST them with the saved profile data; the form
 * widgets, photo and text values live in fields these methods share.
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
import com.solvorix.app.adapters.BloodFoundationAdapter;
import com.solvorix.app.models.BloodFoundationModel;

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

/**
 * Lists blood foundations fetched from the server, filters them from the search box, and posts a
 * new entry from a dialog.
 */
public class BloodFoundationFragment extends Fragment {

    private ShimmerFrameLayout foundationShimmer;
    private SearchView foundationSearchView;
    private RecyclerView foundationRecyclerView;
    private FloatingActionButton foundationAddButton;
    private BloodFoundationAdapter foundationAdapter;
    /**
     * Filled by the retrieveData reply and shared with the adapter; filteredText reads it as the
     * full, unfiltered set.
     */
    private List<BloodFoundationModel> foundationList;

    //Dialog Layout View..!
    private AlertDialog foundationAlertDialog;
    private CardView logoUploadCV;
    private ImageView photoIV;
    private EditText nameET, numberET, addressET, groupLinkET;
    private Spinner upazilaSpinner;
    private Button cancelFoundation, submitFoundation;

    //Upload Photo...!
    private final int FOUNDATION_REQ = 1;
    /**
     * Set from the picker result and not cleared when a new dialog opens, so a photo chosen in an
     * earlier dialog still satisfies the photo check in a later one.
     */
    private Uri foundationPhotoUri;
    private Bitmap bitmapFoundation;
    private String nameString, numberString, upazilaString, addressString, groupLinkString;
    private AlertDialog loadingAlertDialog, successAlertDialog;
    /**
     * Starts true and turns false after the server answers "successful", so uploadToDatabase sends
     * a request only until the first success in this fragment instance.
     */
    private boolean isUploading = true;
    /**
     * Holds the Base64 text of the compressed photo, sent as the photo parameter.
     */
    private String downloadImageUrl;
    private byte[] imageByteFoundation;
    private String[] upazilaStringArray;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blood_foundation, container, false);

        // Clears any views the container already holds before this fragment's view is shown.
        if(container!=null){
            container.removeAllViews();
        }

        foundationShimmer = view.findViewById(R.id.ambulanceShimmer);
        foundationSearchView = view.findViewById(R.id.ambulanceSearchView);
        foundationRecyclerView = view.findViewById(R.id.ambulanceRecyclerView);
        foundationAddButton = view.findViewById(R.id.ambulanceAddButton);

        foundationRecyclerView.setHasFixedSize(true);

        // Both dialogs are built up front so later callbacks only need to show or dismiss them.
        uploadingDialog();
        successDialog();

        // The request is asynchronous and Volley delivers its reply on the main thread after
        // onCreateView returns, so foundationList, assigned just below, exists by the time the
        // reply adds to it.
        retrieveData();

        foundationList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // With reverse layout and stack-from-end together, the last element of foundationList is
        // drawn at the top and the list reads from the end backwards.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        foundationRecyclerView.setLayoutManager(linearLayoutManager);

        foundationAddButton.setVisibility(View.VISIBLE);
        // onQueryTextSubmit returns false so the SearchView keeps its default submit handling;
        // filtering happens on every text change instead.
        foundationSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filteredText(s);
                return true;
            }
        });

        //Add Data Button Click Show Dialog...!
        foundationAddButton.setOnClickListener(aView -> showCreateFoundationDialog());
        return view;
    }


    /**
     * Keeps an item when the query, compared in lower case, occurs in its name, address or
     * upazila, tested in that order with else-if so an item matching several fields is added once.
     * An empty query keeps every item, since every string contains the empty string. For example,
     * the query "road" keeps an item whose address is "Main Road" even if its name does not match.
     */
    private void filteredText(String text) {

        List<BloodFoundationModel> filteredFoundationList = new ArrayList<>();
        for (BloodFoundationModel item : foundationList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredFoundationList.add(item);
            }
            else if (item.getAddress().toLowerCase().contains(text.toLowerCase())) {
                filteredFoundationList.add(item);
            }
            else if (item.getUpazila().toLowerCase().contains(text.toLowerCase())) {
                filteredFoundationList.add(item);
            }

            // The adapter gets the list after every item, also while it is still empty, so a query
            // with no match shows an empty list. This runs inside the loop, so the adapter may
            // receive the growing list several times in one call.
            foundationAdapter.getFilteredList(filteredFoundationList);
        }
    }


    /**
     * Copies the current form values into the shared string fields that checkValidation tests and
     * getParams sends. The spinner's selected item is read through toString, so the spinner must
     * have an adapter with a selection.
     */
    private void getAllData() {
        nameString = nameET.getText().toString();
        numberString = numberET.getText().toString();
        upazilaString = upazilaSpinner.getSelectedItem().toString();
        addressString = addressET.getText().toString();
        groupLinkString = groupLinkET.getText().toString();
    }


    /**
     * Checks the form in a fixed order (photo, name, number, upazila, address, group link) and
     * stops at the first failure, marking that field or showing a toast; only when every check
     * passes does it call uploadToDatabase. Text values are tested only for emptiness, not format.
     */
    private void checkValidation() {

        getAllData();
        int upazilaSpinnerPosition = upazilaSpinner.getSelectedItemPosition();

        if (foundationPhotoUri == null) {
            customToast(R.drawable.ic_add_image,"ফটো সিলেক্ট করুন");
        } else if (nameString.isEmpty()) {
            nameET.setError("খালি রাখা যাবে না");
            nameET.requestFocus();
        } else if (numberString.isEmpty()) {
            numberET.setError("খালি রাখা যাবে না");
            numberET.requestFocus();
        } else if (upazilaSpinnerPosition < 1){
            customToast(R.drawable.ic_division,"উপজেলা সিলেক্ট করুন");
        }  else if (addressString.isEmpty()) {
            addressET.setError("খালি রাখা যাবে না");
            addressET.requestFocus();
        } else if (groupLinkString.isEmpty()) {
            groupLinkET.setError("খালি রাখা যাবে না");
            groupLinkET.requestFocus();
        } else {

            uploadToDatabase();
        }
    }


    /**
     * Shows a short, centered toast built from toast_layout with the given icon and text. It calls
     * getView, so it must run while the fragment has a view.
     */
    public void customToast(int icon, String text) {
        LayoutInflater inflater =  getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, getView().findViewById(R.id.customToastLayout));
        ImageView toastImageView = layout.findViewById(R.id.toastImageView);
        TextView toastTextView = layout.findViewById(R.id.toastTextView);
        toastImageView.setImageResource(icon);
        toastTextView.setText(text);

        Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Handles the image picker started from the dialog. A null bitmap means the stream could not
     * be decoded as an image, and the method then returns without preview or encoding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FOUNDATION_REQ && resultCode == RESULT_OK && data != null) {

            foundationPhotoUri = data.getData();

            try {
                InputStream inputStream = getContext().getContentResolver().openInputStream(foundationPhotoUri);
                bitmapFoundation = BitmapFactory.decodeStream(inputStream);
                if (bitmapFoundation == null) {
                    Toast.makeText(getContext(), "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }

                photoIV.setImageBitmap(bitmapFoundation);
                // Encoding happens once per pick, so submit sends whatever image was encoded last.
                encodeBitmapImage(bitmapFoundation);

            } catch (IOException e) {

                Toast.makeText(getContext(), "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 into memory, keeps the bytes in
     * imageByteFoundation and stores their Base64 form in downloadImageUrl. Base64.DEFAULT wraps
     * its output with line breaks, so the server receives multi-line text.
     */
    private void encodeBitmapImage(Bitmap bitmapPostImage) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        imageByteFoundation = byteArrayOutputStream.toByteArray();
        downloadImageUrl = android.util.Base64.encodeToString(imageByteFoundation, Base64.DEFAULT);
    }

    /**
     * Reads the form again, shows the non-cancelable loading dialog and, while isUploading is
     * true, POSTs the entry to ads_upload.php. The reply must equal "successful" exactly; any
     * other reply or a network error shows a toast and dismisses the loading dialog.
     */
    private void uploadToDatabase() {

        getAllData();
        loadingAlertDialog.show();
        // A missing number is sent as an empty string. The profile name
        // and photo default to null.
        SharedPreferences loginSharedPreferences = getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String user_number = loginSharedPreferences.getString("number", "");
        // The poster's name and photo come from the userInfo preferences of the hosting activity,
        // while the number comes from loginInfo.
        SharedPreferences saveNumberSharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String profileUserName = saveNumberSharedPreferences.getString("name", null);
        String profileUserPhoto = saveNumberSharedPreferences.getString("photo", null);

        if (isUploading) {

            String url = getResources().getString(R.string.BASE_URL)+"ads_upload.php";
            StringRequest stringRequest =new StringRequest(Request.Method.POST, url, response -> {

                if(response.equals("successful")) {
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

                // Volley calls getParams when it encodes the request body, so the values sent are
                // those the shared fields hold at that moment.
                protected Map<String, String> getParams() {
                    Map<String, String> hashMap = new HashMap<>();

                    hashMap.put("action", "add_blood_foundation");
                    hashMap.put("name", nameString);
                    hashMap.put("number", numberString);
                    hashMap.put("upazila", upazilaString);
                    hashMap.put("address", addressString);
                    hashMap.put("group_link", groupLinkString);
                    hashMap.put("photo", downloadImageUrl);
                    hashMap.put("user_name", profileUserName);
                    hashMap.put("user_photo", profileUserPhoto);
                    hashMap.put("user_number", user_number);
                    // post_time is the current time in milliseconds since the epoch, sent as text.
                    hashMap.put("post_time", String.valueOf(new Date().getTime()));

                    return hashMap;
                }
            };

            // A zero timeout is passed through to the HurlStack connection, where zero means no
            // time limit, and a negative retry count leaves no retries, so the upload is tried
            // once and may wait indefinitely.
            DefaultRetryPolicy defaultRetryPolicy =
                    new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(defaultRetryPolicy);


            // A new request queue is created for each upload.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext(), new HurlStack());
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Builds the loading dialog once; setCancelable(false) keeps the user from dismissing it, so
     * only the upload callbacks close it. The logo animation is started when the dialog is built.
     */
    private void uploadingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();

        View loadingDialogView = inflater.inflate(R.layout.uploading_dialog,null);
        builder.setView(loadingDialogView);

        ImageView logoIV = loadingDialogView.findViewById(R.id.logoIV);
        Animation animation =  AnimationUtils.loadAnimation(getContext(), R.anim.loading_logo);
        logoIV.startAnimation(animation);
        builder.setCancelable(false);

        loadingAlertDialog = builder.create();
    }

    /**
     * Builds the non-cancelable success dialog; its only exit here is the back-to-home row, which
     * starts MainActivity.
     */
    private void successDialog() {

        AlertDialog.Builder successAlertDialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflaterSuccess = getLayoutInflater();
        View successDialogView = inflaterSuccess.inflate(R.layout.success_dialog,null);
        successAlertDialogBuilder.setView(successDialogView);

        successAlertDialog = successAlertDialogBuilder.create();
        successAlertDialog.setCancelable(false);

        LinearLayout backToHomeSuccess = successDialogView.findViewById(R.id.backToHomeSuccess);
        backToHomeSuccess.setOnClickListener(aView -> {
            startActivity(new Intent(getContext(), MainActivity.class));
        });
    }


    /**
     * Fetches the list by POSTing action blood_foundation to ads_list.php and expects a JSON array
     * of objects with the twelve string keys read below. On success the adapter is created over
     * foundationList and the shimmer gives way to the list; on a network error the shimmer stays
     * visible and the list hidden.
     */
    private void retrieveData() {

        String url = getResources().getString(R.string.BASE_URL)+"ads_list.php";
        StringRequest stringRequest =new StringRequest(Request.Method.POST, url, response -> {

            try {

                JSONArray jsonArray = new JSONArray(response);
                for(int i=0; i<jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException for a missing key, which ends the loop; items
                    // added before that stay in the list.
                    foundationList.add(new BloodFoundationModel(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            jsonObject.getString("number"),
                            jsonObject.getString("upazila"),
                            jsonObject.getString("address"),
                            jsonObject.getString("group_link"),
                            jsonObject.getString("photo"),
                            jsonObject.getString("user_name"),
                            jsonObject.getString("user_photo"),
                            jsonObject.getString("user_number"),
                            jsonObject.getString("post_time"),
                            jsonObject.getString("status")
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs even after a JSON failure, so a bad reply shows whatever was parsed,
            // possibly an empty list.
            foundationAdapter = new BloodFoundationAdapter(foundationList);
            foundationRecyclerView.setAdapter(foundationAdapter);

            foundationShimmer.setVisibility(View.GONE);
            foundationRecyclerView.setVisibility(View.VISIBLE);

        }, error -> {

            Toast.makeText(getContext(), "SERVER ERROR...", Toast.LENGTH_SHORT).show();
            foundationShimmer.setVisibility(View.VISIBLE);
            foundationRecyclerView.setVisibility(View.GONE);

        }) {

            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("action", "blood_foundation");

                return hashMap;
            }
        };

        // Unlike the upload, this request uses Volley's default stack and retry policy.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Inflates a fresh form each time the add button is pressed and points the shared widget
     * fields at it, so checkValidation and getAllData read the most recent dialog.
     */
    private void showCreateFoundationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.bloodfoundation_add_dialog, null);
        builder.setView(view);

        //Show Foundation Add Dialog Layout...!
        logoUploadCV = view.findViewById(R.id.logoUploadCV);
        photoIV = view.findViewById(R.id.photoIV);
        nameET = view.findViewById(R.id.nameET);
        numberET = view.findViewById(R.id.numberET);
        addressET = view.findViewById(R.id.addressET);
        groupLinkET = view.findViewById(R.id.groupLinkET);
        upazilaSpinner = view.findViewById(R.id.upazilaSpinner);
        cancelFoundation = view.findViewById(R.id.cancelAmbulance);
        submitFoundation = view.findViewById(R.id.submitAmbulance);

        // Spinner entries come from the satkhira_upazila_string array resource, shown through the
        // spinnerTV text view of spinner_item.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(),R.layout.spinner_item,R.id.spinnerTV,getResources().getStringArray(R.array.satkhira_upazila_string));
        upazilaSpinner.setAdapter(arrayAdapter);

        // foundationAlertDialog is assigned at the end of this method, before any click can reach
        // this listener.
        cancelFoundation.setOnClickListener(aView -> foundationAlertDialog.dismiss());

        logoUploadCV.setOnClickListener(aView -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The result comes back through onActivityResult with FOUNDATION_REQ as the request
            // code.
            startActivityForResult(intent, FOUNDATION_REQ);
        });

        // Submitting does not close the form; it stays open behind the loading and success
        // dialogs.
        submitFoundation.setOnClickListener(aView -> {
            checkValidation();
        });

        foundationAlertDialog = builder.create();
        foundationAlertDialog.show();
    }
}

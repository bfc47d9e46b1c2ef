/*
 * Lets an admin fill in a municipality entry (photo, name, number, two spinner choices, union and
 * word number) and posts it to ads_upload.php with action "municipality". onCreate binds the
 * views, builds the loading and success dialogs and fills both spinners. Picking an image runs
 * onActivityResult, which decodes it, shows a preview and stores it as a Base64 JPEG string.
 * Submit runs checkValidation, which copies the text fields into shared string fields and calls
 * uploadToDatabase only when every check passes. The request's getParams reads those fields plus
 * saved login and profile preferences, and isUploading stops further sends once the server answers
 * "successful".
 */
package com.solvorix.app.admin;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MunicipalityAdd extends AppCompatActivity {

    private CardView municipalityLogoUploadCV;
    private ImageView municipalityPhotoIV;
    private TextView municipalitySubmit;

    private EditText nameET, numberET, unionET, wordNoET;
    private Spinner upazilaSpinner, municipalitySpinner;

    /**
     * Filled by getAllData from the text fields; municipalityDownloadImageUrl instead holds the
     * Base64 JPEG text made by encodeBitmapImage, not a link.
     */
    private String name, number, unionString, wordNoString, municipalityDownloadImageUrl;

    private RelativeLayout mainLay;
    private AlertDialog loadingAlertDialog, successAlertDialog;
    private Snackbar snackbar;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the image pick.
     */
    private final int MUNICIPALITY_REQ = 1;
    private Uri municipalityPhotoUri;
    private Bitmap bitmapMunicipality;
    private byte[] imageByteMunicipality;
    /**
     * Starts true and becomes false only after a "successful" reply, so at most one successful
     * upload is sent per activity instance.
     */
    private boolean isUploading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before the dialog and adapter builders, because they use the views it
        // finds; both dialogs are built once here and reused on every submit.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.municipality_add);
        init();
        uploadingDialog();
        successDialog();
        upazilaAdapter();

        municipalityLogoUploadCV.setOnClickListener(view -> {
            // Opens the system picker on the external image store; the chosen image comes back
            // through onActivityResult with MUNICIPALITY_REQ.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, MUNICIPALITY_REQ);
        });

        municipalitySubmit.setOnClickListener(view -> checkValidation());
    }

    private void init() {
        municipalityLogoUploadCV = findViewById(R.id.mechanicLogoUploadCV);
        municipalityPhotoIV = findViewById(R.id.mechanicPhotoIV);
        nameET = findViewById(R.id.nameET);
        numberET = findViewById(R.id.numberET);
        unionET = findViewById(R.id.unionET);
        wordNoET = findViewById(R.id.wordNoET);
        municipalitySubmit = findViewById(R.id.mechanicSubmit);
        upazilaSpinner = findViewById(R.id.upazilaSpinner);
        municipalitySpinner = findViewById(R.id.municipalitySpinner);
        mainLay = findViewById(R.id.mainLay);
    }

    private void getAllData() {
        // Text is taken exactly as typed with no trimming, so a field holding only spaces passes
        // the isEmpty checks below.
        name = nameET.getText().toString();
        number = numberET.getText().toString();
        unionString = unionET.getText().toString();
        wordNoString = wordNoET.getText().toString();
    }

    private void checkValidation() {

        getAllData();

        // Spinner positions are read before the checks; position 0 is the first array item and
        // counts as no choice.
        int upazilaSpinnerPosition = upazilaSpinner.getSelectedItemPosition();
        int municipalitySpinnerPosition = municipalitySpinner.getSelectedItemPosition();

        // Checks run in a fixed order and only the first failure is reported: with no photo and an
        // empty name, only the photo toast appears and the name field gets no error.
        if (municipalityPhotoUri == null) {
            customToast(R.drawable.ic_add_image, "ফটো সিলেক্ট করুন");
        } else if (name.isEmpty()) {
            nameET.setError("খালি রাখা যাবে না");
            nameET.requestFocus();
        } else if (number.isEmpty()) {
            numberET.setError("খালি রাখা যাবে না");
            numberET.requestFocus();
        } else if (municipalitySpinnerPosition < 1) {
            customToast(R.drawable.ic_division, "পদবী সিলেক্ট করুন");
        } else if (upazilaSpinnerPosition < 1) {
            customToast(R.drawable.ic_division, "থানা সিলেক্ট করুন");
        } else if (unionString.isEmpty()) {
            unionET.setError("খালি রাখা যাবে না");
            unionET.requestFocus();
        } else if (wordNoString.isEmpty()) {
            wordNoET.setError("খালি রাখা যাবে না");
            wordNoET.requestFocus();

        } else {
            uploadToDatabase();
        }

    }

    public void customToast(int icon, String text) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflates the shared toast layout, using the customToastLayout view found in this
        // activity as the root.
        View view = layoutInflater.inflate(R.layout.toast_layout, findViewById(R.id.customToastLayout));
        ImageView imageView = view.findViewById(R.id.toastImageView);
        TextView textView = view.findViewById(R.id.toastTextView);

        imageView.setImageResource(icon);
        textView.setText(text);

        // Builds a short toast around the inflated view and centres it on screen with no offset.
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public void goBack(View view) {
        // The View argument is not used; the call only goes back as the back button would.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick for this request code with returned data is handled, so a
        // cancelled pick leaves the earlier photo state as it was.
        if (requestCode == MUNICIPALITY_REQ && resultCode == RESULT_OK && data != null) {
            municipalityPhotoUri = data.getData();
            try {
                // openInputStream reports an unreadable URI by throwing an IOException subclass,
                // which the catch below turns into a retry toast.
                InputStream inputStream = getContentResolver().openInputStream(municipalityPhotoUri);
                // decodeStream returns null for data it cannot decode; that is handled like a
                // failed read, before encodeBitmapImage.
                bitmapMunicipality = BitmapFactory.decodeStream(inputStream);
                if (bitmapMunicipality == null) {
                    Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The preview uses the full decoded bitmap; only the uploaded copy is
                // recompressed.
                municipalityPhotoIV.setImageBitmap(bitmapMunicipality);
                encodeBitmapImage(bitmapMunicipality);
            } catch (IOException e) {
                Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Recompresses at JPEG quality 50 into memory; Base64.DEFAULT then wraps the text across
        // lines, and the result is what getParams sends as "photo".
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        imageByteMunicipality = byteArrayOutputStream.toByteArray();
        municipalityDownloadImageUrl = Base64.encodeToString(imageByteMunicipality, Base64.DEFAULT);
    }

    private void uploadToDatabase() {

        // Reads the text fields again so the request carries their current values.
        getAllData();

        loadingAlertDialog.show();
        SharedPreferences numberSharedPreferences = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // The poster's number comes from the loginInfo preferences and defaults to an empty string
        // when none is saved.
        String user_number = numberSharedPreferences.getString("number", "");

        SharedPreferences saveNumberSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String profileUserName = saveNumberSharedPreferences.getString("name", "");
        String profileUserPhoto = saveNumberSharedPreferences.getString("photo", "");

        // After a successful upload this is false and the method sends nothing; the loading dialog
        // shown above stays on screen.
        if (isUploading) {

            String url = getResources().getString(R.string.BASE_URL) + "ads_upload.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                // The reply must equal "successful" exactly; any other body, even with extra
                // whitespace, takes the error branch.
                if (response.equals("successful")) {
                    loadingAlertDialog.dismiss();
                    successAlertDialog.show();
                    // Cleared only on success, so a failed or rejected upload can be submitted
                    // again.
                    isUploading = false;
                } else {
                    Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    loadingAlertDialog.dismiss();
                }
            }, error -> {

                // Kept in a field so the OK action's lambda can dismiss this same snackbar.
                snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                        .setAction("OK", view -> snackbar.dismiss())
                        .setActionTextColor(getResources().getColor(R.color.white));
                snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
                snackbar.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
                loadingAlertDialog.dismiss();
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Volley calls getParams while building the request body, so the fields are
                    // read when the request is sent, not when it is created.
                    Map<String, String> data = new HashMap<>();
                    data.put("action", "municipality");
                    data.put("name", name);
                    data.put("number", number);
                    // The spinner's selected item is the string from its resource array, sent as
                    // text.
                    data.put("designation", municipalitySpinner.getSelectedItem().toString());
                    data.put("upazila", upazilaSpinner.getSelectedItem().toString());
                    data.put("union", unionString);
                    data.put("word_no", wordNoString);
                    data.put("photo", municipalityDownloadImageUrl);
                    // These values are empty when the userInfo preferences hold no name or photo.
                    data.put("user_name", profileUserName);
                    data.put("user_photo", profileUserPhoto);
                    data.put("user_number", user_number);
                    // Milliseconds since the Unix epoch as a decimal string, e.g. "1700000000000".
                    data.put("post_time", String.valueOf(new Date().getTime()));
                    return data;
                }
            };

            // timeout 0 and -1 retries: wait without a socket timeout and never retry
            int socketTimeOut = 0;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, -1, 1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            // A new request queue is created for each upload and is given a HurlStack.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Builds the modal loading dialog; setCancelable(false) stops back presses from closing it, so
     * only the response or error callbacks dismiss it.
     */
    private void uploadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MunicipalityAdd.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.uploading_dialog, null);
        builder.setView(dialogView);
        ImageView imageView = dialogView.findViewById(R.id.logoIV);
        Animation rotateAnimation = AnimationUtils.loadAnimation(MunicipalityAdd.this, R.anim.loading_logo);
        // The rotate animation starts on the logo here, when the dialog is built, not when it is
        // shown.
        imageView.startAnimation(rotateAnimation);
        builder.setCancelable(false);
        loadingAlertDialog = builder.create();
    }

    private void successDialog() {
        AlertDialog.Builder successAlertDialogBuilder = new AlertDialog.Builder(MunicipalityAdd.this);
        View view = getLayoutInflater().inflate(R.layout.upload_success_dialog, null);
        successAlertDialogBuilder.setView(view);
        successAlertDialog = successAlertDialogBuilder.create();
        // The success dialog cannot be cancelled, so its home button is the only way out of it.
        successAlertDialog.setCancelable(false);
        LinearLayout backToHomeSuccess = view.findViewById(R.id.backToHomeSuccess);
        backToHomeSuccess.setOnClickListener(v -> {
            // Opens MainActivity and finishes this screen so the finished form is not left on the
            // back stack.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        });
    }

    private void upazilaAdapter() {
        // Both spinners use the same item layout, with text placed in spinnerTV; the first entry
        // of each array is the one validation treats as unselected.
        ArrayAdapter<String> upazilaItem = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinnerTV, getResources().getStringArray(R.array.satkhira_upazila_string));
        upazilaSpinner.setAdapter(upazilaItem);

        ArrayAdapter<String> municipalityItem = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinnerTV, getResources().getStringArray(R.array.municipalityDesignationString));
        municipalitySpinner.setAdapter(municipalityItem);
    }
}

/*
 * Screen that collects a mechanic listing and posts it to ads_upload.php; the listing holds a
 * type, name, number, experience, an upazila from a spinner and a gallery photo. onCreate binds
 * the views, prebuilds the loading and success dialogs and wires the photo picker and submit
 * button. The picked image comes back through onActivityResult, where it is shown and turned into
 * a Base64 JPEG string kept in a field. Submit runs checkValidation, which stops at the first
 * missing item and otherwise calls uploadToDatabase. The upload adds the poster's details from the
 * loginInfo and userInfo preferences and shows the success dialog only for a "successful" reply.
 */
package com.solvorix.app.admin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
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

public class MechanicAdmin extends AppCompatActivity {

    private CardView mechanicLogoUploadCV;
    private ImageView mechanicPhotoIV;
    private TextView mechanicSubmit;

    private EditText typeET, nameET, numberET, experienceET;
    private Spinner upazilaSpinner;

    /**
     * Filled by checkValidation and onActivityResult and read later by getParams, so they must be
     * set before the request is queued.
     */
    private String type, name, number, experience, mechanicDownloadImageUrl;

    private RelativeLayout mainLay;
    private AlertDialog loadingAlertDialog, successAlertDialog;
    private Snackbar snackbar;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private final int MECHANIC_REQ = 1;
    /**
     * Set from the picker result; checkValidation treats null here as no photo chosen.
     */
    private Uri mechanicPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mechanic_admin);

        mechanicLogoUploadCV = findViewById(R.id.mechanicLogoUploadCV);
        mechanicPhotoIV = findViewById(R.id.mechanicPhotoIV);
        typeET = findViewById(R.id.typeET);
        nameET = findViewById(R.id.nameET);
        numberET = findViewById(R.id.numberET);
        experienceET = findViewById(R.id.experienceET);
        upazilaSpinner = findViewById(R.id.upazilaSpinner);
        mechanicSubmit = findViewById(R.id.mechanicSubmit);
        mainLay = findViewById(R.id.mainLay);

        // Both dialogs are built once here and only shown or dismissed later, so uploadToDatabase
        // depends on this having run first.
        uploadingDialog();
        successDialog();

        // Entries come from the satkhira_upazila_string array; checkValidation never accepts the
        // entry at index 0.
        ArrayAdapter<String> upazilaItem = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinnerTV, getResources().getStringArray(R.array.satkhira_upazila_string));
        upazilaSpinner.setAdapter(upazilaItem);

        mechanicLogoUploadCV.setOnClickListener(view -> {
            // ACTION_PICK on the external image store lets the user choose a gallery image; the
            // result returns to onActivityResult tagged with MECHANIC_REQ.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, MECHANIC_REQ);
        });

        mechanicSubmit.setOnClickListener(view -> checkValidation());
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: photo, type, name,
     * number, experience, then the spinner. Text is taken as typed, so a field holding only spaces
     * passes the isEmpty tests.
     */
    private void checkValidation() {
        type = typeET.getText().toString();
        name = nameET.getText().toString();
        number = numberET.getText().toString();
        experience = experienceET.getText().toString();

        if (mechanicPhotoUri == null) {
            customToast(R.drawable.ic_add_image, "ফটো সিলেক্ট করুন");
        } else if (type.isEmpty()) {
            typeET.setError("খালি রাখা যাবে না");
            typeET.requestFocus();
        } else if (name.isEmpty()) {
            nameET.setError("খালি রাখা যাবে না");
            nameET.requestFocus();
        } else if (number.isEmpty()) {
            numberET.setError("খালি রাখা যাবে না");
            numberET.requestFocus();
        } else if (experience.isEmpty()) {
            experienceET.setError("খালি রাখা যাবে না");
            experienceET.requestFocus();
        } else if (upazilaSpinner.getSelectedItemPosition() < 1) {
            customToast(R.drawable.ic_division, "থানা সিলেক্ট করুন");
        } else {
            uploadToDatabase();
        }
    }

    /**
     * Inflates toast_layout with the given drawable and text and shows it as a short Toast centred
     * on screen.
     */
    public void customToast(int icon, String text) {
        View view = getLayoutInflater().inflate(R.layout.toast_layout, findViewById(R.id.customToastLayout));
        ImageView imageView = view.findViewById(R.id.toastImageView);
        TextView textView = view.findViewById(R.id.toastTextView);

        imageView.setImageResource(icon);
        textView.setText(text);

        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * Takes a View so it can serve as a click handler; it performs the back action.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, a missing Intent or another request code leaves the earlier photo and
        // its encoded string unchanged.
        if (requestCode == MECHANIC_REQ && resultCode == RESULT_OK && data != null) {
            mechanicPhotoUri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(mechanicPhotoUri);
                Bitmap bitmapMechanic = BitmapFactory.decodeStream(inputStream);
                mechanicPhotoIV.setImageBitmap(bitmapMechanic);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 50, then Base64.DEFAULT inserts line breaks. Every
                // 3 bytes become 4 characters, so a 30,000-byte JPEG becomes 40,000 characters
                // plus the line breaks.
                bitmapMechanic.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                mechanicDownloadImageUrl = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadToDatabase() {
        loadingAlertDialog.show();

        // The poster's number comes from loginInfo, and the name and photo come from userInfo;
        // missing keys become empty strings rather than null.
        SharedPreferences loginSP = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String user_number = loginSP.getString("number", "");
        SharedPreferences userSP = getSharedPreferences("userInfo", MODE_PRIVATE);
        String user_name = userSP.getString("name", "");
        String user_photo = userSP.getString("photo", "");

        String url = getResources().getString(R.string.BASE_URL) + "ads_upload.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            loadingAlertDialog.dismiss();
            // The loading dialog is dismissed first in both branches; only an exact "successful"
            // body opens the success dialog.
            if (response.equals("successful")) {
                successAlertDialog.show();
            } else {
                Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            loadingAlertDialog.dismiss();
            // The snackbar is stored in a field so that its own OK action can dismiss it.
            snackbar = Snackbar.make(mainLay, "SERVER ERROR...", Snackbar.LENGTH_LONG)
                    .setAction("OK", view -> snackbar.dismiss())
                    .setActionTextColor(getResources().getColor(R.color.white));
            snackbar.setBackgroundTint(getResources().getColor(R.color.purple_700));
            snackbar.setTextColor(getResources().getColor(R.color.white));
            snackbar.show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("action", "mechanic");
                data.put("type", type);
                data.put("name", name);
                data.put("number", number);
                data.put("experience", experience);
                data.put("upazila", upazilaSpinner.getSelectedItem().toString());
                data.put("photo", mechanicDownloadImageUrl);
                data.put("user_name", user_name);
                data.put("user_photo", user_photo);
                data.put("user_number", user_number);
                // Milliseconds since the epoch, taken when Volley builds the request body.
                data.put("time", String.valueOf(new Date().getTime()));
                return data;
            }
        };

        // The timeout of 0 reaches HurlStack's HttpURLConnection, where 0 means no timeout. The
        // retry count of -1 gives Volley no second attempt, so a slow upload is neither cut off
        // nor sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0f));
        // A new request queue, on the application context, is created for each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        requestQueue.add(stringRequest);
    }

    /**
     * The logo starts rotating as soon as the dialog is built; setCancelable(false) means only the
     * upload callbacks close it.
     */
    private void uploadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MechanicAdmin.this);
        View dialogView = getLayoutInflater().inflate(R.layout.uploading_dialog, null);
        builder.setView(dialogView);
        ImageView imageView = dialogView.findViewById(R.id.logoIV);
        Animation rotateAnimation = AnimationUtils.loadAnimation(MechanicAdmin.this, R.anim.loading_logo);
        imageView.startAnimation(rotateAnimation);
        builder.setCancelable(false);
        loadingAlertDialog = builder.create();
    }

    private void successDialog() {
        AlertDialog.Builder successAlertDialogBuilder = new AlertDialog.Builder(MechanicAdmin.this);
        View view = getLayoutInflater().inflate(R.layout.upload_success_dialog, null);
        successAlertDialogBuilder.setView(view);
        successAlertDialog = successAlertDialogBuilder.create();
        successAlertDialog.setCancelable(false);
        LinearLayout backToHomeSuccess = view.findViewById(R.id.backToHomeSuccess);
        // Leaving the success dialog starts MainActivity and finishes this screen, so the back
        // action does not return to the filled form.
        backToHomeSuccess.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        });
    }
}

/*
 * Lets an admin write a notification with a title, description and photo, posts it to
 * ads_upload.php with action "notification", then asks notify.php to send it. onCreate binds the
 * views and builds the loading and success dialogs; picking an image goes through
 * onActivityResult, which shows a preview and stores the image as a Base64 JPEG string. Submit
 * runs checkValidation and, when title, description and photo are all present, uploadToDatabase. A
 * "successful" reply triggers retrieveNotification, which fetches the newest notification from
 * ads_list.php and passes its title, shortened description and photo name to
 * sendOneSignalNotification for the push request.
 */
package com.solvorix.app.admin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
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
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdmin extends AppCompatActivity {

    private CardView notificationLogoUploadCV;
    private ImageView notificationPhotoIV;
    private Button notificationSubmit;

    private EditText notificationTitleET, notificationDesET;
    private TextClock notiDateTC;
    private LinearLayout backToHomeSuccess;

    /**
     * Filled by getAllData; notificationDownloadImageUrl holds the Base64 JPEG text from
     * encodeBitmapImage, not a link.
     */
    private String notificationTitle, notificationDes, notificationDownloadImageUrl, notificationDate;

    private AlertDialog loadingAlertDialog, successAlertDialog;
    /**
     * Request code matched in onActivityResult to recognise the image pick.
     */
    private final int NOTIFICATION_REQ = 1;
    private Uri notificationPhotoUri;
    private Bitmap bitmapNotification;
    private byte[] imageByteNotification;
    /**
     * Starts true and becomes false after a "successful" reply, after which uploadToDatabase sends
     * no further request.
     */
    private boolean isUploading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_notification);
        // init must run first, because the dialog builders and the listeners below use the views
        // it finds.
        init();
        uploadingDialog();
        successDialog();

        notificationLogoUploadCV.setOnClickListener(view -> {
            // Opens the system image picker; the result returns through onActivityResult with
            // NOTIFICATION_REQ.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, NOTIFICATION_REQ);
        });

        notificationSubmit.setOnClickListener(view -> checkValidation());
    }

    private void init() {
        notificationLogoUploadCV = findViewById(R.id.notificationLogoUploadCV);
        notificationPhotoIV = findViewById(R.id.notificationPhotoIV);
        notificationTitleET = findViewById(R.id.notificationTitleET);
        notificationDesET = findViewById(R.id.notificationDesET);
        notificationSubmit = findViewById(R.id.notificationSubmit);
        notiDateTC = findViewById(R.id.notiDateTC);
    }

    private void getAllData() {
        notificationTitle = notificationTitleET.getText().toString();
        notificationDes = notificationDesET.getText().toString();
        // The date is whatever the TextClock currently displays, in the format set by its layout,
        // and is sent as plain text.
        notificationDate = notiDateTC.getText().toString();
    }

    private void checkValidation() {

        getAllData();

        // Title is checked first, then description, then photo; only the first failure is
        // reported. Text is not trimmed, so spaces alone count as filled.
        if (notificationTitle.isEmpty()) {
            notificationTitleET.setError("খালি রাখা যাবে না");
            notificationTitleET.requestFocus();
        } else if (notificationDes.isEmpty()) {
            notificationDesET.setError("খালি রাখা যাবে না");
            notificationDesET.requestFocus();
        } else if (notificationPhotoUri == null) {
            Toast.makeText(this, "Select Photo", Toast.LENGTH_SHORT).show();
        } else {
            uploadToDatabase();
        }

    }

    public void customToast(int icon, String text) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflates the shared toast layout with the customToastLayout view of this activity as the
        // root.
        View view = layoutInflater.inflate(R.layout.toast_layout, findViewById(R.id.customToastLayout));
        ImageView imageView = view.findViewById(R.id.toastImageView);
        TextView textView = view.findViewById(R.id.toastTextView);

        imageView.setImageResource(icon);
        textView.setText(text);

        // Builds a short toast around that view and centres it on screen.
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick for this request code with returned data is handled; a cancelled
        // pick leaves the earlier photo state as it was.
        if (requestCode == NOTIFICATION_REQ && resultCode == RESULT_OK && data != null) {
            notificationPhotoUri = data.getData();
            try {
                // An unreadable URI throws an IOException subclass, which the catch turns into a
                // retry toast.
                InputStream inputStream = getContentResolver().openInputStream(notificationPhotoUri);
                bitmapNotification = BitmapFactory.decodeStream(inputStream);
                notificationPhotoIV.setImageBitmap(bitmapNotification);
                encodeBitmapImage(bitmapNotification);
            } catch (IOException e) {
                Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Recompresses at JPEG quality 60; Base64.DEFAULT wraps the text across lines, and
        // getParams sends it as notificationPhotoUrl.
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        imageByteNotification = byteArrayOutputStream.toByteArray();
        notificationDownloadImageUrl = Base64.encodeToString(imageByteNotification, Base64.DEFAULT);
    }

    private void uploadToDatabase() {

        // Reads the fields again so the request carries the latest title, description and clock
        // text.
        getAllData();

        loadingAlertDialog.show();

        if (isUploading) {

            String url = getResources().getString(R.string.BASE_URL) + "ads_upload.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {

                // Logs the raw server reply at debug level before it is compared.
                Log.d("Tanvir", response);

                // The reply must equal "successful" exactly; any other text shows the failure
                // toast and leaves isUploading true so the admin can retry.
                if (response.equals("successful")) {
                    loadingAlertDialog.dismiss();
                    successAlertDialog.show();
                    isUploading = false;
                    // Runs only after the upload succeeds, so the newest entry fetched next should
                    // be the one just posted.
                    retrieveNotification();
                } else {
                    Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show();
                    loadingAlertDialog.dismiss();
                }
            }, error -> {

                Toast.makeText(NotificationAdmin.this, "SERVER ERROR...", Toast.LENGTH_SHORT).show();
                loadingAlertDialog.dismiss();
            }) {
                @Override
                protected Map<String, String> getParams() {

                    // Volley calls getParams when it builds the body, so these fields are read at
                    // send time.
                    Map<String, String> data = new HashMap<>();
                    data.put("action", "notification");
                    data.put("notificationTitle", notificationTitle);
                    data.put("notificationDes", notificationDes);
                    data.put("notificationDate", notificationDate);
                    data.put("notificationPhotoUrl", notificationDownloadImageUrl);
                    return data;
                }
            };

            // timeout 0 and -1 retries: wait without a socket timeout and never retry
            int socketTimeOut = 0;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, -1, 1.0f);
            stringRequest.setRetryPolicy(retryPolicy);
            // A new queue with a HurlStack is created for each upload.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
            requestQueue.add(stringRequest);
        }
    }

    private void uploadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationAdmin.this);
        LayoutInflater inflater = getLayoutInflater();
        // Builds the modal loading dialog; it cannot be cancelled, so only the response or error
        // callbacks dismiss it.
        View dialogView = inflater.inflate(R.layout.uploading_dialog, null);
        builder.setView(dialogView);
        ImageView imageView = dialogView.findViewById(R.id.logoIV);
        Animation rotateAnimation = AnimationUtils.loadAnimation(NotificationAdmin.this, R.anim.loading_logo);
        imageView.startAnimation(rotateAnimation);
        builder.setCancelable(false);
        loadingAlertDialog = builder.create();
    }

    private void successDialog() {
        AlertDialog.Builder successAlertDialogBuilder = new AlertDialog.Builder(NotificationAdmin.this);
        View view = getLayoutInflater().inflate(R.layout.upload_success_dialog, null);
        successAlertDialogBuilder.setView(view);
        successAlertDialog = successAlertDialogBuilder.create();
        // Not cancellable; its home button, which opens MainActivity and finishes this screen, is
        // the way out.
        successAlertDialog.setCancelable(false);
        LinearLayout backToHomeSuccess = view.findViewById(R.id.backToHomeSuccess);
        backToHomeSuccess.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        });
    }

    public void userCancelLay(View view) {
        // Calls the superclass back handling directly; the View argument is not used.
        super.onBackPressed();
    }

    private void retrieveNotification() {

        // Asks the list endpoint for the newest notification with action "lastNotification"; this
        // queue keeps Volley's default retry policy.
        String url = getResources().getString(R.string.BASE_URL) + "ads_list.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {

                    String titleNotification, des;

                    String photo;
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Only element 0 of the returned array is used; an empty array or a
                        // missing key throws JSONException, which is only printed, so no push is
                        // sent.
                        JSONObject object = jsonArray.getJSONObject(0);
                        des = object.getString("des");
                        titleNotification = object.getString("title");
                        photo = object.getString("photo");

                        // Caps the description at 100 characters plus "...": a 150-character text
                        // becomes its first 100 characters followed by "...", 103 in all; 100 or
                        // fewer are kept whole.
                        if (des.length() > 100)
                            des = des.substring(0, 100) + "...";

                        sendOneSignalNotification(titleNotification, des, photo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("action", "lastNotification");
                return data;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    private void sendOneSignalNotification(String notificationTitle, String notificationDes, String notificationPhotoUrl) {
        // The parameters share names with the fields and shadow them, so getParams sends the
        // values passed in from the list reply; the fields refreshed here are not used.
        getAllData();
        String url = getResources().getString(R.string.BASE_URL) + "notify.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            // Only the exact reply "Notification Sent" counts as success; any other text shows the
            // failure toast.
            if (!response.equals("Notification Sent")) {
                Toast.makeText(NotificationAdmin.this, "Notification send failed", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Toast.makeText(NotificationAdmin.this, "SERVER ERROR...", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("action", "send_notification");
                data.put("title", notificationTitle);
                data.put("des", notificationDes);
                // Builds the image address from BASE_URL, the notification_photos folder and the
                // photo value from the list reply, e.g. BASE_URL + "photos/notification_photos/" +
                // "a.jpg".
                data.put("image", getResources().getString(R.string.BASE_URL) + "photos/notification_photos/" + notificationPhotoUrl);
                return data;
            }
        };
        // timeout 0 and -1 retries: wait without a socket timeout and never retry
        int socketTimeOut = 0;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, -1, 1.0f);
        stringRequest.setRetryPolicy(retryPolicy);
        // A separate queue with a HurlStack is created for this push request.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack());
        requestQueue.add(stringRequest);
    }

}

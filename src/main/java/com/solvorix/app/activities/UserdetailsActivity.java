/*
 * Shows the signed-in user's profile for editing and sends changes back to the server. On creation
 * it posts the stored login number and password to user_info.php, then fills the name, profession,
 * gender and address fields and the avatar from the JSON reply. The user may pick a new photo from
 * the gallery; onActivityResult decodes it, shows it and keeps a Base64 JPEG copy in encodedImage.
 * Pressing save runs checkValidation, which flags the first empty field or else calls updateNow
 * and closes the screen. updateNow chooses its request by whether a photo has been picked.
 */
package com.solvorix.app.activities;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserdetailsActivity extends AppCompatActivity {
    public EditText userNameET, userProfessionET, genderET, addressET;
    private LinearLayout userCancelLay, userSaveLay;
    private String userNameString, userProfessionString, genderString, userGender, addressString;
    /**
     * Request code for the gallery pick; onActivityResult compares against it to recognise that
     * result.
     */
    private final int USERPIC_REQ = 10;
    private Spinner userGenderSpinner;
    private String[] gender_string;

    private String userNumber, userName, userProfession, userAddress;

    private String id_2, photoUrl;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private CircleImageView signupUserProfilePicUpload, signupUserProfilePic;
    /**
     * Stays null until a gallery pick returns OK; updateNow treats null as "no new photo" and
     * sends the request without the photo field.
     */
    private Uri picItemPhotoUri;
    private Bitmap bitmapPicImage;
    private byte[] imageBytePicImage;
    /**
     * Base64 text of the picked picture, filled by encodeBitmapImage and sent as the photo
     * parameter.
     */
    private String encodedImage;

    private SharedPreferences.Editor updateEditor;
    private boolean profileUpdate;
    private boolean profileUpdated;
    private int userGenderSelectedItem;
    private int userGenderPosition;
    private int userGenderSpinnerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetails);

        // Must run before the listeners below, since they are attached to views that init looks
        // up.
        init();

        userSaveLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        // ACTION_PICK on the external images URI opens the gallery; the chosen image comes back
        // through onActivityResult with USERPIC_REQ.
        signupUserProfilePicUpload.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, USERPIC_REQ);
        });

        // The fetch is asynchronous, so the fields are filled only when the reply arrives, and
        // setText then replaces anything already typed.
        getUserInfo();

    }

    private void init() {
        userNameET = findViewById(R.id.userNameET);
        userProfessionET = findViewById(R.id.userProfessionET);
        genderET = findViewById(R.id.genderET);
        userCancelLay = findViewById(R.id.userCancelLay);
        userSaveLay = findViewById(R.id.userSaveLay);
        signupUserProfilePicUpload = findViewById(R.id.signupUserProfilePicUpload);
        signupUserProfilePic = findViewById(R.id.signupUserProfilePic);
        addressET = findViewById(R.id.addressET);
    }


    /**
     * Fields are checked in the order name, profession, gender, address; only the first empty one
     * gets the error and focus, and nothing is sent. isEmpty tests length zero only, so a field
     * holding just spaces passes.
     */
    public void checkValidation() {
        userNameString = userNameET.getText().toString();
        userProfessionString = userProfessionET.getText().toString();
        genderString = genderET.getText().toString();
        addressString = addressET.getText().toString();

        if (userNameString.isEmpty()) {
            userNameET.setError("খালি রাখা যাবে না");
            userNameET.requestFocus();
            profileUpdated = false;
        } else if (userProfessionString.isEmpty()) {
            userProfessionET.setError("খালি রাখা যাবে না");
            userProfessionET.requestFocus();
            profileUpdated = false;
        } else if (genderString.isEmpty()) {
            genderET.setError("খালি রাখা যাবে না");
            genderET.requestFocus();
            profileUpdated = false;
        } else if (addressString.isEmpty()) {
            addressET.setError("খালি রাখা যাবে না");
            addressET.requestFocus();
            profileUpdated = false;
        } else {
            // updateNow only queues the request, so the toast and finish run at once without
            // waiting for the server's answer; its reply handler still runs later.
            updateNow();
            customToast(R.drawable.ic_save, "সফলভাবে আপডেট হয়েছে!");
            profileUpdated = true;
            finish();
        }
    }

    /**
     * Reads the number and password saved under loginInfo; a missing key yields an empty string,
     * which is sent as is. Both branches post to ads_update.php with the same fields and differ
     * only in the action value and the photo field.
     */
    private void updateNow() {

        sharedPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String number = sharedPreferences.getString("number", "");
        String password = sharedPreferences.getString("password", "");

        if (picItemPhotoUri == null) {
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) +
                        "ads_update.php", response -> {
                            // The reply must equal "successful" exactly; any other text, including
                            // trailing whitespace or a newline, is treated as a failed update.
                            if (response.equals("successful")) {
                                Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            } else {
                                Toast.makeText(getApplicationContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "user_update");
                        params.put("name", userNameString);
                        params.put("number", number);
                        params.put("profession", userProfessionString);
                        params.put("gender", genderString);
                        params.put("address", addressString);
                        // The same stored number fills both number and login_number.
                        params.put("login_number", number);
                        params.put("login_password", password);
                        return params;
                    }
                };

                // Each call builds a new request queue for this one request.
                RequestQueue requestQueue = Volley.newRequestQueue(UserdetailsActivity.this);
                requestQueue.add(stringRequest);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Taken once a gallery pick has succeeded; same request as above but with action
            // user_update_pic and the photo field.
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.BASE_URL) +
                        "ads_update.php", response -> {
                            if (response.equals("successful")) {
                                Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            } else {
                                Toast.makeText(getApplicationContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                            }
                        }, error -> {
                            Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("action", "user_update_pic");
                        params.put("name", userNameString);
                        params.put("number", number);
                        params.put("profession", userProfessionString);
                        params.put("gender", genderString);
                        params.put("address", addressString);
                        params.put("login_number", number);
                        params.put("login_password", password);
                        params.put("photo", encodedImage);
                        return params;
                    }
                };

                RequestQueue requestQueue = Volley.newRequestQueue(UserdetailsActivity.this);
                requestQueue.add(stringRequest);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Public and takes a View so it can act as a click handler; it reuses onBackPressed to get the
     * same animation-free exit.
     */
    public void userCancelLay(View view) {
        onBackPressed();
    }

    /**
     * Inflates toast_layout, sets its icon and text, and shows it centred for the short duration
     * instead of a plain text toast.
     */
    private void customToast(int icon, String text) {
        LayoutInflater inflater = getLayoutInflater();
        View customToastLayout = inflater.inflate(R.layout.toast_layout,
                findViewById(R.id.customToastLayout));

        ImageView toastImageView = customToastLayout.findViewById(R.id.toastImageView);
        TextView toastTextView = customToastLayout.findViewById(R.id.toastTextView);

        toastImageView.setImageResource(icon);
        toastTextView.setText(text);

        Toast toast = new Toast(UserdetailsActivity.this);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.setView(customToastLayout);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero for both animations removes the transition when the screen closes.
        overridePendingTransition(0, 0);
    }

    /**
     * Posts the stored number and password with action "action" to user_info.php and expects a
     * JSON object with name, number, address, profession, gender and photo. getString throws if
     * any key is missing, and because every getString runs before the first setText, a missing key
     * leaves all fields unfilled.
     */
    private void getUserInfo() {

        sharedPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
        String number = sharedPreferences.getString("number", "");
        String password = sharedPreferences.getString("password", "");

        String URL = getResources().getString(R.string.BASE_URL) + "user_info.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, response -> {

            try {

                JSONObject jsonObject = new JSONObject(response);

                userName = jsonObject.getString("name");
                userNumber = jsonObject.getString("number");
                userAddress = jsonObject.getString("address");
                userProfession = jsonObject.getString("profession");
                userGender = jsonObject.getString("gender");

                photoUrl = jsonObject.getString("photo");

                userNameET.setText(userName);
                userProfessionET.setText(userProfession);
                genderET.setText(userGender);
                addressET.setText(userAddress);

                // The image address is BASE_URL + "photos/user_photos/" + the photo value; the
                // avatar drawable shows while loading and stays if loading fails.
                Glide.with(getApplicationContext())
                        .load(getResources().getString(R.string.BASE_URL) + "photos/user_photos/" + photoUrl)
                        .placeholder(R.drawable.avatar)
                        .into(signupUserProfilePic);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            Toast.makeText(UserdetailsActivity.this, "SERVER ERROR", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("number", number);
                params.put("password", password);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == USERPIC_REQ && resultCode == RESULT_OK && data != null) {
            // Set before decoding, so from here on updateNow sends the user_update_pic request.
            picItemPhotoUri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(picItemPhotoUri);
                bitmapPicImage = BitmapFactory.decodeStream(inputStream);
                // decodeStream returns null for data it cannot decode; returning then keeps the
                // previous picture on screen and encodedImage unchanged.
                if (bitmapPicImage == null) return;
                signupUserProfilePic.setImageBitmap(bitmapPicImage);
                encodeBitmapImage(bitmapPicImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Compresses to JPEG at quality 60 of 100 and Base64-encodes the bytes; Base64.DEFAULT breaks
     * the output into lines of 76 characters.
     */
    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        imageBytePicImage = byteArrayOutputStream.toByteArray();
        encodedImage = Base64.encodeToString(imageBytePicImage, Base64.DEFAULT);
    }

}

/*
 * Edits a fire service entry (name, number, upazila and photo) and posts it to ads_update.php with
 * action "fireservice". onCreate pre-fills the form from intent extras, and the picker result
 * previews the new image and keeps it as a Base64 JPEG in imageUrl. updateNow sends the request,
 * and the exact reply "successful" returns to the fire service list.
 */
package com.solvorix.app.updates;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.FireserviceActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FireserviceUpdateActivity extends AppCompatActivity {
    EditText fireserviceNameET, fireserviceNumberET, fireserviceUpazilaET;
    TextView updateUserUpdateNow;
    ImageView photoIV;
    CardView addImageCV;
    private final int IMAGE_REQ = 1;
    /**
     * Stays "" until a picked image decodes; it is read as the "photo" parameter when Volley
     * builds the body.
     */
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fireservice_update);

        fireserviceNameET = findViewById(R.id.fireserviceNameET);
        fireserviceNumberET = findViewById(R.id.fireserviceNumberET);
        fireserviceUpazilaET = findViewById(R.id.fireserviceUpazilaET);
        updateUserUpdateNow = findViewById(R.id.updateUserUpdateNow);
        photoIV = findViewById(R.id.photoIV);
        addImageCV = findViewById(R.id.addImageCV);

        fireserviceNameET.setText(getIntent().getStringExtra("name"));
        fireserviceNumberET.setText(getIntent().getStringExtra("number"));
        fireserviceUpazilaET.setText(getIntent().getStringExtra("upazila"));
        // The "image" extra is used as a complete URL; the banner placeholder covers loading.
        Glide.with(getApplicationContext()).load(getIntent().getStringExtra("image")).placeholder(R.drawable.banner_primary).into(photoIV);

        // Any image type may be chosen; the result returns via onActivityResult with IMAGE_REQ.
        addImageCV.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Photo"), IMAGE_REQ);
        });

        updateUserUpdateNow.setOnClickListener(view -> {
            // Checks run in the order name, number, upazila. The first empty field is flagged and
            // focused, and the rest are not checked on that tap. For example, with both number and
            // upazila empty, only number is marked.
            if (fireserviceNameET.getText().toString().isEmpty()) {
                fireserviceNameET.setError("খালি রাখা যাবে না");
                fireserviceNameET.requestFocus();
            } else if (fireserviceNumberET.getText().toString().isEmpty()) {
                fireserviceNumberET.setError("খালি রাখা যাবে না");
                fireserviceNumberET.requestFocus();
            } else if (fireserviceUpazilaET.getText().toString().isEmpty()) {
                fireserviceUpazilaET.setError("খালি রাখা যাবে না");
                fireserviceUpazilaET.requestFocus();
            } else {
                updateNow();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (non-OK result or null data) leaves the preview and imageUrl unchanged.
        if (requestCode == IMAGE_REQ && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // Non-image content decodes to null; returning keeps earlier photo data.
                if (bitmap == null) {
                    Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoIV.setImageBitmap(bitmap);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 60 out of 100, then Base64 encoding with the line-wrapping
                // DEFAULT flags.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
                imageUrl = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateNow() {
        // The texts are copied at tap time; the id comes from the launching intent.
        String id = getIntent().getStringExtra("id");
        String name = fireserviceNameET.getText().toString();
        String number = fireserviceNumberET.getText().toString();
        String upazila = fireserviceUpazilaET.getText().toString();

        // Network or HTTP failures reach the error listener, which shows a generic toast without
        // detail.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getResources().getString(R.string.BASE_URL) + "ads_update.php",
                response -> {
                    // Anything except exactly "successful" is a failure, including the same word
                    // with trailing whitespace.
                    if (response.equals("successful")) {
                        Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), FireserviceActivity.class);
                        // CLEAR_TOP returns to an existing FireserviceActivity in the task and
                        // finishes this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Runs when Volley builds the POST body, so imageUrl and the saved login are read
                // then, after updateNow has returned.
                Map<String, String> params = new HashMap<>();
                params.put("action", "fireservice");
                params.put("id", id);
                params.put("name", name);
                params.put("number", number);
                params.put("upazila", upazila);
                params.put("photo", imageUrl);
                // A missing "loginInfo" entry puts null in the map for that key.
                params.put("login_number", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("number", null));
                params.put("login_password", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("password", null));
                return params;
            }
        };
        // A fresh queue is created for each update, tied to the application context.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}

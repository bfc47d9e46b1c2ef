/*
 * Lets a user edit the description and photo of an existing bus or train timetable entry and send
 * the change to ads_update.php. onCreate fills the form from the launching intent, a picker result
 * replaces the preview and keeps the photo as Base64 text, and updateNow posts everything. The
 * "type" extra links all three steps: it picks the image folder, is sent as the action, and is
 * handed back to the list screen after success.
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
import com.solvorix.app.activities.BusTimetableActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BusTimetableUpdateActivity extends AppCompatActivity {
    EditText desET;
    TextView updateUserUpdateNow;
    ImageView photoIV;
    CardView addImageCV;
    private Uri imageUri;
    private Bitmap bitmap;
    private final int IMAGE_REQ = 1;
    private byte[] imageByte;
    /**
     * Base64 JPEG of a newly picked photo; it stays "" until a picked image decodes, and whatever
     * it holds is posted as the photo.
     */
    private String imageUrl = "";
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_timetable_update);

        desET = findViewById(R.id.desET);
        updateUserUpdateNow = findViewById(R.id.updateUserUpdateNow);
        photoIV = findViewById(R.id.photoIV);
        addImageCV = findViewById(R.id.addImageCV);

        type = getIntent().getStringExtra("type");
        String des = getIntent().getStringExtra("des");
        String image = getIntent().getStringExtra("image");

        desET.setText(des);
        // Only the exact value "busTimetable" selects the bus folder; any other type, including a
        // missing one, falls back to the train folder. For image "a.jpg" the URL is BASE_URL +
        // "photos/bus_photos/a.jpg".
        String folder = "busTimetable".equals(type) ? "photos/bus_photos/" : "photos/train_photos/";
        Glide.with(getApplicationContext()).load(getResources().getString(R.string.BASE_URL) + folder + image).placeholder(R.drawable.banner_primary).into(photoIV);

        addImageCV.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Photo"), IMAGE_REQ);
        });

        updateUserUpdateNow.setOnClickListener(view -> {
            // The description is the only required field. An empty one gets an inline error and
            // focus, and no request is sent. Whitespace-only text passes this check.
            if (desET.getText().toString().isEmpty()) {
                desET.setError("খালি রাখা যাবে না");
                desET.requestFocus();
            } else {
                updateNow();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a non-OK result or null data, so the current preview and
        // imageUrl stay unchanged.
        if (requestCode == IMAGE_REQ && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(inputStream);
                // decodeStream returns null for content that is not a decodable image. Returning
                // here keeps the photo data from any earlier pick.
                if (bitmap == null) {
                    Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoIV.setImageBitmap(bitmap);
                encodeBitmapImage(bitmap);
            } catch (IOException e) {
                Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 60 of 100 and stores it in imageUrl as Base64 text.
     * The DEFAULT flags wrap that text into lines.
     */
    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        imageByte = byteArrayOutputStream.toByteArray();
        imageUrl = Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    private void updateNow() {
        String id = getIntent().getStringExtra("id");
        String des = desET.getText().toString();

        // The try covers only building and queueing the request. The network call and getParams
        // run later on Volley's threads.
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getResources().getString(R.string.BASE_URL) + "ads_update.php",
                    response -> {
                        // Success requires the body to be exactly "successful". Any other text,
                        // even the same word with surrounding whitespace, shows the failure toast.
                        if (response.equals("successful")) {
                            Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), BusTimetableActivity.class);
                            // Passing type back keeps the list on the same bus or train category.
                            // CLEAR_TOP finishes this screen when that list is already below it in
                            // the task.
                            intent.putExtra("type", type);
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
                    // Built when Volley sends the request, so imageUrl and type are read at that
                    // moment. id and des are the values captured when updateNow ran.
                    Map<String, String> params = new HashMap<>();
                    params.put("action", type);
                    params.put("id", id);
                    // Credentials come from the "loginInfo" preferences; a missing key yields null
                    // for that parameter.
                    params.put("login_number", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("number", null));
                    params.put("login_password", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("password", null));
                    params.put("des", des);
                    params.put("photo", imageUrl);
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}

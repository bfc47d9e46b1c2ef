/*
 * Edits a doctor listing with five text fields, five chamber info/number pairs and a photo.
 * onCreate fills the form from intent extras, and the picker result replaces the preview and keeps
 * a Base64 JPEG in imageUrl. updateNow snapshots every field into one map, which a Volley POST to
 * ads_update.php sends with action "doctor". A reply of exactly "successful" returns to the doctor
 * list.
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
import com.solvorix.app.activities.DoctorActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DoctorUpdateActivity extends AppCompatActivity {
    EditText nameET, specialistET, qualificationET, employmentET, diseaseET;
    /**
     * Parallel five-slot arrays: index i holds chamber i+1's info and its number, both in the form
     * and in the posted parameters.
     */
    EditText[] chamberInfoETs, chamberNumberETs;
    TextView updateUserUpdateNow;
    ImageView photoIV;
    CardView addImageCV;
    private final int IMAGE_REQ = 1;
    /**
     * Base64 JPEG of the picked photo; it stays "" until a pick decodes.
     */
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_update);

        nameET = findViewById(R.id.nameET);
        specialistET = findViewById(R.id.specialistET);
        qualificationET = findViewById(R.id.qualificationET);
        employmentET = findViewById(R.id.employmentET);
        diseaseET = findViewById(R.id.diseaseET);
        // Array order fixes the slot mapping, so chamberInfo1ET must stay at index 0 to pair with
        // "chamber1" and "number1".
        chamberInfoETs = new EditText[]{findViewById(R.id.chamberInfo1ET), findViewById(R.id.chamberInfo2ET), findViewById(R.id.chamberInfo3ET), findViewById(R.id.chamberInfo4ET), findViewById(R.id.chamberInfo5ET)};
        chamberNumberETs = new EditText[]{findViewById(R.id.chamberNumber1ET), findViewById(R.id.chamberNumber2ET), findViewById(R.id.chamberNumber3ET), findViewById(R.id.chamberNumber4ET), findViewById(R.id.chamberNumber5ET)};
        updateUserUpdateNow = findViewById(R.id.updateUserUpdateNow);
        photoIV = findViewById(R.id.photoIV);
        addImageCV = findViewById(R.id.addImageCV);

        Intent intent = getIntent();
        nameET.setText(intent.getStringExtra("doctorName"));
        specialistET.setText(intent.getStringExtra("doctorSpecialist"));
        qualificationET.setText(intent.getStringExtra("doctorQualification"));
        employmentET.setText(intent.getStringExtra("doctorEmployment"));
        diseaseET.setText(intent.getStringExtra("doctorDisease"));
        // Info extras use ordinal keys while number extras use digits. For i = 0 the keys are
        // "doctor1stChamberInfo" and "doctor1ChamberNumber"; for i = 4 they are
        // "doctor5thChamberInfo" and "doctor5ChamberNumber".
        String[] places = {"1st", "2nd", "3rd", "4th", "5th"};
        for (int i = 0; i < 5; i++) {
            chamberInfoETs[i].setText(intent.getStringExtra("doctor" + places[i] + "ChamberInfo"));
            chamberNumberETs[i].setText(intent.getStringExtra("doctor" + (i + 1) + "ChamberNumber"));
        }
        // The extra is a full image URL; the doctor drawable shows while it loads.
        Glide.with(getApplicationContext()).load(intent.getStringExtra("image")).placeholder(R.drawable.doctor).into(photoIV);

        addImageCV.setOnClickListener(view -> {
            // Cannot be named intent, because a lambda body may not redeclare the enclosing local
            // of that name.
            Intent pick = new Intent();
            pick.setType("image/*");
            pick.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(pick, "Select Photo"), IMAGE_REQ);
        });

        updateUserUpdateNow.setOnClickListener(view -> {
            // Only name and specialist are required. Qualification, employment, disease and all
            // chamber slots may be sent empty.
            if (nameET.getText().toString().isEmpty()) {
                nameET.setError("খালি রাখা যাবে না");
                nameET.requestFocus();
            } else if (specialistET.getText().toString().isEmpty()) {
                specialistET.setError("খালি রাখা যাবে না");
                specialistET.requestFocus();
            } else {
                updateNow();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results and null data, as from a cancelled picker, leave the preview and imageUrl
        // as they were.
        if (requestCode == IMAGE_REQ && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // decodeStream yields null for non-image content; the early return keeps any
                // earlier photo data.
                if (bitmap == null) {
                    Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoIV.setImageBitmap(bitmap);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 60 on the 0–100 JPEG scale; the compressed bytes go straight to Base64
                // without being kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
                imageUrl = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateNow() {
        String id = getIntent().getStringExtra("id");
        // The map is filled here, before queueing, so the texts and imageUrl are fixed at tap time
        // and getParams just returns this snapshot.
        Map<String, String> params = new HashMap<>();
        params.put("action", "doctor");
        params.put("id", id);
        params.put("name", nameET.getText().toString());
        params.put("specialist", specialistET.getText().toString());
        params.put("qualification", qualificationET.getText().toString());
        params.put("employment", employmentET.getText().toString());
        params.put("disease", diseaseET.getText().toString());
        // Ten keys, chamber1–chamber5 and number1–number5, are sent even when empty.
        for (int i = 0; i < 5; i++) {
            params.put("chamber" + (i + 1), chamberInfoETs[i].getText().toString());
            params.put("number" + (i + 1), chamberNumberETs[i].getText().toString());
        }
        params.put("photo", imageUrl);
        // Credentials come from the "loginInfo" preferences; a missing key stores null.
        params.put("login_number", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("number", null));
        params.put("login_password", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("password", null));

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getResources().getString(R.string.BASE_URL) + "ads_update.php",
                    response -> {
                        // Only the exact body "successful" counts; anything else, whitespace
                        // included, shows the failure toast.
                        if (response.equals("successful")) {
                            Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), DoctorActivity.class);
                            // CLEAR_TOP brings an existing DoctorActivity in the task forward and
                            // finishes this screen above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN." + error.toString(), Toast.LENGTH_SHORT).show()) {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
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

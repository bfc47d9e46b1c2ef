/*
 * Edits one tourist-spot entry. Nine text fields and a picture are filled from the launching
 * Intent, the user may swap the picture through a system content picker, and the edited values are
 * posted to the same ads_update.php endpoint that TodayUpdateActivity uses, with action set to
 * "tourist" and tourist-prefixed keys. A picked photo goes through onActivityResult into
 * encodeBitmapImage, which stores Base64 text in imageUrl. getParams reads that field when the
 * request is sent, so without a pick touristImage goes out empty. The save button calls updateNow
 * only after every field passes the empty check, and a reply of exactly "successful" leaves the
 * form through onBackPressed.
 */
package com.solvorix.app.updates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TouristUpdateActivity extends AppCompatActivity {
    /**
     * There is one input per posted text field; each is prefilled from an Intent extra and sent
     * under a tourist-prefixed key.
     */
    EditText touristNameET, touristUpazilaET, touristDetailsET, touristVisitingPlaceET, touristHowToGoET, touristEntryFeeET, touristTimetableET, touristWarningET, touristNumberET;
    TextView updateUserUpdateNow;
    ImageView photoIV;
    CardView addImageCV;
    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * Request code that tags the picker launch; onActivityResult compares against it.
     */
    private final int IMAGE_REQ = 1;
    private byte[] imageByte;
    /**
     * Holds the Base64 picture once one is picked; it stays empty otherwise, and the request still
     * sends it.
     */
    private String imageUrl = "";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_update);

        touristNameET = findViewById(R.id.touristNameET);
        touristUpazilaET = findViewById(R.id.touristUpazilaET);
        touristDetailsET = findViewById(R.id.touristDetailsET);
        touristVisitingPlaceET = findViewById(R.id.touristVisitingPlaceET);
        touristHowToGoET = findViewById(R.id.touristHowToGoET);
        touristEntryFeeET = findViewById(R.id.touristEntryFeeET);
        touristTimetableET = findViewById(R.id.touristTimetableET);
        touristWarningET = findViewById(R.id.touristWarningET);
        touristNumberET = findViewById(R.id.touristNumberET);
        updateUserUpdateNow = findViewById(R.id.updateUserUpdateNow);
        photoIV = findViewById(R.id.photoIV);
        addImageCV = findViewById(R.id.addImageCV);

        // The extra keys (name, place, howtogo, entryfee and so on) differ from the POST keys in
        // updateNow. An absent extra gives null, which setText shows as empty text.
        String touristName = getIntent().getStringExtra("name");
        String touristUpazila = getIntent().getStringExtra("upazila");
        String touristDetails = getIntent().getStringExtra("details");
        String touristVisitingPlace = getIntent().getStringExtra("place");
        String touristHowToGo = getIntent().getStringExtra("howtogo");
        String touristEntryFee = getIntent().getStringExtra("entryfee");
        String touristTimetable = getIntent().getStringExtra("timetable");
        String touristWarning = getIntent().getStringExtra("warning");
        String touristNumber = getIntent().getStringExtra("number");
        String image = getIntent().getStringExtra("image");

        touristNameET.setText(touristName);
        touristUpazilaET.setText(touristUpazila);
        touristDetailsET.setText(touristDetails);
        touristVisitingPlaceET.setText(touristVisitingPlace);
        touristHowToGoET.setText(touristHowToGo);
        touristEntryFeeET.setText(touristEntryFee);
        touristTimetableET.setText(touristTimetable);
        touristWarningET.setText(touristWarning);
        touristNumberET.setText(touristNumber);
        // Glide shows banner_primary while the stored picture at the passed address loads.
        Glide.with(getApplicationContext()).load(image).placeholder(R.drawable.banner_primary).into(photoIV);

        addImageCV.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The picked content comes back to onActivityResult under IMAGE_REQ.
            startActivityForResult(Intent.createChooser(intent,"Select Photo"),IMAGE_REQ);
        });

        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chain stops at the first empty field. With the name filled and the upazila
                // empty, only the upazila gets the error and focus, and fields further down are
                // checked on a later press. Text made only of spaces is not empty here.
                if (touristNameET.getText().toString().isEmpty()){
                    touristNameET.setError("খালি রাখা যাবে না");
                    touristNameET.requestFocus();
                } else if (touristUpazilaET.getText().toString().isEmpty()){
                    touristUpazilaET.setError("খালি রাখা যাবে না");
                    touristUpazilaET.requestFocus();
                } else if (touristDetailsET.getText().toString().isEmpty()){
                    touristDetailsET.setError("খালি রাখা যাবে না");
                    touristDetailsET.requestFocus();
                } else if (touristVisitingPlaceET.getText().toString().isEmpty()){
                    touristVisitingPlaceET.setError("খালি রাখা যাবে না");
                    touristVisitingPlaceET.requestFocus();
                } else if (touristHowToGoET.getText().toString().isEmpty()){
                    touristHowToGoET.setError("খালি রাখা যাবে না");
                    touristHowToGoET.requestFocus();
                } else if (touristEntryFeeET.getText().toString().isEmpty()){
                    touristEntryFeeET.setError("খালি রাখা যাবে না");
                    touristEntryFeeET.requestFocus();
                } else if (touristTimetableET.getText().toString().isEmpty()){
                    touristTimetableET.setError("খালি রাখা যাবে না");
                    touristTimetableET.requestFocus();
                } else if (touristWarningET.getText().toString().isEmpty()){
                    touristWarningET.setError("খালি রাখা যাবে না");
                    touristWarningET.requestFocus();
                } else if (touristNumberET.getText().toString().isEmpty()){
                    touristNumberET.setError("খালি রাখা যাবে না");
                    touristNumberET.requestFocus();
                } else {
                    updateNow();
                }
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an unrelated request code changes nothing, so the earlier picture
        // and imageUrl stay as they were.
        if (requestCode == IMAGE_REQ && resultCode == RESULT_OK) {
            if (data != null) {
                imageUri = data.getData();
                try {
                    // An unopenable URI makes openInputStream throw FileNotFoundException, which
                    // the IOException catch reports with a retry message.
                    InputStream inputStream = getContentResolver().openInputStream(imageUri);
                    // Returns null for a stream it cannot decode; such a pick is refused like a
                    // failed one, and any earlier pick stays in effect.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap == null) {
                        Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The preview and imageUrl change only after a successful decode, so the
                    // picture shown always matches the one that will be sent.
                    photoIV.setImageBitmap(bitmap);
                    encodeBitmapImage(bitmap);
                } catch (IOException e) {
                    Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 60 keeps the upload small. For example, 6000 compressed bytes become
        // 8000 Base64 characters, plus the line breaks added by Base64.DEFAULT.
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        imageByte = byteArrayOutputStream.toByteArray();
        imageUrl = Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    /**
     * Copies every field's text at click time and queues one POST; the reply either closes the
     * form or shows a failure message.
     */
    private void updateNow(){
        // The id comes from the launching Intent rather than from any field, so it is null if the
        // launcher did not supply it.
        String id = getIntent().getStringExtra("id");
        String touristName = touristNameET.getText().toString();
        String touristDetails = touristDetailsET.getText().toString();
        String touristUpazila = touristUpazilaET.getText().toString();
        String touristVisitingPlace = touristVisitingPlaceET.getText().toString();
        String touristHowToGo = touristHowToGoET.getText().toString();
        String touristEntryFee = touristEntryFeeET.getText().toString();
        String touristTimetable = touristTimetableET.getText().toString();
        String touristWarning = touristWarningET.getText().toString();
        String touristNumber = touristNumberET.getText().toString();

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getResources().getString(R.string.BASE_URL) + "ads_update.php",
                    response -> {
                        // Only the exact reply "successful" counts as success; any other text,
                        // including an empty body, shows the failure message.
                        if (response.equals("successful")) {
                            Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                            // Returns to the previous screen, whereas TodayUpdateActivity starts
                            // TodayActivity afresh.
                            onBackPressed();
                        } else {
                            Toast.makeText(getApplicationContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN." + error.toString(), Toast.LENGTH_SHORT).show())
            {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the body, so imageUrl is read then; the
                    // text values were captured earlier in updateNow.
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "tourist");
                    params.put("id", id);
                    params.put("touristName", touristName);
                    params.put("touristUpazila", touristUpazila);
                    params.put("touristDetails", touristDetails);
                    params.put("touristVisitingPlace", touristVisitingPlace);
                    params.put("touristHowToGo", touristHowToGo);
                    params.put("touristEntryFee", touristEntryFee);
                    params.put("touristTimetable", touristTimetable);
                    params.put("touristWarning", touristWarning);
                    params.put("touristNumber", touristNumber);
                    // Only this key carries the picture, and an empty value means no new photo was
                    // picked on this screen.
                    params.put("touristImage", imageUrl);
                    // The stored login number and password accompany the update; if preferences
                    // lack them, the map holds null values.
                    params.put("login_number", getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                    params.put("login_password", getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                    return params;
                }
            };
            // Each save builds and starts its own queue instead of sharing one.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // This catch covers only errors thrown while building or queueing the request; network
            // failures reach the error listener above instead.
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}

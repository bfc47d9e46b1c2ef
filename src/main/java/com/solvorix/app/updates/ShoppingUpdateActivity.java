/*
 * Lets a user edit an existing ad. onCreate fills the form from the launching Intent's extras. The
 * photo card opens a content picker, and onActivityResult decodes, previews and encodes the picked
 * image. The update text checks the five fields before updateNow posts them. imageUrl is the state
 * shared between the picker path and the upload: it holds the Base64 JPEG of a newly picked photo,
 * or stays an empty string when none was picked. A reply of exactly "successful" returns to
 * ShoppingActivity; any other reply or a network error only shows a toast.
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
import com.solvorix.app.activities.ShoppingActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ShoppingUpdateActivity extends AppCompatActivity {
    EditText titleET, desET, addressET, priceET, numberET;
    TextView updateUserUpdateNow;
    ImageView photoIV;
    CardView addImageCV;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so results of
     * any other launch are ignored.
     */
    private final int IMAGE_REQ = 1;
    /**
     * Holds Base64 JPEG text, not a link. It stays empty until a picked image decodes, so an
     * update without a new pick sends an empty "photo".
     */
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_update);

        titleET = findViewById(R.id.titleET);
        desET = findViewById(R.id.desET);
        addressET = findViewById(R.id.addressET);
        priceET = findViewById(R.id.priceET);
        numberET = findViewById(R.id.numberET);
        updateUserUpdateNow = findViewById(R.id.updateUserUpdateNow);
        photoIV = findViewById(R.id.photoIV);
        addImageCV = findViewById(R.id.addImageCV);

        // Each field starts with the value the launcher passed, so a field the user leaves alone
        // is posted back unchanged.
        titleET.setText(getIntent().getStringExtra("title"));
        desET.setText(getIntent().getStringExtra("des"));
        addressET.setText(getIntent().getStringExtra("address"));
        priceET.setText(getIntent().getStringExtra("price"));
        numberET.setText(getIntent().getStringExtra("number"));
        // Only previews the existing image; the picture shown here is never encoded, so imageUrl
        // stays empty unless a new photo is picked.
        Glide.with(getApplicationContext()).load(getIntent().getStringExtra("image")).placeholder(R.drawable.banner_primary).into(photoIV);

        addImageCV.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Photo"), IMAGE_REQ);
        });

        updateUserUpdateNow.setOnClickListener(view -> {
            // Fields are checked in order title, des, address, price, number. Only the first empty
            // one gets the error and focus, and nothing is sent. For example, with both price and
            // number blank, only price is flagged. Only the empty string is refused, so spaces
            // pass.
            if (titleET.getText().toString().isEmpty()) {
                titleET.setError("খালি রাখা যাবে না");
                titleET.requestFocus();
            } else if (desET.getText().toString().isEmpty()) {
                desET.setError("খালি রাখা যাবে না");
                desET.requestFocus();
            } else if (addressET.getText().toString().isEmpty()) {
                addressET.setError("খালি রাখা যাবে না");
                addressET.requestFocus();
            } else if (priceET.getText().toString().isEmpty()) {
                priceET.setError("খালি রাখা যাবে না");
                priceET.requestFocus();
            } else if (numberET.getText().toString().isEmpty()) {
                numberET.setError("খালি রাখা যাবে না");
                numberET.requestFocus();
            } else {
                updateNow();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick fails the RESULT_OK test and a missing result Intent fails the null
        // test; both leave the form and imageUrl as they were.
        if (requestCode == IMAGE_REQ && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                // openInputStream throws FileNotFoundException, an IOException, when the Uri
                // cannot be opened, which lands in the catch below.
                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // decodeStream returns null for data that is not a decodable image. The early
                // return keeps the old preview and the old imageUrl.
                if (bitmap == null) {
                    Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
                    return;
                }
                photoIV.setImageBitmap(bitmap);
                // Encoding runs only after a successful decode, so imageUrl always matches the
                // preview the user sees.
                encodeBitmapImage(bitmap);
            } catch (IOException e) {
                Toast.makeText(this, "আবার চেষ্টা করুন!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 60 of 100 keeps the Base64 form field smaller than a lossless encoding
        // would.
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        // Base64.DEFAULT output contains line breaks; the text is sent as is in the "photo"
        // parameter.
        imageUrl = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    private void updateNow() {
        // id and action are not editable; they come from the launching Intent and are sent back
        // untouched.
        String id = getIntent().getStringExtra("id");
        String action = getIntent().getStringExtra("action");
        String title = titleET.getText().toString();
        String des = desET.getText().toString();
        String address = addressET.getText().toString();
        String price = priceET.getText().toString();
        String number = numberET.getText().toString();

        // The try covers only building and queueing the request; the response and error lambdas
        // run later on the main thread, outside it.
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getResources().getString(R.string.BASE_URL) + "ads_update.php",
                    response -> {
                        // The comparison is exact and case-sensitive, so any other body, even
                        // "successful" with a trailing newline, counts as a failure.
                        if (response.equals("successful")) {
                            Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), ShoppingActivity.class);
                            // CLEAR_TOP finishes the activities above an existing ShoppingActivity
                            // in the task, this one included, instead of stacking a new list on
                            // top.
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
                    Map<String, String> params = new HashMap<>();
                    params.put("action", action);
                    params.put("id", id);
                    params.put("title", title);
                    params.put("des", des);
                    params.put("address", address);
                    params.put("price", price);
                    params.put("number", number);
                    params.put("photo", imageUrl);
                    // The stored login is sent with every update; a value that was never saved is
                    // read as null.
                    params.put("login_number", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("number", null));
                    params.put("login_password", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("password", null));
                    return params;
                }
            };
            // A fresh queue is created for each update rather than one kept for the activity.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}

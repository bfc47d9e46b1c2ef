/*
 * Edits one existing entry. The screen opens with the title, description and picture taken from
 * the launching Intent, lets the user swap the picture through a system content picker, and posts
 * the edited values to the server. A picked photo goes through onActivityResult into
 * encodeBitmapImage, which leaves Base64 text in imageUrl. getParams reads that field when the
 * request is sent, so an unchanged picture goes out as an empty string. The save button reaches
 * updateNow only once both text fields are non-empty, and a reply of exactly "successful" sends
 * the user back to TodayActivity.
 */
package com.solvorix.app.updates;

import android.annotation.SuppressLint;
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
import com.solvorix.app.activities.TodayActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TodayUpdateActivity extends AppCompatActivity {
    EditText titleET, desET;
    TextView updateUserUpdateNow;
    ImageView photoIV;
    CardView addImageCV;
    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * Request code that tags the picker launch; onActivityResult checks it to recognise the
     * picker's reply.
     */
    private final int IMAGE_REQ = 1;
    private byte[] imageByte;
    /**
     * Stays empty until a photo is picked and encoded, so a save without a pick sends an empty
     * image value.
     */
    private String imageUrl = "";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_update);

        titleET = findViewById(R.id.titleET);
        desET = findViewById(R.id.desET);
        updateUserUpdateNow = findViewById(R.id.updateUserUpdateNow);
        photoIV = findViewById(R.id.photoIV);
        addImageCV = findViewById(R.id.addImageCV);

        // A missing extra yields null, and setText shows null as empty text, so the field starts
        // blank.
        String title = getIntent().getStringExtra("title");
        String des = getIntent().getStringExtra("des");
        String image = getIntent().getStringExtra("image");

        titleET.setText(title);
        desET.setText(des);
        // Glide shows banner_primary while the picture at the passed address loads.
        Glide.with(getApplicationContext()).load(image).placeholder(R.drawable.banner_primary).into(photoIV);

        addImageCV.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser's answer comes back to onActivityResult under IMAGE_REQ.
            startActivityForResult(Intent.createChooser(intent,"Select Photo"),IMAGE_REQ);
        });

        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field is flagged and focused. Text made only of spaces
                // passes, since isEmpty checks length alone.
                if (titleET.getText().toString().isEmpty()){
                    titleET.setError("খালি রাখা যাবে না");
                    titleET.requestFocus();
                } else if (desET.getText().toString().isEmpty()){
                    desET.setError("খালি রাখা যাবে না");
                    desET.requestFocus();
                } else {
                    updateNow();
                }
            }
        });


    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a reply to any other request, leaves the current picture and
        // imageUrl untouched.
        if (requestCode == IMAGE_REQ && resultCode == RESULT_OK) {
            if (data != null) {
                imageUri = data.getData();
                try {
                    // openInputStream throws FileNotFoundException, an IOException, when the URI
                    // cannot be opened; the catch below turns that into a retry message.
                    InputStream inputStream = getContentResolver().openInputStream(imageUri);
                    // decodeStream returns null for data it cannot decode; such a pick is refused
                    // like a failed read, before the null bitmap reaches compress.
                    bitmap = BitmapFactory.decodeStream(inputStream);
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
    }

    private void encodeBitmapImage(Bitmap bitmapPostImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 60 shrinks the upload. For example, a 3000-byte JPEG becomes 4000 Base64
        // characters, plus the line breaks that Base64.DEFAULT inserts.
        bitmapPostImage.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        imageByte = byteArrayOutputStream.toByteArray();
        imageUrl = Base64.encodeToString(imageByte, Base64.DEFAULT);
    }

    /**
     * Copies the id and the text at click time, then queues a POST whose reply decides between
     * returning to TodayActivity and showing a failure message.
     */
    private void updateNow(){
        String id = getIntent().getStringExtra("id");
        String title = titleET.getText().toString();
        String des = desET.getText().toString();

        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getResources().getString(R.string.BASE_URL) + "ads_update.php",
                    response -> {
                        // Any reply other than the exact text "successful", even one with trailing
                        // whitespace, counts as failure.
                        if (response.equals("successful")) {
                            Toast.makeText(getApplicationContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), TodayActivity.class);
                            // CLEAR_TOP finishes the activities above an existing TodayActivity,
                            // this one included, so Back does not return to the edit form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> Toast.makeText(getApplicationContext(), "SERVER ERROR! TRY AGAIN." + error.toString(), Toast.LENGTH_SHORT).show())
            {
                @Nullable
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so imageUrl is read
                    // at that moment, while id, title and des were fixed when the button was
                    // pressed.
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "today");
                    params.put("id", id);
                    params.put("title", title);
                    params.put("des", des);
                    params.put("image", imageUrl);
                    // The saved login number and password go with every update; if they are absent
                    // from preferences, the map holds null values.
                    params.put("login_number", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("number", null));
                    params.put("login_password", getSharedPreferences("loginInfo", MODE_PRIVATE).getString("password", null));
                    return params;
                }
            };
            // A new queue is created for each save, and each one starts its own dispatch threads.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // This catch only covers failures while building or queueing the request, such as a
            // missing BASE_URL resource. Network errors arrive through the error listener instead.
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Shows one image full screen, loaded by Glide from the static photoUrl with the logo as a
 * placeholder.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.solvorix.app.R;

public class PhotoActivity extends AppCompatActivity {
    /**
     * Must be assigned before starting this activity; it is read once in onCreate.
     */
    public static String photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        ImageView photoIV = findViewById(R.id.photoIV);
        Glide.with(this).load(photoUrl).placeholder(R.drawable.logo).into(photoIV);
    }
}

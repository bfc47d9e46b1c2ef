/*
 * Shows one tourist place on a detail screen. Each text view and the photo are filled from string
 * extras of the launching Intent; nothing is fetched from the network or saved.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.solvorix.app.R;

public class TouristdeatailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touristdeatails);

        ImageView touristPhotoIV = findViewById(R.id.touristPhotoIV);
        TextView touristNameTV = findViewById(R.id.touristNameTV);
        TextView touristDetailsTV = findViewById(R.id.touristDetailsTV);
        TextView touristVisitingPlaceTV = findViewById(R.id.touristVisitingPlaceTV);
        TextView touristHowToGoTV = findViewById(R.id.touristHowToGoTV);
        TextView touristEntryFeeTV = findViewById(R.id.touristEntryFeeTV);
        TextView touristTimetableTV = findViewById(R.id.touristTimetableTV);
        TextView touristWarningTV = findViewById(R.id.touristWarningTV);
        TextView touristNumberTV = findViewById(R.id.touristNumberTV);

        // The extra keys use the same names as the JSON fields that TouristActivity parses, so a
        // caller must put each value under exactly that key. A key that is absent yields null from
        // getStringExtra.
        touristNameTV.setText(getIntent().getStringExtra("touristName"));
        touristDetailsTV.setText(getIntent().getStringExtra("touristDetails"));
        touristVisitingPlaceTV.setText(getIntent().getStringExtra("touristVisitingPlace"));
        touristHowToGoTV.setText(getIntent().getStringExtra("touristHowToGo"));
        touristEntryFeeTV.setText(getIntent().getStringExtra("touristEntryFee"));
        touristTimetableTV.setText(getIntent().getStringExtra("touristTimetable"));
        touristWarningTV.setText(getIntent().getStringExtra("touristWarning"));
        touristNumberTV.setText(getIntent().getStringExtra("touristNumber"));

        // The image extra is passed to Glide as the source to load; the banner_primary drawable is
        // shown while the load is in progress.
        Glide.with(getApplicationContext())
                .load(getIntent().getStringExtra("touristImage"))
                .placeholder(R.drawable.banner_primary)
                .into(touristPhotoIV);
    }
}

/*
 * Shows one notification's title, date, description and photo, all taken from string extras on the
 * launching intent. Glide loads the photo into the image view, with the app logo as a placeholder
 * while it loads. If the intent also carries a data URI, its path is shown in a short toast first.
 */
package com.solvorix.app.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.solvorix.app.R;

public class NotidetailsActivity extends AppCompatActivity {

    ImageView notiDestailsPhotoIV;
    TextView notiDetailsTitleTV,notiDetailsDateTV,notiDetailsDesTV;

    //get value from intent
    String photoUrl, title, des, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notidatails);
        //get intent data
        Uri data = getIntent().getData();
        // An intent without a data URI skips the toast; the extras below are read either way.
        if (data == null){

        }else {
            String path = data.getPath();
            Toast.makeText(this, path, Toast.LENGTH_SHORT).show();
        }


        //init View
        notiDestailsPhotoIV=findViewById(R.id.notiDestailsPhotoIV);
        notiDetailsTitleTV=findViewById(R.id.notiDetailsTitleTV);
        notiDetailsDateTV=findViewById(R.id.notiDetailsDateTV);
        notiDetailsDesTV=findViewById(R.id.notiDetailsDesTV);
        //init intent
        photoUrl = getIntent().getStringExtra("photoUrl");
        title = getIntent().getStringExtra("title");
        des = getIntent().getStringExtra("des");
        date = getIntent().getStringExtra("date");
//set data
        notiDetailsTitleTV.setText(title);
        notiDetailsDateTV.setText(date);
        // The views are filled straight from the extras, and the photo URL is passed to Glide just
        // below.
        notiDetailsDesTV.setText(des);
//load photo
        Glide.with(getApplicationContext())
                .load(photoUrl)
                .placeholder(R.drawable.logo)
                .into(notiDestailsPhotoIV);
    }
}

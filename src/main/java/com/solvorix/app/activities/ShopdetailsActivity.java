/*
 * Shows one shop listing built entirely from Intent extras. Each string extra is written into a
 * text view, most behind a fixed label prefix and the price with a " TK" suffix. The poster's time
 * extra is parsed as epoch milliseconds and shown as a day-month-year date. Glide loads the shop
 * photo and the poster's photo, showing local placeholders until they arrive; nothing else is
 * fetched or stored.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.solvorix.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShopdetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopdetails);

        ImageView shopPhotoIV = findViewById(R.id.shopPhotoIV);
        TextView shopNameTV = findViewById(R.id.shopNameTV);
        TextView shopTypeTV = findViewById(R.id.shopTypeTV);
        TextView shopPriceTV = findViewById(R.id.shopPriceTV);
        TextView shopUpazilaTV = findViewById(R.id.shopUpazilaTV);
        TextView shopAddressTV = findViewById(R.id.shopAddressTV);
        TextView shopNumberTV = findViewById(R.id.shopNumberTV);
        TextView shopDetailsTV = findViewById(R.id.shopDetailsTV);
        CircleImageView userPhotoCIV = findViewById(R.id.userPhotoCIV);
        TextView userNameTV = findViewById(R.id.userNameTV);
        TextView userPostTimeTV = findViewById(R.id.userPostTimeTV);

        // The caller must supply every extra as a String. A missing extra shows as empty in an
        // unlabelled view but as the text "null" after a label.
        shopNameTV.setText(getIntent().getStringExtra("shopName"));
        shopTypeTV.setText("ধরণঃ " + getIntent().getStringExtra("shopType"));
        shopPriceTV.setText("দামঃ " + getIntent().getStringExtra("shopPrice") + " TK");
        shopUpazilaTV.setText("থানাঃ " + getIntent().getStringExtra("shopUpazila"));
        shopAddressTV.setText("ঠিকানাঃ " + getIntent().getStringExtra("shopAddress"));
        shopNumberTV.setText("মোবাইলঃ " + getIntent().getStringExtra("shopNumber"));
        shopDetailsTV.setText(getIntent().getStringExtra("shopDetails"));
        userNameTV.setText(getIntent().getStringExtra("shopUserName"));

        // The extra must be a decimal millisecond count; a missing or non-numeric value throws
        // NumberFormatException and the activity fails to open. For example, "0" shows 01 Jan 1970
        // on a UTC device with an English locale.
        long postTime = Long.parseLong(getIntent().getStringExtra("shopUserPostTime"));
        userPostTimeTV.setText(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(postTime)));

        // Each placeholder shows while its image loads and stays if the load fails.
        Glide.with(this).load(getIntent().getStringExtra("shopPhotoUrl")).placeholder(R.drawable.logo).into(shopPhotoIV);
        Glide.with(this).load(getIntent().getStringExtra("shopUserPhotoUrl")).placeholder(R.drawable.avatar).into(userPhotoCIV);
    }
}

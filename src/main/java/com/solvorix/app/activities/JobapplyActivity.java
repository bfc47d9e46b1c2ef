/*
 * Lets the user write an application message and hand it to an email app. The message is addressed
 * to the address passed in the email intent extra and carries a fixed subject. If no app can
 * handle the request, a toast is shown instead.
 */
package com.solvorix.app.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvorix.app.R;

public class JobapplyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobapply);

        String email = getIntent().getStringExtra("email");

        TextView jobEmailTV = findViewById(R.id.jobEmailTV);
        EditText applyMessageET = findViewById(R.id.applyMessageET);
        Button applySendBTN = findViewById(R.id.applySendBTN);

        jobEmailTV.setText(email);

        applySendBTN.setOnClickListener(view -> {
            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email; the
            // typed message travels as EXTRA_TEXT.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, "চাকরির আবেদন");
            intent.putExtra(Intent.EXTRA_TEXT, applyMessageET.getText().toString());
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "ইমেইল অ্যাপ পাওয়া যায়নি", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows the loan record layout; its only behaviour is a back icon that acts like the system back
 * key and closes this screen.
 */
package com.lantevan.onecreditt.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantevan.onecreditt.R;

public class RecordLoanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_loan);

        ImageView backIv = findViewById(R.id.backIv);

        backIv.setOnClickListener(view -> onBackPressed());
    }
}

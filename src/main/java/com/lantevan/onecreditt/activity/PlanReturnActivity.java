/*
 * Shows the plan return layout with a back icon that acts like the system back key, closing this
 * screen and returning to the one below it.
 */
package com.lantevan.onecreditt.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantevan.onecreditt.R;

public class PlanReturnActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_return);

        ImageView backIv = findViewById(R.id.backIv);

        backIv.setOnClickListener(view -> onBackPressed());
    }
}

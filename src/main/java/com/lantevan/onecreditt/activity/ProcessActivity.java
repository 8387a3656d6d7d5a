/*
 * Shows a processing screen for five seconds and then moves on to the loan approved screen.
 * onCreate styles the status bar, sets the layout and starts a countdown whose finish opens the
 * next screen. onDestroy cancels that same countdown through the shared timer field.
 */
package com.lantevan.onecreditt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lantevan.onecreditt.R;

public class ProcessActivity extends AppCompatActivity {

    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBarOnly(this);
        setContentView(R.layout.activity_process);

        timer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Intent i = new Intent(ProcessActivity.this, LoanApprovedActivity.class);
                i.putExtra("finish", true);
                // Clearing the task removes this screen and everything under it, so back from the
                // approved screen leaves the app instead of returning here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen before the countdown ends stops it, so it opens no later screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Lets the layout draw under a transparent status bar: the window paints the bar background
     * itself, the translucent flag is cleared so the colour applies, and the layout flags extend
     * content to the top.
     */
    private void setTransparentStatusBarOnly(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }
}

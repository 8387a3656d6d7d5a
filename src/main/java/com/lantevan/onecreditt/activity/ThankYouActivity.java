/*
 * Shows a thank-you screen with two exits. The back icon returns to the previous screen, while the
 * text link records the KEY_THANK flag and restarts at the main screen.
 */
package com.lantevan.onecreditt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantevan.onecreditt.R;
import com.lantevan.onecreditt.helper.Preferences;

public class ThankYouActivity extends AppCompatActivity {

    ImageView backIv;
    TextView backTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        backIv = findViewById(R.id.backIv);
        backTxt = findViewById(R.id.backTxt);

        backIv.setOnClickListener(view -> onBackPressed());
        backTxt.setOnClickListener(view -> {
            // The flag is stored first; then the task is cleared, so back from the main screen
            // does not return here.
            Preferences.getInstance(ThankYouActivity.this).setString("KEY_THANK", "1");
            Intent intent = new Intent(ThankYouActivity.this, MainActivity.class);
            intent.putExtra("finish", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}

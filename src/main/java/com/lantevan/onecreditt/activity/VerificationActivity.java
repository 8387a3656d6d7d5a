/*
 * Shows a short verification countdown and fetches the remote configuration in the background.
 * When the countdown ends, it marks verification done and opens the loan form. The fetch and the
 * timer run independently: the timer does not wait for the reply, and a failed or unsuccessful
 * reply changes nothing and shows no message. onDestroy cancels the timer, so leaving early
 * neither saves the flag nor navigates.
 */
package com.lantevan.onecreditt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lantevan.onecreditt.R;
import com.lantevan.onecreditt.helper.AppConstant;
import com.lantevan.onecreditt.helper.Preferences;
import com.lantevan.onecreditt.utility.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity {

    TextView timerTv;
    CountDownTimer timer;

    int hoursToGo = 0;
    int minutesToGo = 0;
    int secondsToGo = 3600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBarOnly(this);
        setContentView(R.layout.activity_verification);

        timerTv = findViewById(R.id.timerTv);

        // The fetch starts before the timer, but its reply may arrive after the countdown has
        // finished, or never; nothing in this screen waits for it.
        getAppConfiguration();

        // Runs for 5000 ms, calling onTick roughly every 1000 ms with the time left.
        timer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated, e.g. 4999 ms left gives 4 s and 0 min, shown as "00
                // min 04 sec".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                // For a countdown of 5000 ms or less the minutes value is always 0.
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);

                // %02d pads each value to two digits, so 7 seconds appears as "07".
                String timeRemaining = String.format("%02d min %02d sec", minutes, seconds);

                timerTv.setText(timeRemaining);
            }

            public void onFinish() {
                // The verification flag is saved before the loan form opens, and clearing the task
                // removes this screen from the back stack.
                Preferences.getInstance(VerificationActivity.this).setString("KEY_VERIFY", "1");
                Intent i = new Intent(VerificationActivity.this, LoanFormActivity.class);
                i.putExtra("finish", true);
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

    private void setTransparentStatusBarOnly(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    /**
     * Requests the same configuration as the splash screen and stores it in the shared AppConstant
     * fields, with no message and no retry.
     */
    private void getAppConfiguration() {
        // With no connection nothing is sent, and the values already held stay in place.
        if (new AppConstant().haveNetworkConnection(getApplicationContext())) {
            Uri.Builder builder = Uri.parse(AppConstant.BASE_URL + "app/api/get_configurations/?").buildUpon();
            builder.appendQueryParameter("access_key", "YOUR_ACCESS_KEY");

            String url = builder.toString();

            // Creating a request
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Only the first element of the "result" array is read; an empty array or a
                    // missing key throws into the catch below.
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String success = jsonObject.getString("success");
                    // Any value other than "1" is ignored silently and leaves every setting as it
                    // was.
                    if (success.equals("1")) {

                        // getInt accepts a JSON number or a numeric string, so both 18 and "18"
                        // give 18; a missing key or a value like "abc" throws and stops the
                        // assignments at that field.
                        AppConstant.GST_0 = jsonObject.getInt("gst_0");
                        AppConstant.TAX_0 = jsonObject.getInt("tax_0");
                        AppConstant.GST_1 = jsonObject.getInt("gst_1");
                        AppConstant.TAX_1 = jsonObject.getInt("tax_1");
                        AppConstant.GST_2 = jsonObject.getInt("gst_2");
                        AppConstant.TAX_2 = jsonObject.getInt("tax_2");
                        AppConstant.GST_3 = jsonObject.getInt("gst_3");
                        AppConstant.TAX_3 = jsonObject.getInt("tax_3");
                        AppConstant.GST_4 = jsonObject.getInt("gst_4");
                        AppConstant.TAX_4 = jsonObject.getInt("tax_4");
                        AppConstant.GST_5 = jsonObject.getInt("gst_5");
                        AppConstant.TAX_5 = jsonObject.getInt("tax_5");
                        AppConstant.GST_6 = jsonObject.getInt("gst_6");
                        AppConstant.TAX_6 = jsonObject.getInt("tax_6");
                        AppConstant.GST_7 = jsonObject.getInt("gst_7");
                        AppConstant.TAX_7 = jsonObject.getInt("tax_7");
                        AppConstant.GST_8 = jsonObject.getInt("gst_8");
                        AppConstant.TAX_8 = jsonObject.getInt("tax_8");
                        AppConstant.GST_9 = jsonObject.getInt("gst_9");
                        AppConstant.TAX_9 = jsonObject.getInt("tax_9");
                        AppConstant.GST_10 = jsonObject.getInt("gst_10");
                        AppConstant.TAX_10 = jsonObject.getInt("tax_10");
                        AppConstant.GST_11 = jsonObject.getInt("gst_11");
                        AppConstant.TAX_11 = jsonObject.getInt("tax_11");
                        AppConstant.IS_BLOG = jsonObject.getInt("is_blog");
                        AppConstant.MAINTENANCE_MODE = jsonObject.getInt("maintenance_mode");
                        AppConstant.OTP_MODE = jsonObject.getInt("is_otp");
                        // String settings are copied as they come, with no parsing.
                        AppConstant.UPI_VER = jsonObject.getString("upi_ver");
                        AppConstant.UPI_MODE = jsonObject.getString("upi_mode");
                        AppConstant.UPI_PA = jsonObject.getString("upi_id");
                        AppConstant.UPI_PN = jsonObject.getString("upi_pn");
                        AppConstant.UPI_TR = jsonObject.getString("upi_tr");
                        AppConstant.UPI_MC = jsonObject.getString("upi_mc");
                        AppConstant.UPI_QR_MEDIUM = jsonObject.getString("qrMedium");
                        AppConstant.UPI_TN = jsonObject.getString("upi_tn");
                        AppConstant.BANK_NAME = jsonObject.getString("bank_name");
                        AppConstant.BANK_ID = jsonObject.getString("bank_id");
                        AppConstant.BANK_CODE = jsonObject.getString("bank_code");
                        // bank_qr is appended to BASE_URL to form the full address.
                        AppConstant.BANK_QR = AppConstant.BASE_URL + jsonObject.getString("bank_qr");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, Throwable::printStackTrace) {
                @Override
                protected Map<String, String> getParams() {
                    return new HashMap<>();
                }
            };

            // Each attempt may take up to 60000 ms, with Volley's default retry count and backoff
            // between attempts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is turned off, so each visit to this screen fetches fresh values.
            stringRequest.setShouldCache(false);
            MySingleton.getInstance(getApplicationContext()).addToRequestque(stringRequest);
        }
    }
}

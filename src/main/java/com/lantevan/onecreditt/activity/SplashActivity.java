/*
 * Shows a splash screen that loads the app's remote configuration into shared static fields and
 * then routes the user to the right screen. onCreate disables the button and starts the fetch. The
 * network callbacks then either enable the button with isLoad set or turn it into a retry. A click
 * either fetches again or calls startMainActivity, which reads the loaded maintenance and blog
 * flags and the saved progress keys to pick the next screen. Routing waits for a successful fetch
 * because the flags it reads are written by that response.
 */
package com.lantevan.onecreditt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lantevan.onecreditt.R;
import com.lantevan.onecreditt.helper.AppConstant;
import com.lantevan.onecreditt.helper.Preferences;
import com.lantevan.onecreditt.utility.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set to true only by a response whose success field is "1"; nothing here resets it, so once
     * true every click routes instead of fetching again.
     */
    public boolean isLoad;
    TextView goBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBarOnly(this);
        setContentView(R.layout.activity_splash);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        isLoad = false;

        goBt = findViewById(R.id.goBt);
        // The button stays disabled until the configuration response arrives, and isLoad guards
        // the click: after a failure the button offers a retry.
        goBt.setEnabled(false);
        goBt.setText("Loading...");

        getAppConfiguration();

        // While isLoad is false a click starts another fetch, and the button keeps its current
        // text until that fetch's callback runs.
        goBt.setOnClickListener(view -> {
            if (isLoad) {
                startMainActivity();
            } else {
                Toast.makeText(SplashActivity.this, "Please wait a second...", Toast.LENGTH_SHORT).show();
                getAppConfiguration();
            }
        });

        // Subscribe to topic for push notifications
        FirebaseMessaging.getInstance().subscribeToTopic("News");
    }

    /**
     * Makes the status bar transparent with content laid out beneath it, using the same steps as
     * the other full-screen activities here.
     */
    private void setTransparentStatusBarOnly(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
    }

    /**
     * Sends a GET request for the configuration and handles the reply asynchronously; Volley
     * delivers both callbacks on the main thread, which lets them update the button directly.
     */
    private void getAppConfiguration() {
        // With no network connection no request is made, and the button keeps its state: disabled
        // on "Loading..." at start, "Retry" after a failure.
        if (new AppConstant().haveNetworkConnection(getApplicationContext())) {
            Uri.Builder builder = Uri.parse(AppConstant.BASE_URL + "app/api/get_configurations/?").buildUpon();
            builder.appendQueryParameter("access_key", "YOUR_ACCESS_KEY");

            String url = builder.toString();

            // Creating a request
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                Log.e("ConfigResponse", response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // The expected reply wraps a single settings object in a "result" array; only
                    // its first element is read, and an empty array throws JSONException into the
                    // retry path.
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // success is compared as a string, so a JSON number 1 also matches because
                    // getString converts it to "1".
                    String success = jsonObject.getString("success");
                    if (success.equals("1")) {

                        // The button is enabled before the fields are parsed, so a parse failure
                        // below still leaves routing available with whatever values were stored.
                        isLoad = true;
                        goBt.setEnabled(true);
                        goBt.setText("Let’s Go");

                        // Each numeric setting is read as a string and parsed with parseInt, so
                        // "18" gives 18, while a missing key or a value like "5.5" throws and
                        // stops the remaining assignments.
                        try {
                            // Store configuration data
                            AppConstant.GST_0 = Integer.parseInt(jsonObject.getString("gst_0"));
                            AppConstant.TAX_0 = Integer.parseInt(jsonObject.getString("tax_0"));
                            AppConstant.GST_1 = Integer.parseInt(jsonObject.getString("gst_1"));
                            AppConstant.TAX_1 = Integer.parseInt(jsonObject.getString("tax_1"));
                            AppConstant.GST_2 = Integer.parseInt(jsonObject.getString("gst_2"));
                            AppConstant.TAX_2 = Integer.parseInt(jsonObject.getString("tax_2"));
                            AppConstant.GST_3 = Integer.parseInt(jsonObject.getString("gst_3"));
                            AppConstant.TAX_3 = Integer.parseInt(jsonObject.getString("tax_3"));
                            AppConstant.GST_4 = Integer.parseInt(jsonObject.getString("gst_4"));
                            AppConstant.TAX_4 = Integer.parseInt(jsonObject.getString("tax_4"));
                            AppConstant.GST_5 = Integer.parseInt(jsonObject.getString("gst_5"));
                            AppConstant.TAX_5 = Integer.parseInt(jsonObject.getString("tax_5"));
                            AppConstant.GST_6 = Integer.parseInt(jsonObject.getString("gst_6"));
                            AppConstant.TAX_6 = Integer.parseInt(jsonObject.getString("tax_6"));
                            AppConstant.GST_7 = Integer.parseInt(jsonObject.getString("gst_7"));
                            AppConstant.TAX_7 = Integer.parseInt(jsonObject.getString("tax_7"));
                            AppConstant.GST_8 = Integer.parseInt(jsonObject.getString("gst_8"));
                            AppConstant.TAX_8 = Integer.parseInt(jsonObject.getString("tax_8"));
                            AppConstant.GST_9 = Integer.parseInt(jsonObject.getString("gst_9"));
                            AppConstant.TAX_9 = Integer.parseInt(jsonObject.getString("tax_9"));
                            AppConstant.GST_10 = Integer.parseInt(jsonObject.getString("gst_10"));
                            AppConstant.TAX_10 = Integer.parseInt(jsonObject.getString("tax_10"));
                            AppConstant.GST_11 = Integer.parseInt(jsonObject.getString("gst_11"));
                            AppConstant.TAX_11 = Integer.parseInt(jsonObject.getString("tax_11"));
                            AppConstant.UPI_VER = jsonObject.getString("upi_ver");
                            AppConstant.UPI_MODE = jsonObject.getString("upi_mode");
                            AppConstant.UPI_PA = jsonObject.getString("upi_id");
                            AppConstant.UPI_PN = jsonObject.getString("upi_pn");
                            AppConstant.UPI_TR = jsonObject.getString("upi_tr");
                            AppConstant.UPI_MC = jsonObject.getString("upi_mc");
                            AppConstant.UPI_QR_MEDIUM = jsonObject.getString("qrMedium");
                            AppConstant.UPI_TN = jsonObject.getString("upi_tn");
                            // These flags drive startMainActivity: maintenance_mode 1 blocks
                            // routing, and any is_blog other than 0 sends the user to the blog
                            // screen.
                            AppConstant.IS_BLOG = Integer.parseInt(jsonObject.getString("is_blog"));
                            AppConstant.MAINTENANCE_MODE = Integer.parseInt(jsonObject.getString("maintenance_mode"));
                            AppConstant.OTP_MODE = Integer.parseInt(jsonObject.getString("is_otp"));
                            AppConstant.BANK_NAME = jsonObject.getString("bank_name");
                            AppConstant.BANK_ID = jsonObject.getString("bank_id");
                            AppConstant.BANK_CODE = jsonObject.getString("bank_code");
                            // bank_qr is joined onto BASE_URL by plain concatenation, so "qr.png"
                            // becomes BASE_URL followed by "qr.png".
                            AppConstant.BANK_QR = AppConstant.BASE_URL + jsonObject.getString("bank_qr");
                        } catch (Exception e) {
                            // Only GST_0 is reset here; each field assigned before the failing one
                            // keeps its new value, and later ones keep what they held before.
                            AppConstant.GST_0 = 0;
                            Log.e("ParseError", "gst_0: " + e.getMessage());
                        }

                    } else {
                        // A reply whose success is not "1" leaves isLoad false and the stored
                        // settings untouched, so the next click fetches again.
                        goBt.setEnabled(true);
                        goBt.setText("Retry");
                        Toast.makeText(SplashActivity.this, "Configuration fetch failed!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing "result" or "success" key, ends here with the
                    // button offering a retry.
                    goBt.setEnabled(true);
                    goBt.setText("Retry");
                    Toast.makeText(SplashActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("JSONException", "Error: ", e);
                }
            }, error -> {
                // Network errors and timeouts land here once the retry policy's attempts are used
                // up, and the button offers a retry.
                error.printStackTrace();
                goBt.setEnabled(true);
                goBt.setText("Retry");
                Toast.makeText(SplashActivity.this, "Configuration fetch failed!", Toast.LENGTH_SHORT).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return new HashMap<>();
                }
            };

            // Each attempt waits up to 60000 ms, with Volley's default retry count and backoff
            // multiplier applied between attempts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so each fetch, a retry included, reaches the server instead of
            // replaying a stored reply.
            stringRequest.setShouldCache(false);
            MySingleton.getInstance(getApplicationContext()).addToRequestque(stringRequest);
        }
    }

    /**
     * Picks the next screen from the loaded flags and the saved progress, in this order:
     * maintenance mode blocks everything, then the blog flag, then sign-in state, then the first
     * unfinished step.
     */
    private void startMainActivity() {
        if (AppConstant.MAINTENANCE_MODE == 1) {
            // No screen opens during maintenance; the user stays here and can click again, which
            // repeats this check without fetching again, since isLoad is already true.
            Toast.makeText(SplashActivity.this, "App is under maintenance. Try again later...", Toast.LENGTH_SHORT).show();
        } else {
            if (AppConstant.IS_BLOG == 0) {

                // An empty KEY_IS_AUTO_LOGIN sends the user to sign-in; any non-empty value counts
                // as signed in.
                if (!Preferences.getInstance(SplashActivity.this).getString("KEY_IS_AUTO_LOGIN").equals("")) {
                    Intent intent;
                    // Each key marks a finished step, and an empty value means not done; the first
                    // empty key in this chain picks the screen, e.g. with KEY_BASIC and KEY_PAN
                    // set but KEY_NEED empty, LoanFormActivity opens.
                    if (Preferences.getInstance(SplashActivity.this).getString("KEY_BASIC").equals("")) {
                        intent = new Intent(SplashActivity.this, BasicInformationActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_PAN").equals("")) {
                        intent = new Intent(SplashActivity.this, PanCardActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_NEED").equals("")) {
                        intent = new Intent(SplashActivity.this, LoanFormActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_STATUS").equals("")) {
                        intent = new Intent(SplashActivity.this, LoanApprovedActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_BANK").equals("") && Preferences.getInstance(SplashActivity.this).getString("KEY_FACE").equals("")) {
                        intent = new Intent(SplashActivity.this, BankInfoActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_FACE").equals("")) {
                        intent = new Intent(SplashActivity.this, FaceVerificationActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_PAYMET").equals("")) {
                        intent = new Intent(SplashActivity.this, LoanSummaryActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_BANK_AGAIN").equals("")) {
                        intent = new Intent(SplashActivity.this, LoanRequestActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_ACCOUNT").equals("")) {
                        intent = new Intent(SplashActivity.this, BankDetailsActivity.class);
                    } else if (Preferences.getInstance(SplashActivity.this).getString("KEY_REVIEW").equals("")) {
                        intent = new Intent(SplashActivity.this, AccountStatementActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, LoanUpdateActivity.class);
                    }
                    intent.putExtra("finish", true);
                    // Clearing the task removes the splash screen, so back from the chosen screen
                    // leaves the app.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, SignInActivity.class);
                    intent.putExtra("finish", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } else {
                // Any is_blog other than 0 skips the sign-in and progress checks entirely.
                Intent intent = new Intent(SplashActivity.this, BlogActivity.class);
                intent.putExtra("finish", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
}

/*
 * Collects a country code and a phone number, checks them and stores them before opening the OTP
 * screen. The terms link opens a web page screen on top of this one, while a successful sign-in
 * replaces the whole task.
 */
package com.lantevan.onecreditt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.lantevan.onecreditt.R;
import com.lantevan.onecreditt.helper.Preferences;
import com.lantevan.onecreditt.utility.Function;

public class SignInActivity extends AppCompatActivity {

    CountryCodePicker codeEt;
    EditText phoneEt;
    RadioButton checkBox;
    TextView termsTv, loginBt;

    String codeSt, phoneSt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        codeEt = findViewById(R.id.codeEt);
        phoneEt = findViewById(R.id.phoneEt);
        checkBox = findViewById(R.id.checkBox);
        termsTv = findViewById(R.id.termsTv);
        loginBt = findViewById(R.id.loginBt);

        termsTv.setOnClickListener(v -> {
            Intent intent = new Intent(SignInActivity.this, WebviewActivity.class);
            intent.putExtra("PAGE_KEY", "Terms & Conditions");
            // Only NEW_TASK is set, so unlike sign-in this keeps the current screen below the
            // opened page, and back returns here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        loginBt.setOnClickListener(v -> {
            // A plus sign is put in front of the picked code, so a code of 91 is saved as "+91".
            codeSt = "+" + codeEt.getSelectedCountryCode();
            // Inner spaces are removed as well as the ends, so "12345 67890" becomes ten
            // characters and passes the length check below.
            phoneSt = phoneEt.getText().toString().trim().replace(" ", "");

            // The agreement box is checked first, so when both inputs are wrong only the terms
            // message appears.
            if (!checkBox.isChecked()) {
                Function.showToast(SignInActivity.this, "Please agree terms & condition");
            } else if (phoneSt.length() != 10) {
                Function.showToast(SignInActivity.this, "Please enter valid mobile no");
            } else {
                // The number is passed on only through preferences, not as intent extras, and it
                // is saved before navigation.
                Preferences.getInstance(SignInActivity.this).setString("KEY_COUNTRY_CODE", codeSt);
                Preferences.getInstance(SignInActivity.this).setString("KEY_MOBILE", phoneSt);
                Intent intent = new Intent(SignInActivity.this, OTPActivity.class);
                intent.putExtra("finish", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}

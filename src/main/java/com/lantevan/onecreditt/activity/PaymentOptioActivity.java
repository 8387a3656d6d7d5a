/*
 * Shows the payment options layout and does nothing more; it looks up no views and sets no
 * listeners.
 */
package com.lantevan.onecreditt.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantevan.onecreditt.R;

public class PaymentOptioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_optio);
    }
}

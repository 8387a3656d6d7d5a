package com.lantevan.onecreditt.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Destination that the first commit only starts; its own screen is not part of this code.
 */
public class BankDetailsActivity extends AppCompatActivity {
}

package com.lantevan.onecreditt.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Values of the remote configuration, filled in by the splash and verification screens.
 */
public class AppConstant {

    // Base address of the configuration server; runs and tests point it at the stand-in.
    public static String BASE_URL = "https://config.example/";

    public static int GST_0, GST_1, GST_2, GST_3, GST_4, GST_5, GST_6, GST_7, GST_8, GST_9, GST_10, GST_11;
    public static int TAX_0, TAX_1, TAX_2, TAX_3, TAX_4, TAX_5, TAX_6, TAX_7, TAX_8, TAX_9, TAX_10, TAX_11;
    public static int IS_BLOG, MAINTENANCE_MODE, OTP_MODE;

    public static String UPI_VER, UPI_MODE, UPI_PA, UPI_PN, UPI_TR, UPI_MC, UPI_QR_MEDIUM, UPI_TN;
    public static String BANK_NAME, BANK_ID, BANK_CODE, BANK_QR;

    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

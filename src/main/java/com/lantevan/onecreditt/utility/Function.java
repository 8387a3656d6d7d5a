/*
 * Shows a message as a short toast in the given context.
 */
package com.lantevan.onecreditt.utility;

import android.content.Context;
import android.widget.Toast;

public class Function {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for Firebase's FirebaseApp (Google's cloud push service, not rebuilt here): only the
// member the splash screen calls, so that its code runs.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}

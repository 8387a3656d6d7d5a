// Stand-in for Firebase Cloud Messaging (Google's cloud push service, not rebuilt here): only the
// members the splash screen calls; a topic subscription goes nowhere.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}

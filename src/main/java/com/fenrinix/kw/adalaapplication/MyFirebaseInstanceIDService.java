/*
 * Receives Firebase Cloud Messaging callbacks: each new registration token is logged and stored in
 * the session under DeviceToken, which the login requests send as devicetoken, while incoming
 * messages are received and ignored.
 */
package com.fenrinix.kw.adalaapplication;

import android.util.Log;

import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";
    private static final Helper helper = new Helper();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token: " + token);
        helper.setSession(getApplicationContext(), "DeviceToken", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage notification)
    {
    }


}

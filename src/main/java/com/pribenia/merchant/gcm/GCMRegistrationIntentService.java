/*
 * Makes its blocking token request on the IntentService worker thread, so the work runs when the
 * service is started and never on the UI thread. Each started intent makes one request, and the
 * intent's contents are not read.
 */
package com.pribenia.merchant.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.pribenia.merchant.utils.Constant;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.Utils;

import java.io.IOException;

/**
 * Asks InstanceID for this install's push token and stores it under Constant.GCM_UNIQUE_ID,
 * where SplashActivity and UpdateDeviceIntentService read it.
 */
public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network. On IOException nothing is stored, so any token
            // already in preferences stays.
            String token = InstanceID.getInstance(this)
                    .getToken(Constant.GCM_SENDOR_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Utils.storeString(this, Constant.GCM_UNIQUE_ID, token);
        } catch (IOException e) {
            Logger.e("GCM registration failed: " + e.getMessage());
        }
    }
}

/*
 * Runs on the IntentService worker thread, so it can make a blocking Retrofit call. It collects
 * the push registration id and auth token saved through Utils under Constant keys, the telephony
 * device id and the OS release. It sends them as JSON to the device-info endpoint and sets the
 * KEY_IS_DEVICE_DETAIL_UPDATE flag once the server accepts them.
 */
package com.pribenia.merchant.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pribenia.merchant.utils.Constant;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.ResponseModel;
import com.pribenia.merchant.webservices.RestClient;
import com.google.gson.JsonObject;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateDeviceIntentService extends IntentService {

    public UpdateDeviceIntentService() {
        super("UpdateDeviceIntentService");
    }

    @SuppressLint("NewApi")
    @Override
    protected void onHandleIntent(Intent intent) {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        String deviceTokenId = Utils.getString(UpdateDeviceIntentService.this, Constant.GCM_UNIQUE_ID);
        String deviceId = telephonyManager.getDeviceId();
        String deviceOSversion = Build.VERSION.RELEASE;
        // The token is read from the same preference store as the push id and passed unchanged as
        // the x-access-token header value.
        String token = Utils.getString(UpdateDeviceIntentService.this, Constant.KEY_TOKEN);

        JsonObject params = new JsonObject();
        params.addProperty("device_token", deviceTokenId);
        params.addProperty("device_id", deviceId);
        params.addProperty("device_type", "android");
        params.addProperty("os_version", deviceOSversion);

        // The token goes in the header and the four fields form the JSON body, with device_type
        // fixed to android.
        Call<ResponseModel> responseModelCall = RestClient.getInstance().getApiInterface().updateDeviceDetail(token, params);

        try
        {
            /**
             * Execute the network call synchronously, if the network is not available,
             * IOException will be raised.
             *
             */
            Response<ResponseModel> response = responseModelCall.execute();
            // Stored only once the server accepts the details, so a failed update is sent again.
            if (response.code() == 200 && response.body().getSuccess()) {
                Utils.storeBoolean(UpdateDeviceIntentService.this,Constant.KEY_IS_DEVICE_DETAIL_UPDATE,true);
            }
        } catch (IOException e) {
            // Only the trace is printed, so the intent finishes quietly and no caller is told the
            // update failed.
            e.printStackTrace();
        }
    }
}

/*
 * Holds the splash screen for about two seconds, then loads the list of areas from the REST API
 * and moves on to the next screen. initComponent opens the DatabaseHandler and starts a
 * SplashCountDown. When the countdown finishes it calls getAreas, and a successful answer rebuilds
 * the local area table. The next screen is then the dashboard if a "token" string is stored, or
 * the login screen if it is not. onStart separately starts the GCM registration service, and
 * onDestroy cancels the countdown.
 */
package com.pribenia.merchant.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.gcm.GCMRegistrationIntentService;
import com.pribenia.merchant.models.AreaModel;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.RestClient;
import com.pribenia.merchant.webservices.RetrofitCallback;

import retrofit2.Call;

public class SplashActivity extends BaseActivity {

    /**
     * Set in initComponent and cancelled in onDestroy, so it must be assigned before the activity
     * can be destroyed.
     */
    private SplashCountDown splashCountDown;

    @Override
    protected void initComponent() {
        databaseHandler = new DatabaseHandler(this);
        // The countdown runs 2000 ms with 1000 ms ticks. The ticks do nothing, so only the end of
        // the countdown matters.
        splashCountDown = new SplashCountDown(2000,1000);
        splashCountDown.start();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, so coming back to this screen starts the registration
        // service again whenever the Play Services check passes.
        if(Utils.checkPlayServices(this)){
            Intent intent = new Intent(this,GCMRegistrationIntentService.class);
            startService(intent);
        }
    }

    private void getAreas() {
        Call<AreaModel> call = RestClient.getInstance().getApiInterface().getAreas();
        // A null progress dialog is passed, so no dialog is shown. Navigation is issued only from
        // onSuccess.
        call.enqueue(new RetrofitCallback<AreaModel>(this, null) {
            @Override
            public void onSuccess(AreaModel areaModel) {
                // The table is emptied first so repeated launches do not pile up rows. The first
                // row is then the localized prompt text, used as both its id and its name,
                // followed by every area from the answer.
                databaseHandler.deleteTable("table_area");
                databaseHandler.insertAreaData(getString(R.string.choosedroparea),getString(R.string.choosedroparea));
                for (AreaModel.DataEntity dataEntity : areaModel.getData()) {
                    databaseHandler.insertAreaData(dataEntity.get_id(),dataEntity.getArea_name());
                }

                // Both values are read by key from stored strings. The GCM key is only logged
                // here.
                String gcmToken = Utils.getString(SplashActivity.this, "gcm_key");
                String token = Utils.getString(SplashActivity.this, "token");

                if(!TextUtils.isEmpty(gcmToken)){
                    Logger.e(gcmToken);
                }

                Intent intent;
                // TextUtils.isEmpty is true for both null and "", so a missing token leads to the
                // login screen.
                if(!TextUtils.isEmpty(token)){
                    intent = new Intent(SplashActivity.this,DashboardActivity.class);
                }else{
                    intent = new Intent(SplashActivity.this,LoginActivity.class);
                }
                navigateToNextActivity(intent,true);
            }
        });
    }

    @Override
    protected void onResume() {
        PribeNiaApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        PribeNiaApplication.activityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Leaving before the two seconds pass stops the timer, so no request or screen follows.
        splashCountDown.cancel();
        super.onDestroy();
    }

    private class SplashCountDown extends CountDownTimer{
        public SplashCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // This runs only if the countdown was not cancelled in onDestroy first.
            getAreas();
        }
    }
}

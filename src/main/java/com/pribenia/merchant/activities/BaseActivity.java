/*
 * Base class for the app's screens: it sets the layout, records a screen view, starts the update
 * check, binds views and then hands over to the subclass through initComponent. While the screen
 * is started it listens on the default EventBus for Unauthorised events and checks a stored
 * "is_logout" flag. Either case shows a logout dialog that clears the stored session and opens
 * LoginActivity. It also provides helpers for navigation with slide animations, phone-state
 * permission checks, reading a UserModel from a JWT, and hiding the keyboard when a tap lands
 * outside a focused EditText.
 */
package com.pribenia.merchant.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.Unauthorised;
import com.pribenia.merchant.models.UserModel;
import com.pribenia.merchant.utils.Constant;
import com.pribenia.merchant.utils.Utils;
import com.google.gson.Gson;
import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTParser;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.notice.Notice;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate before initComponent, so subclasses can use it from initComponent
     * onward.
     */
    DatabaseHandler databaseHandler;
    /**
     * View bindings through ButterKnife.
     * We will extend this class and all the activities should inherit this class instead AppCompatActivity.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, since binding looks up views in
        // it.
        setContentView(getLayoutResourceId());
        PribeNiaApplication.getInstance().trackScreenView(getClass().getSimpleName());

        databaseHandler = new DatabaseHandler(this);
        new UpdateChecker(this);
        UpdateChecker.setNotice(Notice.NOTIFICATION);
        UpdateChecker.setNoticeIcon(R.mipmap.ic_launcher);
        UpdateChecker.start();
        ButterKnife.bind(this);
        // Runs last, so subclass setup sees bound views and the database handler.
        initComponent();
    }


    /**
     * Layout id that onCreate passes to setContentView.
     */
    protected abstract int getLayoutResourceId();

    protected abstract void initComponent();


    /**
     * This method is used to navigate to any screen based on its context and its activity.
     *
     * @param intent
     * @param isFinish
     */
    protected void navigateToNextActivity(Intent intent, boolean isFinish) {
        // The keyboard is hidden before leaving, so it does not stay open over the next screen.
        Utils.hideSoftKeyboard(this);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
        // Set after startActivity and the optional finish, so the slide-left pair applies to this
        // transition.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.hideSoftKeyboard(this);
        // Uses the slide-right pair, the reverse of navigateToNextActivity's slide-left.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Reads the token's claims set as JSON and maps it onto UserModel with Gson; returns null when
     * the token or the JSON cannot be parsed.
     */
    protected UserModel getUserFromToken(String token) {
        UserModel userModel = null;
        try {
            JWT jwt = JWTParser.parse(token);
            String jwtString = jwt.getJWTClaimsSet().toJSONObject().toJSONString();
            JSONObject jsonObject = new JSONObject(jwtString);
            userModel = new Gson().fromJson(jsonObject.toString(), UserModel.class);
        } catch (ParseException | JSONException e) {
            e.printStackTrace();
        }

        return userModel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The toolbar's home arrow is routed to onBackPressed, so it gets the same keyboard
            // hiding and animation as the back key.
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    public void checkPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests only exist from API 23, so older devices are never
            // asked.
            if (Build.VERSION.SDK_INT >= 23) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, Constant.REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    /**
     * Counts as granted when the check passes, or on devices below API 23.
     */
    public boolean isGrantPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return false;
    }

    public final static void toast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so only a started screen receives Unauthorised events.
        EventBus.getDefault().register(this);

        // A pending logout takes priority. Pending payments open PendingPaymentListActivity only
        // when no logout is flagged.
        if (Utils.getBoolean(this, "is_logout")) {
            logoutPopup();
        } else if (new DatabaseHandler(this).getPendingPaymentModels().size() > 0) {
            Intent mIntent = new Intent(this, PendingPaymentListActivity.class);
            // SINGLE_TOP avoids stacking a second copy when that list is already on top. The zero
            // animations make the jump instant.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mIntent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnauthorisedEvent(Unauthorised unauthorised) {
        logoutPopup();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK clears the session keys, the
     * pending-payment count and notifications, then starts a fresh task at LoginActivity.
     */
    public void logoutPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.loggedout));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                Utils.storeBoolean(BaseActivity.this, "is_logout", false);

                Utils.storeInt(BaseActivity.this, Constant.KEY_PENDING_PAYMENT_COUNT, 0);

                Utils.storeString(BaseActivity.this, "user_data", "");
                Utils.storeString(BaseActivity.this, "_id", "");
                Utils.storeString(BaseActivity.this, "token", "");
                Utils.storeBoolean(BaseActivity.this, "device_detail_update", false);

                Utils.clearAllNotifications(BaseActivity.this);

                //Redirect user to login page
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // CLEAR_TASK with NEW_TASK drops the whole back stack, so back cannot return to a
                // logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            // Focus is sampled before dispatch, so the keyboard logic runs only when an EditText
            // had focus when the touch began.
            View view = getCurrentFocus();
            ret = super.dispatchTouchEvent(ev);

            if (view instanceof EditText) {
                View w = getCurrentFocus();
                if (w == null) {
                    ret = false;
                } else {
                    int scrcoords[] = new int[2];
                    w.getLocationOnScreen(scrcoords);
                    // Converts the raw screen position into the focused view's parent coordinates
                    // so it can be compared with getLeft/getRight. Example: view at screen x 100
                    // with left 20, touch at raw x 50 gives 50 + 20 - 100 = -30, which is left of
                    // 20 and so outside.
                    float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + w.getTop() - scrcoords[1];

                    // The keyboard is hidden only when a finger lifts outside the focused field,
                    // not on every move.
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && (x < w.getLeft() || x >= w.getRight()
                            || y < w.getTop() || y > w.getBottom())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v = this.getWindow().getCurrentFocus();
                        if (v != null)
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while dispatching is logged and the touch is reported as not handled.
            ret = false;
        }
        return ret;
    }
}

/*
 * Signs a merchant in. Email and password are checked for emptiness and then posted as a JSON
 * body. On a successful reply the user's name, payment type and minimum order value are stored,
 * and the token is decoded into a user. Only role 2 goes on: the user JSON, id and token are
 * stored, then pending payments are fetched and saved to the local database before the dashboard
 * opens. The token has to be stored before getPendingPayments runs, because that method and later
 * screens read it back under the "token" key.
 */
package com.pribenia.merchant.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;
import com.pribenia.merchant.databaseHandler.DatabaseHandler;
import com.pribenia.merchant.models.LoginUserModel;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.models.UserModel;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.Utils;
import com.pribenia.merchant.webservices.RestClient;
import com.pribenia.merchant.webservices.RetrofitCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;

public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Both layouts wrap the inputs, and validation reads the text through getEditText() on each.
     */
    private TextInputLayout emailTextInputLayout, passwordTextInputLayout;
    private Toolbar toolbar;

    @Override
    protected void initComponent() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        toolbar.setTitle(getString(R.string.app_name));

        emailTextInputLayout = (TextInputLayout) findViewById(R.id.activity_login_txt_layout_email);
        passwordTextInputLayout = (TextInputLayout) findViewById(R.id.activity_login_txt_layout_password);

        emailTextInputLayout.setHint(getString(R.string.email_username));
        passwordTextInputLayout.setHint(getString(R.string.password));

        EditText passwordEditText = (EditText) findViewById(R.id.activity_login_edt_password);
        // The password variation masks the input and the no-suggestions flag keeps typed text out
        // of the keyboard's suggestions.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // A password input type switches the field to a monospace font, so the default typeface is
        // set back afterwards to match the email field.
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setOnEditorActionListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    /**
     * Has the View-argument signature a click handler needs, and delegates to the private check
     * below.
     */
    public void validateAndLogin(View view) {
        validateAndLogin();
    }

    private void validateAndLogin() {

        // Input is trimmed, so an entry of only spaces counts as empty. The password also loses
        // its leading and trailing spaces before it is sent.
        String email = emailTextInputLayout.getEditText().getText().toString().trim();
        String password = passwordTextInputLayout.getEditText().getText().toString().trim();

        boolean isValidate = true;
        // Both fields are checked independently so both errors can show at once. For example, an
        // empty email and password "abc" flag only the email and send no request.
        if (TextUtils.isEmpty(email)) {
            isValidate = false;
            emailTextInputLayout.setErrorEnabled(true);
            emailTextInputLayout.setError(getString(R.string.enter_email_username));
        } else {
            emailTextInputLayout.setError(null);
        }

        if (TextUtils.isEmpty(password)) {
            isValidate = false;
            passwordTextInputLayout.setErrorEnabled(true);
            passwordTextInputLayout.setError(getString(R.string.enter_password));
        } else {
            passwordTextInputLayout.setError(null);
        }

        // Errors are turned off only after both fields pass, so the error space a previous attempt
        // reserved goes away before the request.
        if (isValidate) {
            emailTextInputLayout.setErrorEnabled(false);
            passwordTextInputLayout.setErrorEnabled(false);

            // Hide Keyboard before logging in
            Utils.hideSoftKeyboard(LoginActivity.this);
            doLogin(email, password);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                validateAndLogin();
                break;
        }
        // Returning false leaves the keyboard's own handling of the Done action in place after
        // validation runs.
        return false;
    }

    private void doLogin(String email, String password) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);

        final Call<LoginUserModel> loginUserModelCall = RestClient.getInstance().getApiInterface().login(jsonObject);
        loginUserModelCall.enqueue(new RetrofitCallback<LoginUserModel>(this, Logger.showProgressDialog(this)) {

            @Override
            public void onSuccess(LoginUserModel loginUserModel) {
                if (loginUserModel.isSuccess()) {

                    // These three values are stored before the token and role checks, so they are
                    // saved even when sign-in is then refused.
                    Utils.storeString(LoginActivity.this, "user_fullname", loginUserModel.getFirstName() + " " + loginUserModel.getLastName());
                    Utils.storeString(LoginActivity.this, "user_paymenttype", loginUserModel.getPayment_type());
                    Utils.storeInt(LoginActivity.this, "user_minordervalue", loginUserModel.getMinimum_order_value());

                    // With an empty token nothing more happens: no dialog, no navigation, and no
                    // session keys are written.
                    if (!TextUtils.isEmpty(loginUserModel.getToken())) {
                        UserModel userModel = getUserFromToken(loginUserModel.getToken());
                        // role 2 is the merchant role
                        if (userModel.getRole().intValue() == 2) {

                            Utils.storeString(LoginActivity.this, "user_data", new Gson().toJson(userModel));

                            Utils.storeString(LoginActivity.this, "_id", userModel.getId().trim());
                            // The token is stored before getPendingPayments, which reads it back
                            // from storage rather than taking it as an argument.
                            Utils.storeString(LoginActivity.this, "token", loginUserModel.getToken().trim());

                            getPendingPayments();
                        } else {
                            Logger.dialog(LoginActivity.this, "You are not authorize user to access this app.");
                        }
                    }
                } else
                    Logger.toast(LoginActivity.this, loginUserModel.getMessage());
            }
        });
    }

    /**-
     * invoking after login for getting all pending payment lists
     * */
    private void getPendingPayments() {
        // The stored token is the only argument. The reply is a plain list, not wrapped in a
        // success flag.
        Call<ArrayList<PendingPaymentModel>> listCall = RestClient.getInstance().getApiInterface()
                .getPendingPayments(Utils.getString(this, "token"));
        listCall.enqueue(new RetrofitCallback<ArrayList<PendingPaymentModel>>(this, Logger.showProgressDialog(this)) {
            @Override
            public void onSuccess(ArrayList<PendingPaymentModel> pendingPaymentModels) {

                // storing all pending payment list into databases
                for (PendingPaymentModel pendingPaymentModel : pendingPaymentModels) {
                    // A handler is created for each model, and each payment is inserted on its
                    // own.
                    DatabaseHandler databaseHandler = new DatabaseHandler(LoginActivity.this);
                    databaseHandler.insertPendingPayment(pendingPaymentModel);
                }

                // Navigation happens even for an empty list, since the loop simply does nothing
                // then.
                Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                navigateToNextActivity(intent, true);
            }
        });
    }

    @Override
    protected void onResume() {
        // Pairs with activityPaused in onPause. Both calls run before the superclass method.
        PribeNiaApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        PribeNiaApplication.activityPaused();
        super.onPause();
    }
}

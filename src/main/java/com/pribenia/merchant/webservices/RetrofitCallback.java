/*
 * Base Retrofit callback that sends each reply down one of three paths after first dismissing any
 * progress dialog. A 200 reply goes to the subclass's onSuccess, and a 401 or 498 sets the
 * force-logout flag and posts an Unauthorised event. Any other reply has its error body parsed as
 * ResponseModel and is passed to onFailure as an IOException carrying the server text. Transport
 * and server errors therefore share one message mapping, and the message goes to the listener if
 * one was given, otherwise to Logger.snakeBar.
 */
package com.pribenia.merchant.webservices;

import android.app.ProgressDialog;
import android.content.Context;

import com.pribenia.merchant.models.Unauthorised;
import com.pribenia.merchant.utils.Constant;
import com.pribenia.merchant.utils.Logger;
import com.pribenia.merchant.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {
    private Context context;
    private ProgressDialog progressDialog;
    private OnApiFailureListener onApiFailureListener;


    /**
     * With no failure listener, error messages go to Logger.snakeBar with this context.
     */
    public RetrofitCallback(Context context, ProgressDialog progressDialog) {
        if (progressDialog != null)
            this.progressDialog = progressDialog;
        this.context = context;

    }

    public RetrofitCallback(Context context, ProgressDialog progressDialog, OnApiFailureListener onApiFailureListener) {
        this.progressDialog = progressDialog;
        this.context = context;
        this.onApiFailureListener = onApiFailureListener;
    }

    public abstract void onSuccess(T response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (progressDialog != null)
            Logger.dismissProgressDialog(progressDialog);
        if (response.isSuccessful() && response.code() == 200) {
            onSuccess(response.body());
        } else if (response.code() == 401||response.code()==498) {
            // This branch calls neither onSuccess nor onFailure, so the caller learns of the
            // logout only through the event and the stored flag.
            Utils.storeBoolean(context, Constant.IS_FORCE_USER_LOGOUT, true);
            EventBus.getDefault().post(new Unauthorised());
        } else {
            try {
                // The error body can be read only once. A successful code other than 200 has none,
                // and is read as an empty body.
                String responseString = response.errorBody() == null ? "" : response.errorBody().source().readUtf8();
                ResponseModel base = new Gson().fromJson(responseString, ResponseModel.class);
                // Gson returns null for an empty string, so an empty or missing error body falls
                // back to SOMETHING_WRONG.
                if (base == null)
                    onFailure(call, new IOException(ApiConstant.SOMETHING_WRONG));
                else
                    onFailure(call, new IOException(base.getMessage()));
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String msg;
        t.printStackTrace();
        // The three network exceptions are IOException subclasses, so they must be tested before
        // the IOException branch or their raw message would be shown instead.
        if (t instanceof SocketTimeoutException) {
            msg=ApiConstant.TIMEOUT;
        } else if (t instanceof UnknownHostException) {
            msg=ApiConstant.NO_INTERNET;
        } else if (t instanceof ConnectException) {
            msg=ApiConstant.SERVER_NOT_RESPONDING;
        } else if (t instanceof JSONException ||t instanceof JsonSyntaxException) {
            msg=ApiConstant.PARSE_ERROR;
        } else if (t instanceof IOException) {
            // IOExceptions built in onResponse land here, so the user sees the server's own
            // message.
            msg=t.getMessage();
        } else {
            msg=ApiConstant.SOMETHING_WRONG;
        }
        Logger.dismissProgressDialog(progressDialog);
        if (onApiFailureListener != null)
            onApiFailureListener.onFailed(msg);
        else
            Logger.snakeBar(context, msg);
    }
}

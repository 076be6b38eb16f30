/*
 * Declares the merchant REST endpoints, and Retrofit builds their implementation. Each method
 * returns a Call that runs only when the caller uses execute on a worker thread, as
 * UpdateDeviceIntentService does, or enqueue with a RetrofitCallback. Paths have no leading slash,
 * so they resolve against the base URL Retrofit is built with. Every call except login and
 * getAreas sends the stored auth token in the x-access-token header. Bodies are free-form Gson
 * JsonObjects, so only the server checks the field names.
 */
package com.pribenia.merchant.webservices;

import com.pribenia.merchant.models.AddDeliveryModel;
import com.pribenia.merchant.models.AreaModel;
import com.pribenia.merchant.models.BadgeCountModel;
import com.pribenia.merchant.models.DeliveryDetailModel;
import com.pribenia.merchant.models.DeliveryModel;
import com.pribenia.merchant.models.LoginUserModel;
import com.pribenia.merchant.models.PendingPaymentModel;
import com.pribenia.merchant.models.TransactionHistoryModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiInterface {


    @POST("api/v1/webuserlogin")
    Call<LoginUserModel> login(@Body JsonObject body);

    @POST("api/v1/merchants/webdelivery")
    Call<AddDeliveryModel> addDelivery(@Header("x-access-token") String token, @Body JsonObject requestParams);

    /**
     * tabNo fills {TAB}. Retrofit URL-encodes path values, so a "/" in tabNo becomes %2F.
     */
    @POST("api/v1/merchants/weballdelivery/{TAB}")
    Call<DeliveryModel> getDeliveries(@Header("x-access-token") String token, @Path("TAB") String tabNo,@Body JsonObject requestParams);

    /**
     * Unlike the other endpoints, this path has no api/v1 prefix and sends no token.
     */
    @GET("drivers/getlocations")
    Call<AreaModel> getAreas();

    @GET("api/v1/merchants/delivery/{delivery_id}")
    Call<DeliveryDetailModel> getDeliveryDetail(@Header("x-access-token") String token, @Path("delivery_id") String deliveryDetailId);

    @GET("api/v1/merchants/count/paymentrequest")
    Call<BadgeCountModel> getBadgeCount(@Header("x-access-token") String token);

    /**
     * deliveryId fills the path, and this PUT carries no body.
     */
    @PUT("api/v1/merchants/delivery/{deliveryId}/cancel")
    Call<ResponseModel> cancelDelivery(@Header("x-access-token") String token, @Path("deliveryId") String deliveryId);


    /**
     * The reply is a bare JSON array, so it maps straight to a list rather than to a wrapper
     * model.
     */
    @GET("api/v1/merchants/getPendingRequests")
    Call<ArrayList<PendingPaymentModel>> getPendingPayments(@Header("x-access-token") String token);

    @POST("api/v1/merchants/paymentrequestapprove")
    Call<ResponseModel> approvePayment(@Header("x-access-token") String token, @Body JsonObject requestParams);


    @POST("api/v1/merchants/paymentrequestreject")
    Call<ResponseModel> rejectPayment(@Header("x-access-token") String token, @Body JsonObject requestParams);

    @POST("api/v1/merchants/ledger")
    Call<TransactionHistoryModel> getTransactionHistory(@Header("x-access-token") String token, @Body JsonObject requestParams);

    /**
     * UpdateDeviceIntentService calls this with device_token, device_id, device_type and
     * os_version.
     */
    @PUT("api/v1/merchants/update_device_info")
    Call<ResponseModel> updateDeviceDetail(@Header("x-access-token") String token, @Body JsonObject requestParams);




}

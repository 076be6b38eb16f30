package com.pribenia.merchant.webservices;

import com.pribenia.merchant.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app; PribeNiaApplication creates it at start. The base
 * URL is the JVM system property api.base.url when it is set, else Constant.BASE_URL.
 */
public class RestClient {

    private static RestClient instance;
    private final ApiInterface apiInterface;

    public RestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", Constant.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        instance = this;
    }

    public static RestClient getInstance() {
        return instance;
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }
}

/*
 * Hands out one process-wide Retrofit instance configured with Gson conversion and an OkHttp
 * client that logs each request at BASIC level.
 */
package com.bridenia.creadit2018.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    // The instance is built once; later base URLs are ignored.
    public static Retrofit getRetrofit(String baseUrl) {
        // The interceptor and client are rebuilt on every call, yet only those from the first call
        // are attached; later ones are discarded.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}

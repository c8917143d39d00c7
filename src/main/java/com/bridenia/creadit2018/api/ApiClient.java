/*
 * Creates the BaseApiService proxy on the shared Retrofit instance, using the configured base URL.
 */
package com.bridenia.creadit2018.api;

import com.bridenia.creadit2018.AppConstants;

public class ApiClient {

    public static final String baseUrl = AppConstants.BASE_URL;

    public static BaseApiService getApiService() {
        return RetrofitClient.getRetrofit(baseUrl).create(BaseApiService.class);
    }
}

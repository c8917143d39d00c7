/*
 * Declares the backend endpoints as Retrofit calls: each method builds a request whose relative
 * path is resolved against the base URL of the shared Retrofit instance, and whose arguments are
 * sent as text form fields. Every method returns an unparsed ResponseBody, so callers read and
 * decode the body themselves. Each Call does nothing until it is executed or enqueued, and it can
 * run only once.
 */
package com.bridenia.creadit2018.api;

import com.bridenia.creadit2018.AppConstants;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface BaseApiService {

    /**
     * Interface fields are implicitly public, static and final; Retrofit takes its base URL from
     * the builder in RetrofitClient, not from this constant.
     */
    String baseUrl = AppConstants.BASE_URL;

    /**
     * Sends the credentials along with a device identifier field; all three values travel as
     * form-encoded text in the POST body.
     */
    @FormUrlEncoded
    @POST("login/")
    Call<ResponseBody> loginRequest(@Field("mobile_no") String mobile_no,
                                    @Field("password") String password,
                                    @Field("imei_no") String imei_no);

    /**
     * Parameter order is mobile, username, password, referral code, device identifier, version
     * code; every value is a String, so a swapped argument would still compile and callers must
     * keep this exact order.
     */
    @FormUrlEncoded
    @POST("signup/")
    Call<ResponseBody> signupRequest(@Field("mobile_no") String mobile_no,
                                     @Field("username") String username,
                                     @Field("password") String password,@Field("referral_code") String referral_code,@Field("imei_no") String imei_no,
                                     @Field("version_code") String version_code);

    @FormUrlEncoded
    @POST("shareApp/")
    Call<ResponseBody> shareRequest(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getTask/")
    Call<ResponseBody> getTask(@Field("user_id") String user_id,
                               @Field("name") String name);


    /**
     * saveVideoTaskdata, saveClickData and saveImpressionData share the same four-field shape and
     * differ only in path and in the name of the status field.
     */
    @FormUrlEncoded
    @POST("saveVideoTaskdata/")
    Call<ResponseBody> saveVideoTaskdata(@Field("user_id") String user_id,
                                         @Field("video_status") String video_status,
                                         @Field("wifi_status") String wifi_status,
                                         @Field("name") String name);


    @FormUrlEncoded
    @POST("saveClickData/")
    Call<ResponseBody> saveClickData(@Field("user_id") String user_id,
                                     @Field("click_status") String click_status,
                                     @Field("wifi_status") String wifi_status,
                                     @Field("name") String name);

    @FormUrlEncoded
    @POST("saveImpressionData/")
    Call<ResponseBody> saveImpressionData(@Field("user_id") String user_id,
                                          @Field("impression_status") String impression_status,
                                          @Field("wifi_status") String wifi_status,
                                          @Field("name") String name);

    /**
     * Adds package_name between wifi_status and name, so its positional order differs from the
     * other save calls.
     */
    @FormUrlEncoded
    @POST("saveInstallData/")
    Call<ResponseBody> saveInstallData(@Field("user_id") String user_id,
                                       @Field("install_status") String install_status,
                                       @Field("wifi_status") String wifi_status,
                                          @Field("package_name") String package_name,
                                       @Field("name") String name);


    @FormUrlEncoded
    @POST("savePaytmRequest/")
    Call<ResponseBody> savePaytmRequest(@Field("user_id") String user_id,
                                        @Field("name") String name,
                                        @Field("point") String point);


    @FormUrlEncoded
    @POST("getnetworkinfo/")
    Call<ResponseBody> getNetworkInfo(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getwalletinfo/")
    Call<ResponseBody> getWalletInfo(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getInsurancepolicy/")
    Call<ResponseBody> getInsurancepolicy(@Field("user_id") String user_id);

    /**
     * Method names and paths differ here: balanceHistory posts to getDomesticHistory/ and
     * balanceRequest posts to getCharges/.
     */
    @FormUrlEncoded
    @POST("getDomesticHistory/")
    Call<ResponseBody> balanceHistory(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getCharges/")
    Call<ResponseBody> balanceRequest(@Field("user_id") String user_id);

    /**
     * saveDomesticRequest and balanceTransferRequest post to the same path, so the set of fields
     * in the request body is the only difference between the two requests.
     */
    @FormUrlEncoded
    @POST("saveDomesticRequest/")
    Call<ResponseBody> saveDomesticRequest(@Field("user_id") String user_id,
                                           @Field("name") String name,
                                           @Field("point") String point,
                                           @Field("amount") String amount);

    /**
     * Nine String fields with similar names sit next to each other; the compiler cannot catch a
     * transposed amount, point or charge value, so arguments must follow this exact order.
     */
    @FormUrlEncoded
    @POST("saveDomesticRequest/")
    Call<ResponseBody> balanceTransferRequest(@Field("user_id") String user_id,
                                           @Field("name") String name,
                                           @Field("account_id") String account_id,
                                           @Field("amount") String amount,
                                              @Field("currency") String currency,
                                              @Field("point") String point,
                                              @Field("charge_amount") String charge_amount,
                                              @Field("charge") String charge,
                                              @Field("charge_type") String charge_type);

    @FormUrlEncoded
    @POST("getFaq/")
    Call<ResponseBody> getFAQDetails(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("getClickConfigs/")
    Call<ResponseBody> getClickConfigs(@Field("user_id") String user_id,
                                       @Field("name") String name);

    @FormUrlEncoded
    @POST("getTaskData/")
    Call<ResponseBody> getTaskData(@Field("user_id") String user_id);

    /**
     * Posts to the same path as saveImpressionData, with an extra earn_amount field.
     */
    @FormUrlEncoded
    @POST("saveImpressionData/")
    Call<ResponseBody> saveImpressionEarning(@Field("user_id") String user_id,
                                          @Field("impression_status") String impression_status,
                                          @Field("wifi_status") String wifi_status,
                                          @Field("name") String name,
                                           @Field("earn_amount") String earn_amount);


    @FormUrlEncoded
    @POST("menu/")
    Call<ResponseBody> menuRequest(@Field("user_id") String user_id,
                                   @Field("version_code") String version_code);

    @FormUrlEncoded
    @POST("saveDailyScratchCard/")
    Call<ResponseBody> saveDailyScratchCard(@Field("user_id") String user_id,
                                            @Field("amount") String amount);

    /**
     * Unlike the paths above, this one has no trailing slash, so it resolves to a different URL
     * than a getScratchCardList/ form would.
     */
    @FormUrlEncoded
    @POST("getScratchCardList")
    Call<ResponseBody> getScratchCardList(@Field("user_id") String user_id);

    /**
     * GET requests carry no form body, so these two take no arguments and are not marked
     * FormUrlEncoded.
     */
    @GET("getSpinPointList")
    Call<ResponseBody> getSpinPointList();

    @GET("getGiftVoucherList")
    Call<ResponseBody> getGiftVoucherList();
}

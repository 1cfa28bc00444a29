/*
 * Declares the Retrofit calls used around sign-in: sending a code to a registered mobile number,
 * getting a token, and fetching the user detail, app settings and a staff check.
 * verifyOTP_getToken is the only one that ignores the base URL, because its target address is
 * passed in on each call.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit.Interface;

import com.evmenex.Vaish_School_Gohana.Model.Setting;
import com.evmenex.Vaish_School_Gohana.Model.UserDetail;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * In verifyOTP_getToken the grant type, user name and password are form-encoded into the body,
 * while userType and entityId go out as headers, with the int written as its decimal text.
 */
public interface IAccountService {

    /**
     * Exchanges the credentials for an access token at the given token URL.
     */
    @FormUrlEncoded
    @Headers({"Content-Type:application/x-www-form-urlencoded"})
    @POST
    Call<Object> verifyOTP_getToken(
            @Url String tokenURL,
            @Field("grant_type") String grant_type,
            @Field("username") String userName,
            @Field("password") String passWord,
            @Header("userType") String userType,
            @Header("entityId") int entityId
        );

    @GET("login/getUserDetail")
    Call<UserDetail> getUserDetail();

    /**
     * entityId is a primitive int, so it is always sent, and 0 goes out as entityId=0. A null
     * String here is left out of the query by Retrofit rather than sent empty.
     */
    @GET("login/sendOTP")
    Call<String> sendSMS_byMobNo(
            @Query("registeredMobNo") String resisterdMobNo,
            @Query("userType") String userType,
            @Query("entityId") int entityId,
            @Query("uuid") String uuid
            );

    @GET("login/getSetting_byPackageName")
    Call<Setting> getSetting_byPackageName(
            @Query("packageName") String packageName
    );

    @GET("admin/checkIsStaffExists")
    Call<Boolean> checkIsStaffExists();

}

/*
 * Declares Retrofit calls for the school's about content: saving its text, reading it back by
 * entity id, and uploading a picture. Each method only builds a Call, and nothing is sent until
 * the caller executes or enqueues it.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit.Interface;

import com.evmenex.Vaish_School_Gohana.Model.AboutSchool;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IAboutSchoolService {

    /**
     * The content travels URL-encoded in the query string, not in the body, so long text makes a
     * long request URL.
     */
    @POST("admin/saveSchoolContent")
    Call<String> saveSchoolContent(
            @Query("schoolContent") String schoolContent
    );

    @GET("admin/getSchoolData_byEntityId")
    Call<AboutSchool> getSchoolData_byEntityId(
            @Query("entityId") int entityId
    );


    @Multipart
    @POST("admin/saveSchoolPic")
    Call<String> saveSchoolPic(
            @Part MultipartBody.Part schoolPic
            ,@Query("mode") String mode
    );
}

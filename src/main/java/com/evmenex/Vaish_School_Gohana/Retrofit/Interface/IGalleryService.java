/*
 * Declares the Retrofit calls for image categories, images and videos: listing, saving and
 * deleting them. Categories are read by entity id, and images are read and uploaded against a
 * category id. Uploads send files as multipart parts while the ids and names stay in the query
 * string.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit.Interface;

import com.evmenex.Vaish_School_Gohana.Model.GalleryCat;
import com.evmenex.Vaish_School_Gohana.Model.ImgGallery;
import com.evmenex.Vaish_School_Gohana.Model.VideoGallery;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IGalleryService {

    @GET("gallery/getVideoGallery")
    Call<ArrayList<VideoGallery>> getVideoGallery();

    @GET("gallery/getGalleryCat")
    Call<ArrayList<GalleryCat>> getGalleryCat(
            @Query("entityId") int entityId
    );

    @GET("gallery/getImgGallery_byCatId")
    Call<ArrayList<ImgGallery>> getImgGallery_byCatId(
            @Query("catId") int catId
    );

    @POST("gallery/saveImgGalleryCat")
    Call<String> saveImgGalleryCat(
            @Body GalleryCat galleryCat
    );

    @GET("gallery/delGalleryCat_byCatId")
    Call<String> delGalleryCat_byCatId(
            @Query("catId") int catId
    );

    @GET("gallery/deleteVideo_byVideoGalleryId")
    Call<String> deleteVideo_byVideoGalleryId(
            @Query("videoGalleryId") int videoGalleryId
    );

    /**
     * This overload and the multipart one below share the same path. This one sends only the id
     * and name, with no file, in the query string.
     */
    @POST("gallery/saveVideoGallery")
    Call<String> saveVideoGallery(
            @Query("videoGalleryId") int videoGalleryId,
            @Query("name") String name
    );

    /**
     * Each element of the list becomes its own part in the multipart body. The category id stays
     * in the URL, so an empty list still sends the id.
     */
    @Multipart
    @POST("gallery/saveImageGallery")
    Call<String> saveImageGallery(
            @Query("imgCatId") int imgCatId
            , @Part List<MultipartBody.Part> images
    );

    /**
     * Multipart overload of saveVideoGallery. It sends the same id and name as query parameters
     * plus the video parts in the body, and Java picks this overload when a part list is passed.
     */
    @Multipart
    @POST("gallery/saveVideoGallery")
    Call<String> saveVideoGallery(
            @Query("videoGalleryId") int videoGalleryId,
            @Query("name") String name,
            @Part List<MultipartBody.Part> video
    );

    @POST("gallery/delImgGallery_byImgId")
    Call<String> delImgGallery_byImgId(
            @Query("id") int id
    );

}

/*
 * Declares the Retrofit calls behind the admin screens: classes and sections, circulars, homework,
 * indiscipline, attendance, staff, students and bus routes. Reads return model lists. Several
 * writes take the same model type that a matching read returns, so a caller can fetch rows, change
 * them and post them back. Values go out in one of three ways: as query parameters, as a
 * converter-written body, or as multipart parts.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit.Interface;

import com.evmenex.Vaish_School_Gohana.Model.Attendance;
import com.evmenex.Vaish_School_Gohana.Model.BusRoute;
import com.evmenex.Vaish_School_Gohana.Model.BusSMS;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Model.Staff;
import com.evmenex.Vaish_School_Gohana.Model.Student;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IAdminService {

    @GET("admin/getAllClass")
    Call<ArrayList<ClassMaster>> getAllClass();

    @GET("admin/getSection_byClassId")
    Call<ArrayList<SectionMaster>> getSection_byClassId(@Query("classId") int classId);

    @GET("admin/getAllSection")
    Call<ArrayList<SectionMaster>> getAllSection();


    @Multipart
    @POST("admin/sendCircularClassWise")
    Call<String> sendCircular(
            @Part MultipartBody.Part circular
            ,@Part MultipartBody.Part circularTitle
    );


    @Multipart
    @POST("admin/sendImgCircularClassWise")
    Call<String> sendImgCircularClassWise(
            @Part MultipartBody.Part circularImg
    );

    /**
     * The list is written as the request body by the configured converter, and the fixed header
     * declares that body as JSON.
     */
    @Headers("Content-Type:application/json")
    @POST("admin/sendHomeWork")
    Call<String> sendHomeWork(
            @Body ArrayList<Homework> homeworks
    );

    @GET("admin/getStudentForHomeworkIncomplete")
    Call<ArrayList<Homework>> getStudentForHomeworkIncomplete(
            @Query("classId") int classId,
            @Query("division") String division
    );

    /**
     * Takes the same Homework list type that getStudentForHomeworkIncomplete returns, so those
     * rows can be edited and sent back as the body.
     */
    @POST("admin/saveHomeworkIncomplete")
    Call<String> saveHomeworkIncomplete(
            @Body ArrayList<Homework> homeworks
    );

    @GET("admin/getStudentForIndiscipline")
    Call<ArrayList<Homework>> getStudentForIndiscipline(
            @Query("classId") int classId,
            @Query("division") String division
    );

    /**
     * The Homework list is the body while the message text rides in the query string, so one
     * message goes with the whole list.
     */
    @POST("admin/saveIndiscipline")
    Call<String> saveIndiscipline(
            @Body ArrayList<Homework> homeworks
            ,@Query("indisplineMsg") String indisplineMsg
    );

    @GET("admin/getIndeciplineMsgs")
    Call<ArrayList<String>> getIndeciplineMsgs();


    /**
     * Accepts the Attendance list type that getStudentForAttend_byClassIdDiv returns, written as a
     * JSON body.
     */
    @Headers("Content-Type:application/json")
    @POST("admin/markAttendance")
    Call<String> markAttendance(
            @Body ArrayList<Attendance> attendances
    );

    @GET("admin/getStudentForAttend_byClassIdDiv")
    Call<ArrayList<Attendance>> getStudentForAttend_byClassIdDiv(
            @Query("classId") int classId,
            @Query("division") String division
    );

    @GET("admin/getDesignation")
    Call<ArrayList<Staff>> getDesignation();

    @POST("admin/saveStaff")
    Call<String> saveStaff(
            @Body Staff staff
    );

    @GET("admin/getStaff_byDesignation")
    Call<ArrayList<Staff>> getStaff_byDesignation(
            @Query("designation") String designation
    );

    @GET("admin/getStaffMsg")
    Call<ArrayList<Staff>> getStaffMsg();

    /**
     * As with saveIndiscipline, the staff list is the body and a single msgBody text is sent in
     * the query string for all of them.
     */
    @POST("admin/sendMessageToStaff")
    Call<String> sendMessageToStaff(
           @Body ArrayList<Staff> staffs
            ,@Query("msgBody") String msgBody
    );


    @POST("admin/saveStudent")
    Call<String> saveStudent(
            @Body Student student
    );

    /**
     * Sent as a POST with no body and no parameters.
     */
    @POST("bus/getBusMsg")
    Call<ArrayList<BusSMS>> getBusMsg();

    @GET("bus/getBusRoutes")
    Call<ArrayList<BusRoute>> getBusRoutes();

    /**
     * Takes BusSMS rows, the same type getBusMsg returns, as the request body.
     */
    @POST("admin/assignBusRoute")
    Call<String> assignBusRoute(
            @Body ArrayList<BusSMS> busSmsList
    );

    /**
     * stuId is a boxed Integer, so null drops the parameter entirely: null requests
     * admin/deleteStu with no query, while 42 requests admin/deleteStu?stuId=42.
     */
    @GET("admin/deleteStu")
    Call<String> deleteStu_byStuId(
            @Query("stuId") Integer stuId
    );

    @GET("admin/deleteStaff_byStaffId")
    Call<String> deleteStaff_byStaffId(
            @Query("staffId") Integer staffId
    );


    /**
     * All three values go in the query string. A null mob2 is left out of the URL rather than sent
     * as an empty value.
     */
    @POST("admin/sendCircularSingleSMS")
    Call<String> sendSMStoSingleNo(
            @Query("mob1") String mob1
            ,@Query("mob2") String mob2
            ,@Query("smsBody") String smsBody
    );

    /**
     * busRouteId is a primitive int and is therefore always present, while a null msgBody is
     * omitted.
     */
    @POST("bus/sendSMSToBus")
    Call<String> sendSMSToBus(
            @Query("busRouteId") int busRouteId
            ,@Query("msgBody") String msgBody
    );
}

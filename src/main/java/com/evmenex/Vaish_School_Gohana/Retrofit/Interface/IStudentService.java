/*
 * Declares the Retrofit calls for student data: full daily info, all students, circulars,
 * homework, incomplete homework, indiscipline, attendance and tests per student id. It also covers
 * image upload, class-and-section listing and registering a push token. The per-student reads all
 * take a primitive int stuId, so that id is always sent.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit.Interface;

import com.evmenex.Vaish_School_Gohana.Model.Attendance;
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Model.SearchEntity;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Model.StudentFullDetail;
import com.evmenex.Vaish_School_Gohana.Model.Test;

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

public interface IStudentService {

    /**
     * Returns a List rather than the ArrayList used by the admin interfaces, so callers get only
     * the List contract.
     */
    @GET("StudentDetail/getFullSutudentInfo_Today")
    Call<List<StudentFullDetail>> getFullSutudentInfo_Today();

    @GET("StudentDetail/getAllStudent")
    Call<List<Student>> getAllStudents();

    @GET("StudentDetail/getAllCircular")
    Call<List<Circular>> getAllCircular();

    @GET("StudentDetail/getCircular_byStuId")
    Call<List<Circular>> getCircular_byStuId(
            @Query("stuId") int stuId
            );

    /**
     * The Java name mentions a date range but the path does not. The range is carried only by the
     * fromDate and toDate query strings, in whatever format the caller supplies.
     */
    @GET("StudentDetail/getHomework_byStuId")
    Call<List<Homework>> getHomework_byDateRange_n_stuId(
            @Query("fromDate") String fromDate
            ,@Query("toDate") String toDate
            ,@Query("stuId") int stuId
    );

    @GET("StudentDetail/getHomeworkIncomplete_byStuId")
    Call<List<Homework>> getHomeworkIncomplete_byStuId(
            @Query("stuId") int stuId
    );

    @GET("StudentDetail/getIndecipline_byStuId")
    Call<List<Homework>> getIndecipline_byStuId(
            @Query("stuId") int stuId
    );

    @GET("StudentDetail/getAttendance_byStuId")
    Call<List<Attendance>> getAttendance_byStuId(
            @Query("stuId") int stuId
    );

    @GET("StudentDetail/getTestDetail_byStuId")
    Call<List<Test>> getTestDetail_byStuId(
            @Query("stuId") int stuId
    );


    /**
     * The student id goes in the URL and every element of the list becomes a separate part in the
     * multipart body.
     */
    @Multipart
    @POST("studentDetail/saveStuImg")
    Call<String> saveStuImg(
            @Query("studentId") int studentId
            , @Part List<MultipartBody.Part> images
    );

    /**
     * classId is a boxed Integer, so passing null leaves it out and the request filters only by
     * secName, if that is given.
     */
    @GET("admin/getListStu_byClassId_Div")
    Call<ArrayList<Student>> getListStu_byClassId_Div(
            @Query("classId") Integer classId
            ,@Query("secName") String secName
    );

    /**
     * This overload posts to the same path with a SearchEntity body instead of query parameters.
     * Which overload runs depends on the argument type.
     */
    @POST("admin/getListStu_byClassId_Div")
    Call<ArrayList<Student>> getListStu_byClassId_Div(
            @Body SearchEntity searchEntity
    );

    /**
     * The token is sent as a query parameter on a GET. A null token omits the parameter.
     */
    @GET("StudentDetail/updateFCMToken")
    Call<String> updateFCMToken(
          @Query("token") String token
    );

}

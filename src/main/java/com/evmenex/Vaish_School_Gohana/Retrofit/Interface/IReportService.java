/*
 * Declares the Retrofit calls for reports: attendance lists and counts for a date, the dashboard
 * summary, and deleting circulars and homework. Dates are plain strings passed through unchanged,
 * so their format is set entirely by the caller.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit.Interface;

import com.evmenex.Vaish_School_Gohana.Model.AttendanceReport;
import com.evmenex.Vaish_School_Gohana.Model.DirDashboard;
import com.evmenex.Vaish_School_Gohana.Model.Student;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IReportService {

    /**
     * Both filters are query parameters, and a null one is dropped from the URL instead of being
     * sent empty.
     */
    @GET("admin/getAttendanceStudent_byAttStatus")
    Call<ArrayList<Student>> getAttendanceStudent_byAttStatus(
            @Query("attStatus") String attStatus
            ,@Query("date") String date
    );

    @GET("admin/getTotalAttendanceCount")
    Call<AttendanceReport> getTotalAttendanceCount(
            @Query("date") String date
    );

    @GET("report/getDashboardRpt")
    Call<DirDashboard> getDashboardRpt(
            @Query("date") String date
    );

    /**
     * A circular is picked for deletion by four query values together rather than by a single id.
     * The whole message text is URL-encoded into the request.
     */
    @GET("report/deleteCircular_byMultiparam")
    Call<String> deleteCircular_byMultiparam(
            @Query("senderId") int senderId,
            @Query("role") String role,
            @Query("circular_msg") String circular_msg,
            @Query("date") String date
    );

    @GET("report/deleteHomework_byId")
    Call<String> deleteHomework_byId(
            @Query("homeworkId") int homeworkId
    );
}

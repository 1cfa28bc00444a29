/*
 * Declares the Retrofit calls for exams and test marks: listing exams and subjects, saving a
 * filled-in test, finding exam headers, and loading the students for an exam header. An exam
 * header id from getListExamHeader_byMultiParam can be passed, together with a class and division,
 * to getStuDetail_for_test_byMultiparam.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit.Interface;

import com.evmenex.Vaish_School_Gohana.Model.Exam;
import com.evmenex.Vaish_School_Gohana.Model.ExamFull;
import com.evmenex.Vaish_School_Gohana.Model.ExamHeader;
import com.evmenex.Vaish_School_Gohana.Model.SearchEntity;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Model.Subject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ITestService {

    @GET("admin/getExamAll")
    Call<ArrayList<Exam>> getAllExam();

    @GET("admin/getSubjectAll")
    Call<ArrayList<Subject>> getAllSubject();

    /**
     * The whole ExamFull object is written as the request body by the configured converter.
     */
    @POST("admin/saveTestInfo")
    Call<String> saveTestInfo(
            @Body ExamFull examFull
    );

    /**
     * A read that uses POST so the SearchEntity filters can travel as a body instead of as query
     * parameters.
     */
    @POST("admin/getListExamHeader_byMultiParam")
    Call<ArrayList<ExamHeader>> getListExamHeader_byMultiParam(
            @Body SearchEntity searchEntity
    );

    /**
     * examHeaderId and classId are primitive ints and are always sent. A null division is left out
     * of the query.
     */
    @GET("admin/getStuDetail_for_test_byMultiparam")
    Call<ArrayList<Student>> getStuDetail_for_test_byMultiparam(
            @Query("examHeaderId") int examHeaderId,
            @Query("classId") int classId,
            @Query("division") String division
    );

}

/*
 * Loads the attendance entries for the student id passed as "stuId" and shows them with
 * HomeworkAdapter in its attendance mode. Each Attendance is turned into a Homework whose date is
 * strCrtDT and whose text is result, so the homework adapter can display it. The toolbar's up
 * arrow behaves as back. Like NotificationFragment, it installs a default uncaught-exception
 * handler that exits the process.
 */
package com.evmenex.Vaish_School_Gohana;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.HomeworkAdapter;
import com.evmenex.Vaish_School_Gohana.Common.EnumCommon;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Attendance;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAttendanceActivity extends AppCompatActivity {

    int _stuId;
    ProgressBar progressBar;

    private IStudentService _IStudentService;

    RecyclerView _rvAttendance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_attendance);

        // Process-wide: from this point, an uncaught exception on any thread ends the process with
        // status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                System.exit(2);

            }
        });

        // Defaults to 0 when the extra is missing, and the request is still sent with 0.
        _stuId = getIntent().getIntExtra("stuId", 0);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Toolbar myToolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Attendance");

        _rvAttendance = findViewById(R.id.rvAttendance);

        _IStudentService = ApiClient.getApiClientWithToken(this).create(IStudentService.class);


        bindAttendance();
    }

    private void bindAttendance() {
        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getAttendance_byStuId(_stuId).enqueue(new Callback<List<Attendance>>() {
            @Override
            public void onResponse(Call<List<Attendance>> call, Response<List<Attendance>> response) {
                progressBar.setVisibility(View.GONE);
                List<Attendance> lst = response.body();
                // A non-empty "msg" header always wins and is shown. With no header and no body,
                // the generic message is shown. With an empty header and no body, or a body with
                // no rows, the code falls through to "No Data Found".
                String errMsg = response.headers().get("msg");
                if (errMsg == null && lst == null) errMsg = StaticClass.msgSomwthingWentWrong;
                if (errMsg != null && !errMsg.equals("")) {
                    Toast.makeText(SearchAttendanceActivity.this, "Error Msg : " + errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    //generate homework lst
                    List<Homework> lstHW = new ArrayList<>();
                    if (lst != null) {
                        for (Attendance obj : lst) {
                            Homework oHW = new Homework();
                            // Only the date and the result carry over; the other Homework fields
                            // keep their default values.
                            oHW.strCrtDT = obj.strCrtDT;
                            oHW.homework = obj.result;
                            lstHW.add(oHW);
                        }
                    }
                    if (lstHW.size() == 0) {
                        Toast.makeText(SearchAttendanceActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // EnumCommon.attendance goes to the adapter alongside a copy of the mapped
                        // rows.
                        HomeworkAdapter adapter = new HomeworkAdapter(SearchAttendanceActivity.this, new ArrayList<Homework>(lstHW), EnumCommon.attendance);
                        _rvAttendance.setLayoutManager(new LinearLayoutManager(SearchAttendanceActivity.this));
                        _rvAttendance.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Attendance>> call, Throwable t) {
                // Reached only when no HTTP response arrived; the list is left without an adapter.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SearchAttendanceActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Calls onBackPressed, which by default finishes this screen and returns to the caller, then
     * still returns the superclass result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}

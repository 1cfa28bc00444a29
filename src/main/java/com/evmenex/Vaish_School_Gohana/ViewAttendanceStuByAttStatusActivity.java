/*
 * Shows the students whose attendance on a given date has a given status, both read from the
 * launching Intent extras "selectDT" and "attStatus". onCreate prepares the dialog, the report
 * service and the action bar, then calls bindStudent_byAttStatus. That method sends both values to
 * the server asynchronously and fills the RecyclerView from the reply. A non-empty "msg" response
 * header is treated as a server error and shown as a toast instead of the list.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.ViewStudentsByAttStatusAdapter;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IReportService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewAttendanceStuByAttStatusActivity extends AppCompatActivity {

    private Context _context = this;
    private IReportService _IReportService;
    ProgressDialog progress;
    ArrayList<Student> _listStu = new ArrayList<>();
    RecyclerView _rvAttStu;
    String attStatus;
    String selectDT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance_stu_by_att_status);

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The Retrofit client is built by the token-carrying factory, so the report request goes
        // out authenticated.
        _IReportService = ApiClient.getApiClientWithToken(_context).create(IReportService.class);
        _rvAttStu = (RecyclerView) findViewById(R.id.rvAttStu);

        getSupportActionBar().setTitle("View Attendance");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Either extra is null when the caller did not set it, and it is passed to the request
        // unchanged.
        selectDT = getIntent().getStringExtra("selectDT");
        attStatus = getIntent().getStringExtra("attStatus");
        bindStudent_byAttStatus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, finishing this screen instead of navigating to a declared parent.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindStudent_byAttStatus() {
        // Argument order is status first, then date.
        Call<ArrayList<Student>> call = _IReportService.getAttendanceStudent_byAttStatus(attStatus,selectDT);
        call.enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                String msg = response.headers().get("msg");
                // A missing header becomes "" so the comparison below cannot throw on null; only
                // an empty message counts as success.
                msg = msg == null ? "" : msg;
                if (msg.equalsIgnoreCase("")) {
                    ArrayList<Student> listStudent = response.body();
                    _listStu = listStudent;
                    ViewStudentsByAttStatusAdapter viewStudentsAdapter = new ViewStudentsByAttStatusAdapter(_context, listStudent);
                    // A new layout manager and adapter are set on every successful reply,
                    // replacing whatever list was shown.
                    _rvAttStu.setLayoutManager(new LinearLayoutManager(_context));
                    _rvAttStu.setAdapter(viewStudentsAdapter);

                } else {
                    Toast.makeText(_context, "Error : " + msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                // Network or parse failures give only a generic toast; the list stays as it was.
                Toast.makeText(_context, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

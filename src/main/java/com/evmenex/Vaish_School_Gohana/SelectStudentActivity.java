/*
 * Fetches the student list once on start and shows it as a two-column grid, handing each card
 * adapter the "callFrom" value that launched the activity. onCreate wires the toolbar, views and
 * token-carrying student service in that order, then calls bindStudent, whose request completes
 * asynchronously on a Retrofit callback. The grid is built only when the response has no non-empty
 * "msg" header. A non-empty header, or a missing body with no header, becomes an error toast
 * instead.
 */
package com.evmenex.Vaish_School_Gohana;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.SelectStudentAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectStudentActivity extends AppCompatActivity {
ProgressBar progressBar;
RecyclerView rvStudents;
/**
 * Holds the "callFrom" intent extra, which getStringExtra returns as null when absent; it is
 * passed unchanged to SelectStudentAdapter.
 */
String _callFrom;

    private IStudentService _IStudentService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
        // Replaces the default handler, so an uncaught exception on any thread ends the process
        // with exit status 2 instead of reaching the platform's own crash handling.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                System.exit(2);
            }
        });

        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Child");

        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        rvStudents=(RecyclerView)findViewById(R.id.rvStudents);
        _IStudentService = ApiClient.getApiClientWithToken(this).create(IStudentService.class);
        _callFrom=getIntent().getStringExtra("callFrom");
        bindStudent();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up behaves like Back: onBackPressed, not overridden here, finishes the activity before
        // the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindStudent(){
        // The bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getAllStudents().enqueue(new Callback<List<Student>>() {
            @Override
            public void onResponse(Call<List<Student>> call, Response<List<Student>> response) {
                progressBar.setVisibility(View.GONE);
                List<Student> listStudent = response.body();
                // The server's "msg" header wins over the body: any non-empty header is shown as
                // an error even when a student list came back.
                String msg = response.headers().get("msg");
                // With neither header nor body, the shared generic message is used so the user
                // still sees an error.
                if (msg == null && listStudent == null) msg = StaticClass.msgSomwthingWentWrong;
                if (msg!=null && !msg.equals(""))
                {
                    Toast.makeText(SelectStudentActivity.this, "Error : " + msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    // The adapter receives a new ArrayList holding the response's students, and
                    // the layout manager lays them out two per row.
                    SelectStudentAdapter adapter = new SelectStudentAdapter(SelectStudentActivity.this, new ArrayList<Student>(listStudent), _callFrom);
                    rvStudents.setLayoutManager(new GridLayoutManager(SelectStudentActivity.this, 2));
                    rvStudents.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<Student>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SelectStudentActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Fetches one student's indiscipline records when the screen opens and lists them in a recycler
 * view. onCreate reads the student id, sets the toolbar and service, then calls bindIndecipline
 * once, which enqueues getIndecipline_byStuId. The records come back as Homework objects and are
 * drawn by HomeworkAdapter with EnumCommon.indecipline, the same adapter the homework screens use
 * with a different EnumCommon value. Messages, empty results and failures are each reported with a
 * toast.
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
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchIndeciplineActivity extends AppCompatActivity {

    private  IStudentService _IStudentService;

    /**
     * Taken from the "stuId" extra; 0 when the intent does not carry it.
     */
    int _stuId;
    ProgressBar  progressBar;

    RecyclerView _rvIndecipline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_indecipline);

        // Sets the default handler for the whole process: any uncaught exception on any thread
        // exits with status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.exit(2);
            }
        });

        _stuId = getIntent().getIntExtra("stuId",0);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Indiscipline");

        _rvIndecipline=(RecyclerView) findViewById(R.id.rvIndecipline);

        // Has to be built before bindIndecipline runs on the next line, because that call uses it
        // straight away.
        _IStudentService=ApiClient.getApiClientWithToken(this).create(IStudentService.class);

        bindIndecipline();


    }

    @Override
    public boolean onSupportNavigateUp(){
        // Handles the up arrow like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindIndecipline()
    {

        // Made visible before queuing the call; each callback path hides it again.
        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getIndecipline_byStuId(_stuId)
                .enqueue(new Callback<List<Homework>>() {
                    @Override
                    public void onResponse(Call<List<Homework>> call, Response<List<Homework>> response) {

                        progressBar.setVisibility(View.GONE);

                        List<Homework> _response=response.body();

                        // An error text can come in the "msg" header; when both the header and the
                        // body are missing, StaticClass.msgSomwthingWentWrong is used so the user
                        // still sees a toast.
                        String strMessage = response.headers().get("msg");
                        if (strMessage == null && _response == null) strMessage = StaticClass.msgSomwthingWentWrong;

                        // Any non-empty message blocks the list: a header of "Invalid student"
                        // shows "Error Msg : Invalid student" and nothing is bound.
                        if (strMessage != null && !strMessage.equals("")) {
                            Toast.makeText(SearchIndeciplineActivity.this, "Error Msg : " + strMessage, Toast.LENGTH_SHORT).show();
                        } else {

                            // Zero records gives "No Data Found"; otherwise a copy of the list is
                            // bound under a vertical LinearLayoutManager.
                            if (_response.size() == 0) {
                                Toast.makeText(SearchIndeciplineActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                            } else {
                                HomeworkAdapter adapter = new HomeworkAdapter(SearchIndeciplineActivity.this, new ArrayList(_response), EnumCommon.indecipline);

                                _rvIndecipline.setLayoutManager(new LinearLayoutManager(SearchIndeciplineActivity.this));

                                _rvIndecipline.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Homework>> call, Throwable t) {
                        // Called when the request cannot complete; only a generic "Error" toast is
                        // shown.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SearchIndeciplineActivity.this,"Error" ,Toast.LENGTH_SHORT).show();
                    }
                });

    }

}

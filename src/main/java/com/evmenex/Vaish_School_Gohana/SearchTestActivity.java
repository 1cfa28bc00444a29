/*
 * Fetches one student's test results when the screen opens and lists them with TestResultAdapter.
 * onCreate reads the student id from the intent, sets the toolbar title and service, and calls
 * bindTest once; bindTest enqueues getTestDetail_byStuId, and its callback chooses between a
 * message toast, a "No Data Found" toast and binding the results. The progress bar is shown before
 * the request and hidden in both callbacks.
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

import com.evmenex.Vaish_School_Gohana.Adapter.TestResultAdapter;
import com.evmenex.Vaish_School_Gohana.Common.EnumCommon;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Test;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTestActivity extends AppCompatActivity {

    private  IStudentService _IStudentService;

    /**
     * 0 when no "stuId" extra was put on the launching intent.
     */
    int _stuId;
    ProgressBar  progressBar;

    RecyclerView _rvTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_test);

        // Process-wide: after this, an uncaught exception on any thread terminates the process
        // with exit status 2.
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
        getSupportActionBar().setTitle("Test Result");

        _rvTest=(RecyclerView) findViewById(R.id.rvTest);

        // Created before bindTest, which needs it immediately on the next line.
        _IStudentService=ApiClient.getApiClientWithToken(this).create(IStudentService.class);

        bindTest();


    }

    @Override
    public boolean onSupportNavigateUp(){
        // The up arrow is treated as a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindTest()
    {

        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getTestDetail_byStuId(_stuId)
                .enqueue(new Callback<List<Test>>() {
                    @Override
                    public void onResponse(Call<List<Test>> call, Response<List<Test>> response) {

                        progressBar.setVisibility(View.GONE);

                        List<Test> _response=response.body();

                        // A "msg" header carries a server-side error; with neither header nor
                        // body, as after a non-successful HTTP status, the generic StaticClass
                        // message fills in.
                        String strMessage = response.headers().get("msg");
                        if (strMessage == null && _response == null) strMessage = StaticClass.msgSomwthingWentWrong;

                        // A non-empty message stops here, e.g. a "msg" header of "No session"
                        // gives "Error Msg : No session" with nothing listed.
                        if (strMessage!=null && !strMessage.equals("")){
                            Toast.makeText(SearchTestActivity.this, "Error Msg : " + strMessage, Toast.LENGTH_SHORT).show();
                        }
                        else {


                            if (_response.size() == 0) {
                                Toast.makeText(SearchTestActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                            } else {
                                // Unlike the other screens this one uses TestResultAdapter, handed
                                // a copy of the list and EnumCommon.testMarks.
                                TestResultAdapter adapter = new TestResultAdapter(SearchTestActivity.this, new ArrayList(_response), EnumCommon.testMarks);

                                _rvTest.setLayoutManager(new LinearLayoutManager(SearchTestActivity.this));

                                _rvTest.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Test>> call, Throwable t) {
                        // Any failure to get a response hides the progress bar and shows a bare
                        // "Error" toast.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SearchTestActivity.this,"Error" ,Toast.LENGTH_SHORT).show();
                    }
                });

    }

}

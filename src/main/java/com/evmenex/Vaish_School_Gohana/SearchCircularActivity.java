/*
 * Fetches one student's circulars from the server as soon as the screen opens and lists them in a
 * recycler view. onCreate reads the student id and name from the launching intent, sets the
 * toolbar title, builds the service with ApiClient.getApiClientWithToken and then calls
 * bindCircular once. The callback of that request turns each Circular into a Homework holder so
 * HomeworkAdapter can draw the list. A server message, an empty result and a transport failure
 * each end in a toast, and the progress bar is hidden on every outcome.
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
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCircularActivity extends AppCompatActivity {

    /**
     * Created in onCreate before bindCircular runs; bindCircular uses it at once, so that order
     * has to stay.
     */
    private  IStudentService _IStudentService;

    /**
     * Sent to the server as the student filter; it is 0 when the intent carries no "stuId" extra.
     */
    int _stuId;
    ProgressBar  progressBar;

    RecyclerView _rvCircular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_circular);

        // The default handler is process-wide, so from this point an uncaught exception on any
        // thread ends the process with exit status 2 instead of reaching the handler installed
        // before it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.exit(2);
            }
        });

        _stuId = getIntent().getIntExtra("stuId",0);
        String stuName  = getIntent().getStringExtra("stuName");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Turning null into an empty string lets the next check call equalsIgnoreCase safely; "",
        // "null" and "NULL" all give the plain "Circular" title, and any other name is appended
        // after "Circular of ".
        if(stuName==null)
            stuName ="";

        if(stuName.equalsIgnoreCase("") || stuName.equalsIgnoreCase("null")) {
            getSupportActionBar().setTitle("Circular");
        }
        else {
            getSupportActionBar().setTitle("Circular of " +stuName);
        }

        _rvCircular=(RecyclerView) findViewById(R.id.rvCircular);

        _IStudentService=ApiClient.getApiClientWithToken(this).create(IStudentService.class);

        bindCircular();


    }

    /**
     * The toolbar's up arrow is handled as a back press, so it leaves this screen the same way the
     * back button does.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindCircular()
    {

        // Shown before the request is queued; both onResponse and onFailure hide it again.
        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getCircular_byStuId(_stuId)
                .enqueue(new Callback<List<Circular>>() {
                    @Override
                    public void onResponse(Call<List<Circular>> call, Response<List<Circular>> response) {

                        progressBar.setVisibility(View.GONE);

                        List<Circular> _response=response.body();

                        // The server can report a problem in a "msg" response header; when that
                        // header is absent and the body is null, as Retrofit leaves it for a
                        // non-successful HTTP status, the generic StaticClass message is used
                        // instead.
                        String strMessage = response.headers().get("msg");
                        if (strMessage == null && _response == null) strMessage = StaticClass.msgSomwthingWentWrong;

                        // Any non-empty message wins over the body: a "msg" header of "Session
                        // expired" gives the toast "Error Msg : Session expired" and nothing is
                        // listed.
                        if (strMessage!=null && !strMessage.equals("")){
                            Toast.makeText(SearchCircularActivity.this, "Error Msg : " + strMessage, Toast.LENGTH_SHORT).show();
                        }
                        else {

                            // Circulars are shown through the homework adapter
                            ArrayList<Homework> listHomework = new ArrayList<Homework>();

                            // Only the date, the detail text and the picture path are carried
                            // over; every other Homework field keeps whatever value a new Homework
                            // starts with.
                            for (Circular cir : _response) {
                                Homework homework = new Homework();
                                homework.strCrtDT = cir.smsDate;
                                homework.homework = cir.sms_detail;
                                homework.picPath = cir.circularPic;
                                listHomework.add(homework);
                            }

                            // An empty list from the server gives a toast and leaves the recycler
                            // view without an adapter.
                            if (listHomework.size() == 0) {
                                Toast.makeText(SearchCircularActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                            } else {
                                // The adapter gets a copy of the list and EnumCommon.circular,
                                // where the homework and indiscipline screens pass their own
                                // EnumCommon values to the same adapter.
                                HomeworkAdapter adapter = new HomeworkAdapter(SearchCircularActivity.this, new ArrayList(listHomework), EnumCommon.circular);

                                _rvCircular.setLayoutManager(new LinearLayoutManager(SearchCircularActivity.this));

                                _rvCircular.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Circular>> call, Throwable t) {
                        // Reached when no usable HTTP response arrives; only a generic "Error"
                        // toast is shown and the Throwable is not used.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SearchCircularActivity.this,"Error" ,Toast.LENGTH_SHORT).show();
                    }
                });

    }




}

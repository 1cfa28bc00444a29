/*
 * Lets the user pick a from-date and a to-date, then fetches that student's homework for the range
 * and lists it with HomeworkAdapter. onCreate wires two date fields to date pickers whose
 * listeners write the chosen date into the visible field and into _fromDT or _toDT, and the search
 * button calls bindHomeworkDetail, which sends those two strings, not the field text, with the
 * student id. Both pickers read and write the single myCalendar, so each dialog opens on whichever
 * date was picked last. Nothing is fetched until the button is pressed.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.HomeworkAdapter;
import com.evmenex.Vaish_School_Gohana.Common.EnumCommon;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchHomeworkActivity extends AppCompatActivity {

    private  IStudentService _IStudentService;

    /**
     * 0 when the launching intent has no "stuId" extra.
     */
    int _stuId;
    ProgressBar  progressBar;
    Button _btnSearch;
    RecyclerView _rvHomework;
    EditText etFromDT,etToDT;

    /**
     * Shared by both pickers: it starts at the current time, each dialog opens on its current
     * value, and each selection overwrites its year, month and day.
     */
    Calendar myCalendar;

    /**
     * Date strings in "dd-MMM-yyyy" form that go to the server; onCreate sets both to the current
     * date before any pick, so searching without picking asks for a single day.
     */
    String _fromDT="",_toDT="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_homework);

        // Process-wide default handler: an uncaught exception on any thread ends the process with
        // exit status 2 rather than going to the previously installed handler.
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
        getSupportActionBar().setTitle("Search Homework");

        _btnSearch=(Button) findViewById(R.id.btnSearch);
        _rvHomework=(RecyclerView) findViewById(R.id.rvHomework);
        etFromDT=(EditText) findViewById(R.id.etFromDT);
        etToDT=(EditText) findViewById(R.id.etToDT);

        myCalendar = Calendar.getInstance();

        _IStudentService=ApiClient.getApiClientWithToken(this).create(IStudentService.class);

        // Locale.UK fixes the month abbreviation to English whatever the device language is, so
        // the shown text and the strings sent to the server keep the same form on every device.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.UK);
        etFromDT.setText(sdf.format(myCalendar.getTime()));
        etToDT.setText(sdf.format(myCalendar.getTime()));

        // Both strings start as "" in their declarations, so this branch runs on each onCreate and
        // gives the range a one-day default that matches the text already put in the two fields.
        if(_fromDT.equals("") || _fromDT==null)
        {
            sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.UK);
            _fromDT=sdf.format(myCalendar.getTime());
            _toDT=sdf.format(myCalendar.getTime());
        }

        final DatePickerDialog.OnDateSetListener fromDT = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker's monthOfYear is zero-based like Calendar.MONTH, so the values can be
                // stored without adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.UK);

                // The field and the text box are set from the same Calendar value, so what the
                // user sees is what gets sent.
                _fromDT=sdf.format(myCalendar.getTime());
                etFromDT.setText(sdf.format(myCalendar.getTime()));
            }
        };

        final DatePickerDialog.OnDateSetListener toDT = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",Locale.UK);

                _toDT=sdf.format(myCalendar.getTime());
                etToDT.setText(sdf.format(myCalendar.getTime()));
            }
        };

        etFromDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar's date, which after a to-date pick is that
                // to-date rather than the from-date shown in this field.
                new DatePickerDialog(SearchHomeworkActivity.this, fromDT, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etToDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SearchHomeworkActivity.this, toDT, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The search starts only here; picking new dates alone does not refresh the list.
        _btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindHomeworkDetail();
            }
        });



    }

    @Override
    public boolean onSupportNavigateUp(){
        // The up arrow acts as a back press and leaves the screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindHomeworkDetail()
    {

        // The old list is removed first, so results from an earlier range do not stay on screen
        // when the new request fails or finds nothing.
        _rvHomework.setAdapter(null);
        progressBar.setVisibility(View.VISIBLE);
        _IStudentService.getHomework_byDateRange_n_stuId(_fromDT,_toDT,_stuId)
                .enqueue(new Callback<List<Homework>>() {
                    @Override
                    public void onResponse(Call<List<Homework>> call, Response<List<Homework>> response) {

                        progressBar.setVisibility(View.GONE);

                        List<Homework> _response=response.body();

                        // A non-empty "msg" header, or a null body with no header (which then
                        // takes StaticClass.msgSomwthingWentWrong), ends in an "Error Msg : ..."
                        // toast with the list left empty.
                        String strMessage = response.headers().get("msg");
                        if (strMessage == null && _response == null) strMessage = StaticClass.msgSomwthingWentWrong;

                        if (strMessage!=null && !strMessage.equals("")){
                            Toast.makeText(SearchHomeworkActivity.this, "Error Msg : " + strMessage, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Zero rows for the range gives "No Data Found"; otherwise a copy of
                            // the list goes to HomeworkAdapter with EnumCommon.homework under a
                            // vertical LinearLayoutManager.
                            if (_response.size() == 0) {
                                Toast.makeText(SearchHomeworkActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                            } else {
                                HomeworkAdapter adapter = new HomeworkAdapter(SearchHomeworkActivity.this, new ArrayList(_response), EnumCommon.homework);
                                _rvHomework.setLayoutManager(new LinearLayoutManager(SearchHomeworkActivity.this));
                                _rvHomework.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Homework>> call, Throwable t) {
                        // Transport or conversion failures only hide the progress bar and show
                        // "Error"; the cause is not shown.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(SearchHomeworkActivity.this,"Error" ,Toast.LENGTH_SHORT).show();
                    }
                });

    }

}

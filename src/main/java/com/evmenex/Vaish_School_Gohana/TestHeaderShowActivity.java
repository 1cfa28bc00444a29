/*
 * Lets a user search test headers by class, section and an optional date range, then opens the
 * detail screen for a chosen test. At startup, classes load into the first spinner. Choosing a
 * real class loads its sections. Choosing a section, or pressing Search, posts the current class
 * id, section name and dates to the exam-header search and fills the RecyclerView with the
 * results. The selected ids, dates and latest result list live in fields that these asynchronous
 * callbacks read and overwrite, so each search uses whatever was chosen last. One ProgressDialog
 * is shown before each request and dismissed in both callbacks.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.SearchTestHeaderAdapter;
import com.evmenex.Vaish_School_Gohana.Adapter.TestStudentsAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.ExamHeader;
import com.evmenex.Vaish_School_Gohana.Model.SearchEntity;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.ITestService;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestHeaderShowActivity extends AppCompatActivity {

    Spinner spClass, spSec;
    Button btnSearch, btnSend;
    EditText etFromDT, etToDT;

    /**
     * _classId stays 0 until a class other than the placeholder is picked; bindStudent sends it as
     * is, so a search before that uses 0.
     */
    int _classId, _examId;
    /**
     * Null until a section is picked, and sent as null in that case.
     */
    String _secName;
    int _subjectId;
    private IAdminService _IAdminService;
    private ITestService _ITestService;
    private IStudentService _IStudentService;
    RecyclerView _rvExamHeader;
    ProgressDialog progress;
    ArrayList<ClassMaster> _listClass;
    ArrayList<SectionMaster> _listSec;
    /**
     * Starts empty and is replaced by each search response; llRow_click indexes into it by row
     * position.
     */
    ArrayList<ExamHeader> _listExam = new ArrayList<ExamHeader>();
    TestStudentsAdapter testStudentsAdapter;

    String _examName = "", _subName = "";
    private Context _context = this;
    /**
     * Shared by both date pickers, so each picker opens at the last date chosen in either one,
     * starting from today.
     */
    int pickerYear = 0, pickerMonth = 0, pickerDay = 0;
    /**
     * Dates sent to the server as year-month-day without zero padding; they stay null until picked
     * and are sent as null then.
     */
    String fromDT=null,toDT=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_header_show);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Search Test");

        spClass = (Spinner) findViewById(R.id.spClass);
        spSec = (Spinner) findViewById(R.id.spSec);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        etFromDT = (EditText) findViewById(R.id.etFromDT);
        etToDT = (EditText) findViewById(R.id.etToDT);


        // Three service proxies, each built by its own getApiClientWithToken call with this
        // activity as context.
        _IAdminService = ApiClient.getApiClientWithToken(_context).create(IAdminService.class);
        _ITestService = ApiClient.getApiClientWithToken(_context).create(ITestService.class);
        _IStudentService = ApiClient.getApiClientWithToken(_context).create(IStudentService.class);
        _rvExamHeader = (RecyclerView) findViewById(R.id.rvExamHeader);

        // Starts the class request; the section list and searches follow from its callbacks.
        bindClass();

        //set date of current date
        final Calendar c = Calendar.getInstance();
        pickerMonth = c.get(Calendar.MONTH);
        pickerYear = c.get(Calendar.YEAR);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        etFromDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragmentDialog.newInstance(new DatePickerFragmentDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerFragmentDialog dialog, int year, int month, int day) {
                        // month is zero-based, so it is shifted by one: month index 2 with day 5
                        // shows here as 5-3-<year> and becomes <year>-3-5 in fromDT.
                        etFromDT.setText(Integer.toString(day) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(year));
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = day;


                        fromDT = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-"+ Integer.toString(day) ;
                    }
                }, pickerYear, pickerMonth, pickerDay).show(getSupportFragmentManager(), "tag");
            }
        });

        etToDT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragmentDialog.newInstance(new DatePickerFragmentDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerFragmentDialog dialog, int year, int month, int day) {
                        // Same conversion as the from date, with the server form stored in toDT.
                        etToDT.setText(Integer.toString(day) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(year));
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = day;

                        toDT = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-"+ Integer.toString(day) ;
                    }
                }, pickerYear, pickerMonth, pickerDay).show(getSupportFragmentManager(), "tag");
            }
        });



        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reruns the search with the current selections, for example after the dates
                // change.
                bindStudent();
            }
        });


    }


    /**
     * Opens the detail screen for the row at position in the latest result list, passing that
     * header's examHeaderId along with the current class id and section name.
     */
    public void llRow_click(int position) {
        Intent intent = new Intent(_context, TestDetailShowActivity.class);
        intent.putExtra("examHeaderId", _listExam.get(position).examHeaderId);
        intent.putExtra("classId",_classId);
        intent.putExtra("division",_secName);
        startActivity(intent);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back, closing this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
    private void bindClass() {
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                _listClass = response.body();

                // A null body is treated as an empty list, which leads to the no-class toast.
                if (_listClass == null)
                    _listClass = new ArrayList<ClassMaster>();

                if (_listClass.size() == 0) {
                    Toast.makeText(_context, "No Class Found.", Toast.LENGTH_SHORT).show();
                } else {

                    // Placeholder at index 0 so no real class is selected at first; the listener
                    // ignores position 0.
                    ClassMaster cls = new ClassMaster();
                    cls.classId = 0;
                    cls.className = "Select Class";
                    _listClass.add(0, cls);
                    ArrayAdapter classAdapter = new ArrayAdapter(_context, R.layout.spinner_item, _listClass);
                    classAdapter.setDropDownViewResource(R.layout.spinner_item);
                    spClass.setAdapter(classAdapter);

                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            if (position > 0) {
                                _classId = _listClass.get(position).classId;
                                // Each real class selection refetches sections and replaces the
                                // section spinner's adapter.
                                bindSection(_classId);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClassMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindSection(int classId) {
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                _listSec = response.body();

                if (_listSec == null)
                    _listSec = new ArrayList<SectionMaster>();

                // An empty or missing section list leaves any earlier section spinner in place and
                // shows the generic error.
                if (_listSec.size() == 0) {
                    Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayAdapter sectionArray = new ArrayAdapter(_context, R.layout.spinner_item, _listSec);
                    sectionArray.setDropDownViewResource(R.layout.spinner_item);
                    // Apply the adapter to the spinner
                    spSec.setAdapter(sectionArray);

                    // There is no placeholder here, so position 0 is a real section; the spinner's
                    // initial selection can also run a search once the list appears.
                    spSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            _secName = _listSec.get(position).sectionName;
                            bindStudent();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SectionMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindStudent() {

        SearchEntity searchEntity = new SearchEntity();
        searchEntity.classId = _classId;
        searchEntity.division = _secName;
        searchEntity.fromDT=fromDT;
        searchEntity.toDT=toDT;

        progress.show();
        // Filters are the class id, the section name and the two dates, any of which may still be
        // unset.
        _ITestService.getListExamHeader_byMultiParam(searchEntity).enqueue(new Callback<ArrayList<ExamHeader>>() {
            @Override
            public void onResponse(Call<ArrayList<ExamHeader>> call, Response<ArrayList<ExamHeader>> response) {
                progress.dismiss();
                _listExam = response.body();

               // A msg response header carries a server message. When it is absent, the message is
               // empty if a body arrived and the generic error if not.
               String msg= response.headers().get("msg");
                if(msg==null)
                    msg=response.body()==null ? StaticClass.msgSomwthingWentWrong : "";
                // An empty message means success: a new adapter and layout manager are installed
                // for the results.
                if(msg.equalsIgnoreCase("")) {

                    SearchTestHeaderAdapter _listAdapter = new SearchTestHeaderAdapter(_context, _listExam);
                    _rvExamHeader.setLayoutManager(new LinearLayoutManager(_context));
                    _rvExamHeader.setAdapter(_listAdapter);
                }
                else
                {
                    // Clears the previous results so stale rows are not left on screen beside the
                    // error.
                    _rvExamHeader.setAdapter(null);
                    Toast.makeText(_context,msg,Toast.LENGTH_SHORT).show();
                }





            }
            @Override
            public void onFailure(Call<ArrayList<ExamHeader>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

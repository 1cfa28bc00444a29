/*
 * Collects one test's marks for a class section and posts them to the server. onCreate builds the
 * views and starts three separate loads for classes, subjects and exams. Picking a class loads its
 * sections, and picking a section loads its students into the recycler view, so the student list
 * exists only after that chain has finished. Each choice is stored in a field (ids, names,
 * section, picker date), and sendTestMarks reads those fields when Send is pressed. It validates
 * them, builds an ExamFull from a header and one detail per marked student, and calls
 * saveTestInfo. Every network call here shows and dismisses the same ProgressDialog.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.TestStudentsAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.Exam;
import com.evmenex.Vaish_School_Gohana.Model.ExamFull;
import com.evmenex.Vaish_School_Gohana.Model.ExamHeader;
import com.evmenex.Vaish_School_Gohana.Model.ExamMarksDetail;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Model.Subject;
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

public class SendTestActivity extends AppCompatActivity {

    /**
     * Set by the spinner listeners. A value of 0 means nothing is chosen, and sendTestMarks
     * rejects an _examId of 0.
     */
    int _classId,_examId;
    String _secName;
    ArrayList<ClassMaster> _listClass;
    ArrayList<SectionMaster> _listSec;
    ArrayList<String> _listIndecipline;

    Spinner spClass,spSec,spSubject,spExam;
    RecyclerView _rvStudents;

    EditText etExamDate,etMaxMarks,etOtherExamName,etOtherSubName;

    Button btnSearch,btnSend;

    private IAdminService _IAdminService;
    private ITestService _ITestService;
    private IStudentService _IStudentService;

    private Context _context = this;
    /**
     * Starts empty, so before any section is loaded the size check in sendTestMarks reports
     * "Select Class". Each student response replaces it.
     */
    ArrayList<Student> _listStu = new ArrayList<>();
    /**
     * Stays null until the first student response arrives. sendTestMarks reads it only when
     * _listStu is non-empty, and that can only happen after this adapter has been created from the
     * same response.
     */
    TestStudentsAdapter testStudentsAdapter;

    ArrayList<Subject> _listSubject;
    int _subjectId;

    ArrayList<Exam> _listExam;
    /**
     * These start as "" rather than null, so the equalsIgnoreCase("other") checks in sendTestMarks
     * cannot throw before a spinner choice is made.
     */
    String _examName="";
    String _subName="";

    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_test);


        progress=new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        // Because the dialog is cancelable, Back can hide it while the request keeps running, and
        // its callback still runs later.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Send Test Marks");

        spClass=(Spinner)findViewById(R.id.spClass);
        spSec=(Spinner)findViewById(R.id.spSec);
        spSubject=(Spinner)findViewById(R.id.spSubject);
        spExam=(Spinner)findViewById(R.id.spExam);
        btnSearch=(Button) findViewById(R.id.btnSearch);
        btnSend=(Button) findViewById(R.id.btnSend);
        etMaxMarks=(EditText)findViewById(R.id.etMaxMarks);
        etExamDate=(EditText) findViewById(R.id.etExamDate);
        etOtherExamName=(EditText)findViewById(R.id.etOtherExamName);
        etOtherSubName=(EditText)findViewById(R.id.etOtherSubject);

        // Hidden until the exam or subject spinner selects an item whose name is "other", ignoring
        // case.
        etOtherSubName.setVisibility(View.GONE);
        etOtherExamName.setVisibility(View.GONE);

        // Each service interface is created from a client built with the stored token.
        _IAdminService=ApiClient.getApiClientWithToken(_context).create(IAdminService.class);
        _ITestService=ApiClient.getApiClientWithToken(_context).create(ITestService.class);
        _IStudentService=ApiClient.getApiClientWithToken(_context).create(IStudentService.class);

        _rvStudents=(RecyclerView)findViewById(R.id.rvStudents);

        // These three requests are asynchronous and independent, so their responses can arrive in
        // any order.
        bindClass();

        bindSubject();
        bindExam();
        // Seeds the picker with today's date so the first dialog opens on it. Calendar.MONTH is
        // zero-based, so March gives 2.
        final Calendar mCurrentDate = Calendar.getInstance();
        pickerMonth = mCurrentDate.get(Calendar.MONTH);
        pickerYear = mCurrentDate.get(Calendar.YEAR);
        pickerDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        etExamDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragmentDialog.newInstance(new DatePickerFragmentDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The field shows day-month-year with the month shifted to one-based, so
                        // monthOfYear 0 shows as 1.
                        etExamDate.setText(Integer.toString(dayOfMonth) +"-"+Integer.toString(monthOfYear+1)+"-"+ Integer.toString(year));
                        // The picked values are stored so that reopening the dialog starts at the
                        // last pick, and so that sendTestMarks builds the date from these numbers
                        // rather than from the text.
                        pickerYear=year;
                        pickerMonth=monthOfYear;
                        pickerDay=dayOfMonth;
                    }

                }, pickerYear, pickerMonth, pickerDay).show(getSupportFragmentManager(), "tag");
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTestMarks();
            }
        });



    }

    /**
     * Although declared after onCreate, these initializers run when the object is constructed,
     * before onCreate overwrites them with today's date.
     */
    int pickerYear=0,pickerMonth=0,pickerDay=0;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs every check without returning early, so all missing inputs are flagged in one press. A
     * request is enqueued only if all checks passed. Any exception thrown along the way, such as
     * parseInt failing on non-numeric max marks, is caught below and shown as a toast.
     */
    private void sendTestMarks(){

        try
        {

            boolean isValidate=true;
            if(_subjectId==0)
            {
                Toast.makeText(_context,"Select Subject",Toast.LENGTH_SHORT).show();
                isValidate=false;
            }
            if(_examId==0)
            {
                Toast.makeText(_context,"Select Exam",Toast.LENGTH_SHORT).show();
                isValidate=false;
            }

            ArrayList<ExamMarksDetail> listDetail=new ArrayList<>();

            // The header is filled even when some check fails, but it is only sent when isValidate
            // is still true.
            ExamHeader objHeader=new ExamHeader();
            objHeader.examId=_examId;
            objHeader.subId=_subjectId;

            // matches("") is true only for empty text. Input such as " " or "12a" passes this
            // check, and parseInt then throws into the catch block below.
            if (etMaxMarks.getText().toString().matches("")){
                etMaxMarks.setError("Enter Max Marks");
                isValidate=false;
            } else{
                objHeader.outOfMarks=Integer.parseInt(etMaxMarks.getText().toString());
            }

            // When the exam chosen is named "other", the typed name is sent in its place, and it
            // must not be empty.
            if(_examName.equalsIgnoreCase("other"))
            {
                if (etOtherExamName.getText().toString().matches("")){
                    etOtherExamName.setError("Enter Exam/Test Name");
                    isValidate=false;
                } else{
                    objHeader.testName=etOtherExamName.getText().toString();
                }
            }
            else
            {
                objHeader.testName=_examName;
            }

            if(_subName.equalsIgnoreCase("other"))
            {
                if (etOtherSubName.getText().toString().matches("")){
                    etOtherSubName.setError("Enter Subject Name");
                    isValidate=false;
                } else{
                    objHeader.subName=etOtherSubName.getText().toString();
                }
            }
            else
            {
                objHeader.subName=_subName;
            }

            if (etExamDate.getText().toString().matches("")){
                etExamDate.setError("Enter Exam Date");
                isValidate=false;
            } else{
                // Sent as year-month-day built from the picker fields, with the month made
                // one-based. For example, pickerMonth 0 and pickerDay 9 give "…-1-9", without zero
                // padding.
                objHeader.examDate=pickerYear+"-"+(pickerMonth+1)+"-"+pickerDay;
            }
            // An empty list means no section's students have been loaded yet, or the last load
            // returned none.
            if(_listStu.size()==0)
            {
                Toast.makeText(_context,"Select Class",Toast.LENGTH_SHORT).show();
                isValidate=false;
            }
            else
            {
                ArrayList<Student> l= testStudentsAdapter.getStudentsWithMarks();
                for (Student objStu:l)
                {
                    // A null mark is turned into "" so the next check cannot throw. Students left
                    // blank are skipped, so only entered marks are sent. Marks stay as strings and
                    // are not compared with outOfMarks.
                    if(objStu.obtainedMarks==null)
                    {
                        objStu.obtainedMarks="";
                    }
                    if(!objStu.obtainedMarks.equalsIgnoreCase(""))
                    {
                        ExamMarksDetail objDetail=new ExamMarksDetail();
                        objDetail.studentId=objStu.Student_Id;
                        objDetail.obtainMarks=objStu.obtainedMarks;
                        listDetail.add(objDetail);
                    }
                }
            }
            // At least one student must have a mark before anything is sent.
            if(listDetail.size()==0)
            {
                Toast.makeText(_context,"Enter Student Marks",Toast.LENGTH_SHORT).show();
                isValidate=false;
            }

            if(isValidate)
            {
                ExamFull examFull=new ExamFull();
                examFull.examHeader=objHeader;
                examFull.listExamDetail=listDetail;

                progress.show();

                // The server replies with a string: "s" means saved and "f" means failed, ignoring
                // case. Any other text is shown as it is. A null body falls back to the generic
                // error message.
                _ITestService.saveTestInfo(examFull).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progress.dismiss();
                        String result=response.body();
                        if(result==null)
                            result=StaticClass.msgSomwthingWentWrong;
                        if(result.equalsIgnoreCase("s"))
                            Toast.makeText(_context,"Test Marks Sent Successfully !",Toast.LENGTH_SHORT).show();
                        else if(result.equalsIgnoreCase("f"))
                            Toast.makeText(_context,"Failed ! try again.",Toast.LENGTH_SHORT).show();
                        else Toast.makeText(_context,result,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progress.dismiss();
                        String result=t.getMessage();
                        if(result==null)
                            result="";
                        Toast.makeText(_context,"Error : "+result,Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
        catch (Exception exp)
        {
            String result=exp.getMessage();
            if(result==null)
                result="";
            Toast.makeText(_context,"Error : "+result,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On a non-empty list, inserts a placeholder with subId 0 at index 0, so spinner position i
     * maps straight to _listSubject.get(i). On an empty list no adapter is set, _subjectId stays
     * 0, and sending reports "Select Subject".
     */
    private void bindSubject()
    {
        progress.show();
        _ITestService.getAllSubject().enqueue(new Callback<ArrayList<Subject>>() {
            @Override
            public void onResponse(Call<ArrayList<Subject>> call, Response<ArrayList<Subject>> response) {
                progress.dismiss();
                _listSubject = response.body();
                if(_listSubject==null)
                {
                    _listSubject=new ArrayList<>();
                }
                if(_listSubject.size()==0)
                {
                    Toast.makeText(_context,"No Subject Found.",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Subject objNew=new Subject();
                    objNew.subId=0;
                    objNew.subName="Select Subject";
                    _listSubject.add(0,objNew);
                    ArrayAdapter<Subject> sadapter=new ArrayAdapter<Subject>(_context,R.layout.spinner_item,_listSubject);
                    sadapter.setDropDownViewResource(R.layout.spinner_item);
                    spSubject.setAdapter(sadapter);

                    spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                            // Position 0 is the placeholder and clears the selection. Any other
                            // position takes that subject's id and name and shows the free-text
                            // subject field only for "other".
                            if(i>0) {
                                _subjectId = _listSubject.get(i).subId;
                                _subName = _listSubject.get(i).subName;
                                if (_subName.equalsIgnoreCase("other")) {
                                    etOtherSubName.setVisibility(View.VISIBLE);
                                } else
                                    etOtherSubName.setVisibility(View.GONE);
                            } else {
                                _subjectId = 0;
                                _subName = "";
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Subject>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors bindSubject for exams: a placeholder with examId 0 sits at index 0, and an empty
     * list leaves _examId at 0.
     */
    private void bindExam()
    {
        progress.show();
        _ITestService.getAllExam().enqueue(new Callback<ArrayList<Exam>>() {
            @Override
            public void onResponse(Call<ArrayList<Exam>> call, Response<ArrayList<Exam>> response) {
                progress.dismiss();
                _listExam = response.body();
                if(_listExam==null)
                {
                    _listExam=new ArrayList<>();
                }
                if(_listExam.size()==0)
                {
                    Toast.makeText(_context,"No Exam Found.",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Exam objNew=new Exam();
                    objNew.examId=0;
                    objNew.examName="Select Exam";
                    _listExam.add(0,objNew);
                    ArrayAdapter<Exam> sadapter=new ArrayAdapter<Exam>(_context,R.layout.spinner_item,_listExam);
                    sadapter.setDropDownViewResource(R.layout.spinner_item);
                    spExam.setAdapter(sadapter);

                    spExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                            // Position 0 resets the id to 0 and the name to "". A real exam named
                            // "other" shows the field for a typed exam name.
                            if(i>0) {
                                _examId = _listExam.get(i).examId;
                                _examName = _listExam.get(i).examName;
                                if (_examName.equalsIgnoreCase("other")) {
                                    etOtherExamName.setVisibility(View.VISIBLE);
                                } else
                                    etOtherExamName.setVisibility(View.GONE);
                            } else {
                                _examId = 0;
                                _examName = "";
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Exam>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads classes with a placeholder at index 0. Selecting a real class starts bindSection for
     * it. Selecting the placeholder changes nothing, so the previous class, sections and students
     * stay.
     */
    private void bindClass(){
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                _listClass = response.body();

                if(_listClass==null)
                {
                    _listClass=new ArrayList<>();
                }
                if(_listClass.size()==0)
                {
                    Toast.makeText(_context,"No Class Found.",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ClassMaster objNew=new ClassMaster();
                    objNew.classId=0;
                    objNew.className="Select Class";
                    _listClass.add(0,objNew);
                    ArrayAdapter<ClassMaster> sadapter=new ArrayAdapter<ClassMaster>(_context,R.layout.spinner_item,_listClass);
                    sadapter.setDropDownViewResource(R.layout.spinner_item);
                    spClass.setAdapter(sadapter);

                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                            if(i>0) {
                                _classId = _listClass.get(i).classId;
                                // Clears the old class's sections before the asynchronous load, so
                                // they are not shown while the new list is fetched.
                                spSec.setAdapter(null);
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

    /**
     * Unlike the other spinners, no placeholder is added here, so every position is a real
     * section. An empty or null list shows the generic error and leaves no section adapter.
     */
    private void bindSection(int classId){
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>> () {
            @Override
            public void onResponse (Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response){
                progress.dismiss();
                _listSec = response.body();

                if(_listSec==null)
                {
                    _listSec=new ArrayList<>();
                }
                if(_listSec.size()==0)
                {
                    Toast.makeText(_context, StaticClass.msgSomwthingWentWrong,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ArrayAdapter<SectionMaster> sadapter=new ArrayAdapter<SectionMaster>(_context,R.layout.spinner_item,_listSec);
                    sadapter.setDropDownViewResource(R.layout.spinner_item);
                    spSec.setAdapter(sadapter);

                    spSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                            // Every selection, including index 0, stores that section's name and
                            // reloads students for the current _classId and that section.
                            _secName=_listSec.get(i).sectionName;
                            bindSearchStudent();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }

            @Override
            public void onFailure (Call<ArrayList<SectionMaster>> call, Throwable t){
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Each call replaces _listStu and builds a new adapter over it, replacing the previous one. A
     * null body becomes an empty list, which sendTestMarks reports as "Select Class". On failure
     * the previous section's students stay in place.
     */
    private void bindSearchStudent(){
        progress.show();
        _IStudentService.getListStu_byClassId_Div(_classId,_secName).enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                progress.dismiss();
                _listStu = response.body();
                if(_listStu==null)
                {
                    _listStu=new ArrayList<>();
                }
                testStudentsAdapter = new TestStudentsAdapter(_context,_listStu);
                _rvStudents.setLayoutManager(new LinearLayoutManager(_context));
                _rvStudents.setAdapter(testStudentsAdapter);
            }
            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

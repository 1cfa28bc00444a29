/*
 * Lists the students of a chosen class and section, and opens AddStudentActivity either empty
 * (from the button) or filled from a tapped row. Control runs as a chain: onCreate calls
 * bindClass, choosing a class calls bindSection, and choosing a section sets _secName and calls
 * bindSearchStudent, which renders through bindStu. _classId and _secName are the shared state
 * between the spinner listeners and the search, and onResume re-runs the search so the list
 * refreshes after returning from the edit screen. row_click relies on _listStudent still holding
 * the list the adapter was built from.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.ViewStudentsAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.SearchEntity;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewStudentActivity extends AppCompatActivity {

    RecyclerView rvStu;
    FloatingActionButton fabAddStu;
    private Context _context = this;
    private IAdminService _IAdminService;
    private IStudentService _IStudentService;
    Spinner spClass;
    Spinner spSec;
    ProgressDialog progress;
    ArrayList<ClassMaster> _listClass;
    ArrayList<SectionMaster> _listSec;
    /**
     * 0 means no class chosen yet; bindSearchStudent does nothing while it is 0.
     */
    int _classId;
    /**
     * Sent to the server as the only entry of the section list; may be null.
     */
    String _secName;
    /**
     * Either null or the list last bound, and the same list that row_click indexes.
     */
    ArrayList<Student> _listStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_student);
        _IAdminService = ApiClient.getApiClientWithToken(this).create(IAdminService.class);
        _IStudentService = ApiClient.getApiClientWithToken(this)
                .create(IStudentService.class);
        // In production every uncaught exception on any thread without its own handler ends the
        // process with exit status 2 instead of the default crash handling.
        if (StaticClass.isProduction) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    System.exit(2);
                }
            });
        }

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Students");

        spClass = (Spinner) findViewById(R.id.spClass);
        spSec = (Spinner) findViewById(R.id.spSec);
        rvStu = (RecyclerView) findViewById(R.id.rvStu);
        fabAddStu = (FloatingActionButton) findViewById(R.id.fabAddStu);

        fabAddStu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewStudentActivity.this, AddStudentActivity.class);
                // The button always passes id 0, while row_click passes a real Student_Id plus the
                // student's details.
                intent.putExtra("studentId", 0);
                startActivity(intent);
            }


        });

        // Only the class list is fetched here; students load once a class and section are chosen.
        bindClass();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when _classId is still 0, so the first call
        // sends nothing; later resumes repeat the last class/section search.
        bindSearchStudent();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindClass() {
        // Each request shows the dialog, and both of its callbacks dismiss it.
        progress.show();
        Call<ArrayList<ClassMaster>> callClass = _IAdminService.getAllClass();
        callClass.enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                _listClass = response.body();

                // Retrofit gives a null body for unsuccessful responses, so null is turned into an
                // empty list before the size check.
                if (_listClass == null)
                    _listClass = new ArrayList<>();

                if (_listClass.size() == 0) {
                    Toast.makeText(_context, "Something went wrong. Please try after some time.", Toast.LENGTH_SHORT).show();
                } else {
                    // A placeholder with classId 0 is put at index 0, so every real class sits at
                    // its server index plus one.
                    ClassMaster classMaster = new ClassMaster();
                    classMaster.classId = 0;
                    classMaster.className = "Select Class";
                    _listClass.add(0, classMaster);

                    ArrayAdapter<ClassMaster> dataAdapter = new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, _listClass);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spClass.setAdapter(dataAdapter);

                    // The spinner reports its initial selection, position 0, right after the
                    // adapter is set; the listener ignores it.
                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // selected classId
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Choosing the placeholder again keeps the previous _classId and
                            // section, so the list does not clear.
                            if (position > 0) {
                                _classId = _listClass.get(position).classId;
                                _secName = null; // the last class's section, until the new class's sections answer
                                bindSection(_classId);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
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
     * Loads the sections of classId and fills the section spinner, whose selection triggers the
     * student search.
     */
    private void bindSection(int classId) {
        progress.show();
        Call<ArrayList<SectionMaster>> call = _IAdminService.getSection_byClassId(classId);
        call.enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                _listSec = response.body();

                if (_listSec == null)
                    _listSec = new ArrayList<>();

                // With no sections there is nothing to pick, so the student list is emptied here
                // rather than searched.
                if (_listSec.size() == 0) {
                    // no section available so show an empty student list
                    _listStudent=new ArrayList<>();
                    bindStu();
                    Toast.makeText(_context, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayAdapter<SectionMaster> dataAdapter = new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, _listSec);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spSec.setAdapter(dataAdapter);

                    // There is no placeholder in this spinner, so the automatic initial selection
                    // of position 0 searches at once with the first section.
                    spSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // selected section name
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position maps directly into _listSec because nothing was inserted
                            // before the server's sections.
                            _secName = _listSec.get(position).sectionName;
                            bindSearchStudent();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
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

    private void bindSearchStudent() {

        // Skips the search until a real class has been chosen.
        if (_classId > 0) {
            SearchEntity searchEntity = new SearchEntity();
            searchEntity.classId = _classId;
            // The request carries a one-element list; with _secName null, that single element is
            // null.
            ArrayList<String> list = new ArrayList<>();
            list.add(_secName);
            searchEntity.listSec = list;
            progress.show();
            Call<ArrayList<Student>> call = _IStudentService.getListStu_byClassId_Div(searchEntity);
            call.enqueue(new Callback<ArrayList<Student>>() {
                @Override
                public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                    progress.dismiss();
                    // The body is null for unsuccessful responses and is bound as is, followed by
                    // the "no record" toast.
                    _listStudent = response.body();
                    bindStu();
                    if (_listStudent == null || _listStudent.size() == 0)
                        Toast.makeText(_context, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                    progress.dismiss();
                    // Unlike the other failures, this one shows the exception's own message.
                    Toast.makeText(_context, "Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Rebuilds the adapter and layout manager from _listStudent on every call, passing this
     * activity as the adapter's context.
     */
    private void bindStu() {
        ViewStudentsAdapter rcAdapter = new ViewStudentsAdapter(ViewStudentActivity.this, _listStudent);
        rvStu.setLayoutManager(new LinearLayoutManager(_context));
        rvStu.setAdapter(rcAdapter);
    }

    /**
     * pos is an index into _listStudent, which must still be the list the adapter shows; a later
     * reload that arrives first replaces it.
     */
    public void row_click(int pos) {
        Student p = _listStudent.get(pos);
        Intent intent = new Intent(ViewStudentActivity.this, AddStudentActivity.class);
        intent.putExtra("studentId", _listStudent.get(pos).Student_Id);
        // Class_Id is held as text and parsed here, so "7" becomes 7, while null or non-numeric
        // text throws NumberFormatException.
        intent.putExtra("classId", Integer.parseInt(p.Class_Id));
        intent.putExtra("division", p.Section);
        intent.putExtra("name", p.First_Name);
        intent.putExtra("fatherName", p.Father_Name);
        intent.putExtra("fatherContact", p.Father_Contact);
        intent.putExtra("rollNo", p.Roll_No);
        startActivity(intent);
    }
}

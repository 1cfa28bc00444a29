/*
 * Creates or edits one student: name, father's name, father's contact and roll number come from
 * text fields, and class and section come from spinners filled from the server. onCreate enqueues
 * bindClass and bindSection, then runs bindUpdateDataFromIntent, which in edit mode fills the text
 * fields and Student_Id from intent extras right away. The class and section extras are applied
 * only once each list arrives, through bindClassFromIntent and bindSecFromIntent. The studentId,
 * classId and division extras are removed after use, so each is applied once per intent.
 * saveStudent sends the shared _student object, and a confirmed delete closes the screen.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStudentActivity extends AppCompatActivity {
    Spinner spClass,spSec;
    EditText etName,etMob,etFatherName,etRollNo;
    Button btnSave,btnDelete;
    ProgressDialog progress;
    /**
     * Kept across saves. Student_Id comes from the intent in edit mode and is reset to 0 after a
     * successful save. Delete sends whatever Student_Id holds when the button is tapped.
     */
    Student _student=new Student();
    /**
     * After loading, index 0 holds a "Select Class" entry with classId 0, so list indices equal
     * spinner positions.
     */
    ArrayList<ClassMaster> _listClass;
    ArrayAdapter<ClassMaster> classAdapter;
    ArrayAdapter<SectionMaster> SecAdapter;
    ArrayList<SectionMaster> _listSec;
    /**
     * _classId 0 means no class is chosen and _secName null means no section is chosen. Either one
     * blocks saveStudent.
     */
    int _classId=0;String _secName=null;
    IAdminService _IAdminService;
    private Context _context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student);
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Student");
        progress=new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        // Cancelable, so back can close the spinner while the call keeps running and its callback
        // still fires.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _IAdminService= ApiClient.getApiClientWithToken(_context).create(IAdminService.class);
        spClass=findViewById(R.id.spClass);
        spSec=findViewById(R.id.spSec);
        etName=findViewById(R.id.etName);
        etFatherName=findViewById(R.id.etFatherName);
        etMob=findViewById(R.id.etMobile);
        etRollNo=findViewById(R.id.etRollNo);
        btnSave=findViewById(R.id.btnSave);
        btnDelete=findViewById(R.id.btnDelete);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStudent();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStudent_byStuId(_student.Student_Id);
            }
        });

        // bindClass and bindSection only enqueue requests. bindUpdateDataFromIntent therefore
        // fills the text fields before either spinner has items, and the class and section extras
        // wait for the responses.
        bindClass();
        bindSection();
        bindUpdateDataFromIntent();
    }


    /**
     * Runs the delete only after Yes is pressed. stuId is captured at tap time.
     */
    private void deleteStudent_byStuId(final Integer stuId) {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation ?")
                .setMessage("Do you really want to delete ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        progress.show();
                        _IAdminService.deleteStu_byStuId(stuId).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                progress.dismiss();
                                String msg = response.body();
                                if (msg == null) {
                                    msg = "";
                                }
                                // Matched ignoring case. The toast is shown before the screen is
                                // left.
                                if (msg.equalsIgnoreCase("s")) {
                                    Toast.makeText(_context, "Record Deleted Successfully !", Toast.LENGTH_SHORT).show();
                                    onBackPressed();
                                } else if (msg.equalsIgnoreCase("f")) {
                                    Toast.makeText(_context, "Failed to Delete ! try again.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                progress.dismiss();
                                String msg = t.getMessage();
                                if (msg == null) {
                                    msg = "";
                                }
                                Toast.makeText(_context, "Error : " + msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }


    /**
     * A missing studentId extra reads as 0, so only a positive id means edit mode. For example,
     * studentId=12 fills the fields, sets Student_Id to 12 and relabels the button Update.
     */
    private void bindUpdateDataFromIntent() {
        int studentId=getIntent().getIntExtra("studentId",0);
        if (studentId>0){//only for edit mode
            String stuName=getIntent().getStringExtra("name");
            String fatherName=getIntent().getStringExtra("fatherName");
            String fatherContact=getIntent().getStringExtra("fatherContact");
            String rollNo=getIntent().getStringExtra("rollNo");
            etName.setText(stuName);etMob.setText(fatherContact);etFatherName.setText(fatherName);etRollNo.setText(rollNo);
            _student.Student_Id=studentId;
            btnSave.setText("Update");
            // Removing the extra means a later call on this same intent reads 0 and stays in
            // new-record mode.
            getIntent().removeExtra("studentId");
        }
    }

    /**
     * Called from bindClass only after the placeholder is inserted and the adapter set, so matched
     * indices are valid spinner positions.
     */
    private void bindClassFromIntent() {
        int classId=getIntent().getIntExtra("classId",0);
        if (classId>0){
            // _classId takes the extra directly, not the spinner's value.
            _classId=classId;
            int pos_to_set=0;
            // The loop keeps the last match, and no match leaves position 0, the placeholder. With
            // [Select Class(0), X(5), Y(7)] and classId=7, position 2 is selected.
            for (int i=0;i<_listClass.size();i++){
                if (_listClass.get(i).classId==classId){
                    pos_to_set=i;
                }
            }
            spClass.setSelection(pos_to_set);
            getIntent().removeExtra("classId");
        }
    }

    /**
     * Reads the "division" extra, which is null when absent. Matching ignores case: with sections
     * [A, B] and "b", position 1 is selected.
     */
    private void bindSecFromIntent() {
        String section=getIntent().getStringExtra("division");
        if (section!=null){
            // _secName takes the extra's text as given, not the list's spelling.
            _secName=section;
            int pos_to_set=0;
            for (int i=0;i<_listSec.size();i++){
                if (_listSec.get(i).sectionName.equalsIgnoreCase(section)){
                    pos_to_set=i;
                }
            }
            spSec.setSelection(pos_to_set);
            getIntent().removeExtra("division");
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Name, father's name and mobile errors go on the fields through setError. Missing class or
     * section is reported by toast. Roll number is optional. All checks run before deciding, and
     * matches("") rejects only empty text.
     */
    private void saveStudent() {
        boolean canSave=true;
        if (etName.getText().toString().matches("")){
            canSave=false;
            etName.setError("Enter Name");
        }
        if (etFatherName.getText().toString().matches("")){
            canSave=false;
            etFatherName.setError("Enter Father Name");
        }if (etMob.getText().toString().matches("")){
            canSave=false;
            etMob.setError("Enter Mobile No");
        }if (_classId==0){
            canSave=false;
            Toast.makeText(_context,"Enter Class",Toast.LENGTH_SHORT).show();
        }if (_secName==null){
            canSave=false;
            Toast.makeText(_context,"Enter Section",Toast.LENGTH_SHORT).show();
        }
        if (canSave){
            _student.Father_Contact=etMob.getText().toString();
            _student.First_Name=etName.getText().toString();
            _student.Father_Name=etFatherName.getText().toString();
            _student.Roll_No=etRollNo.getText().toString();
            // The class id is sent as its decimal string, e.g. 7 becomes "7".
            _student.Class_Id=Integer.toString(_classId);
            _student.Section=_secName;

            progress.show();
            _IAdminService.saveStudent(_student).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progress.dismiss();
                    String output=response.body();
                    if (output==null){output="";}
                    // Lowercasing lets "S" and "AE" match too.
                    if (output.toLowerCase().equals("s")){
                        btnSave.setText("Save");
                        // Only the text fields and Student_Id are reset. The spinner selections,
                        // _classId and _secName remain and carry into the next save.
                        etName.setText("");etMob.setText("");etFatherName.setText("");etRollNo.setText("");
                        _student.Student_Id=0;
                        Toast.makeText(_context,"Saved Successfully !",Toast.LENGTH_SHORT).show();
                    }else if (output.toLowerCase().equals("ae")){
                        // An "ae" reply is shown as a duplicate mobile number.
                        Toast.makeText(_context,"This Mobile No Already Exists",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(_context,output,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progress.dismiss();
                    // String concatenation turns a null message into "Error : null".
                    Toast.makeText(_context,"Error : "+t.getMessage(),Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void bindClass() {
        // bindClass and bindSection show the same dialog, so whichever response arrives first
        // dismisses it.
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                _listClass=response.body();
                if (_listClass==null){
                    _listClass=new ArrayList<>();
                }
                // With no classes, no adapter is set and bindClassFromIntent is skipped, so
                // _classId stays 0 and saving reports "Enter Class".
                if (_listClass.size()==0){
                    Toast.makeText(_context,"Something went wrong. Please try after some time.",Toast.LENGTH_SHORT).show();
                }else {
                    ClassMaster classMaster=new ClassMaster();
                    classMaster.classId=0;
                    classMaster.className="Select Class";
                    // Inserting the placeholder at index 0 shifts every server class down one
                    // position.
                    _listClass.add(0,classMaster);
                    classAdapter=new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, _listClass);
                    classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spClass.setAdapter(classAdapter);
                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the placeholder, so it maps to 0 and blocks saving.
                            if (position>0){
                                _classId=_listClass.get(position).classId;
                            }else {
                                _classId=0;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Applied after setAdapter so that setSelection has positions to choose from.
                    bindClassFromIntent();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ClassMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindSection() {
        progress.show();
        _IAdminService.getAllSection().enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                _listSec=response.body();
                if (_listSec==null){
                    _listSec=new ArrayList<>();
                }
                // With no sections, the spinner gets no adapter and _secName stays null unless the
                // intent supplies a division.
                if (_listSec.size()==0){
                    Toast.makeText(_context, StaticClass.msgNoRecordFound,Toast.LENGTH_SHORT).show();
                }else {
                    SecAdapter=new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, _listSec);
                    SecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spSec.setAdapter(SecAdapter);
                    spSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // There is no placeholder here, so every position maps to a real
                            // section name.
                            _secName=_listSec.get(position).sectionName;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
                // Placed outside the else, so it runs even for an empty list. The loop then does
                // nothing and _secName takes the intent's division directly.
                bindSecFromIntent();
            }

            @Override
            public void onFailure(Call<ArrayList<SectionMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

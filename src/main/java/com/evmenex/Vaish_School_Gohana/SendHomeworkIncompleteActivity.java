/*
 * Lets a user mark students of one class section whose homework is incomplete, type a subject for
 * each, and send them to the server. bindClass fills the class spinner. Choosing a class calls
 * bindSection, and choosing a section, including the automatic first selection, calls
 * bindSearchStudent, which the Search button also calls. bindSearchStudent replaces _listStu and
 * rebuilds the table through addHeaders and addDataOfStudent, whose checkbox and subject listeners
 * write back into _listStu by row index. The Send button copies the checked entries of _listStu
 * into new objects and posts them, while _classId and _secName carry the spinner choices into the
 * student request.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendHomeworkIncompleteActivity extends AppCompatActivity {

    Spinner spClass,spSec;
    Button btnSearch,btnSend;
    TableLayout tblStu;
    /**
     * Row field reused for each student row in addDataOfStudent; addHeaders declares its own local
     * row with the same name.
     */
    TableRow tr;

    ProgressDialog progress;

    /**
     * Section name last chosen, null until a section is selected, and passed unchanged to the
     * student request.
     */
    String _secName;

    /**
     * The activity itself, used as context for toasts, spinner adapters and the API client.
     */
    private Context _context = this;
    private IAdminService _IAdminService;
    ArrayList<SectionMaster> _listSec;
    /**
     * Id of the last class chosen at a position above 0, and 0 until then.
     */
    int _classId;
    /**
     * Starts empty, so Send before any search finds no checked student. After a search it holds
     * exactly the rows shown in the table, in row order, and it is the list the row listeners
     * index into.
     */
    ArrayList<Homework> _listStu = new ArrayList<>();
    ArrayList<String>  _listIndecipline;
    ArrayList<ClassMaster> _listClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_homework_incomplete);

        // Replaces the process-wide default handler, so an uncaught exception on any thread ends
        // the process with exit status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.exit(2);
            }
        });

        // Progress
        progress = new ProgressDialog(SendHomeworkIncompleteActivity.this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Homework Incomplete");

        spClass = (Spinner)findViewById(R.id.spClass);
        spSec = (Spinner)findViewById(R.id.spSec);
        btnSearch = (Button)findViewById(R.id.btnSearch);
        tblStu = (TableLayout)findViewById(R.id.tblStu) ;
        btnSend = (Button)findViewById(R.id.btnSend);


        _IAdminService = ApiClient.getApiClientWithToken(_context).create(IAdminService.class);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches with whatever _classId and _secName hold now, which are 0 and null
                // before any choice is made.
                bindSearchStudent();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Homework> listHomework = new ArrayList<Homework>();
                // Only checked students are sent, each copied field by field. The copies carry
                // first_name, classId, division, father_contact, student_Id, subject and rollNo,
                // but not father_name or the selection flag. A subject typed in the table is
                // included because the row's TextWatcher already stored it into _listStu.
                for(Homework  objStudent:_listStu)
                {
                    if(objStudent.isSelected == true)
                    {
                        Homework objClassWorkTemplate = new Homework();
                        objClassWorkTemplate.first_name = objStudent.first_name;
                        objClassWorkTemplate.classId = objStudent.classId;
                        objClassWorkTemplate.division = objStudent.division;
                        objClassWorkTemplate.father_contact = objStudent.father_contact;
                        objClassWorkTemplate.student_Id = objStudent.student_Id;
                        objClassWorkTemplate.subject = objStudent.subject;
                        objClassWorkTemplate.rollNo = objStudent.rollNo;

                        listHomework.add(objClassWorkTemplate);
                    }
                }

                // With nothing checked the user is asked to select a student and no request is
                // made.
                boolean submitData = true;
                if(listHomework.size() == 0)
                {
                    Toast.makeText(_context, "Select Student", Toast.LENGTH_SHORT).show();
                    submitData = false;
                }
                if(submitData == true) {

                    // Show Progress
                    progress.show();

                    _IAdminService.saveHomeworkIncomplete(listHomework).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                            // Hide Progress
                            progress.dismiss();
                            String result = response.body();
                            // A null body becomes the generic error text. Any other body has its
                            // surrounding quotes removed; then "s" means success, "f" failure, and
                            // any other text is shown as it stands.
                            if (result == null) {
                                result = StaticClass.msgSomwthingWentWrong;
                            } else {
                                result = StaticClass.removeDoubleQuotes(result);
                            }
                            if (result.equals("s")) {
                                Toast.makeText(_context, "Sent Successfully !", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("f")) {
                                Toast.makeText(_context, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(_context, result, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                            // Hide Progress
                            progress.dismiss();
                            // A failed call here shows the network message rather than the generic
                            // error.
                            Toast.makeText(_context, StaticClass.msgNetwrok, Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });


        bindClass();
    }
    private void bindClass()
    {
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                _listClass = response.body();
                if(_listClass == null)
                {
                    _listClass = new ArrayList<ClassMaster>();
                }

                if(_listClass.size() == 0)
                {
                    Toast.makeText(_context, "Something went wrong. Please try after some time.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Add Default Value
                    ClassMaster objDefaultClass = new ClassMaster();
                    objDefaultClass.classId = 0;
                    objDefaultClass.className = "Select Class";

                    // The placeholder goes at index 0, so spinner position p shows server item
                    // p-1.
                    _listClass.add(0,objDefaultClass);

                    // Bind Data
                    ArrayAdapter aa = new ArrayAdapter
                            ( _context, R.layout.spinner_item, _listClass);
                    aa.setDropDownViewResource(R.layout.spinner_item);

                    //Setting the ArrayAdapter data on the Spinner
                    spClass.setAdapter(aa);

                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // This tests the position, not the id, so the automatic selection of
                            // position 0 after setAdapter loads nothing. Picking a class clears
                            // the section spinner before the new sections arrive.
                            if(position > 0)
                            {
                                _classId = _listClass.get(position).classId;
                                spSec.setAdapter(null);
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

    private void bindSection(int classId) {
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {

                progress.dismiss();
                _listSec = response.body();
                // No placeholder is added to sections, so every position is a real section.
                if(_listSec == null)
                {
                    _listSec = new ArrayList<SectionMaster>();
                }
                if(_listSec.size() == 0)
                {
                    Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Bind Data
                    ArrayAdapter aa = new ArrayAdapter
                            ( _context, R.layout.spinner_item, _listSec);
                    aa.setDropDownViewResource(R.layout.spinner_item);

                    //Setting the ArrayAdapter data on the Spinner
                    spSec.setAdapter(aa);

                    // setAdapter selects position 0, so this fires as soon as sections load, and
                    // the first section's students are fetched without a tap. Each later choice
                    // fetches again.
                    spSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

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
        progress.show();
        // Each call sends its own request and each reply rebuilds the table, so the reply
        // processed last decides what is shown.
        _IAdminService.getStudentForHomeworkIncomplete(_classId,_secName).enqueue(new Callback<ArrayList<Homework>>() {
            @Override
            public void onResponse(Call<ArrayList<Homework>> call, Response<ArrayList<Homework>> response) {
                progress.dismiss();
                // The body is taken before the header check; a non-empty "msg" header discards it,
                // leaves the table empty and shows the header text instead.
                _listStu  = response.body();

                // Check Message
                String message = response.headers().get("msg");
                if(message == null)
                {
                    message = "";
                }
                // The old rows are removed before _listStu is used, so the table never mixes rows
                // built from two lists whose indexes differ.
                tblStu.removeAllViews();
                if(!message.equals(""))
                {
                    _listStu = new ArrayList<Homework>();
                    Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(_listStu == null)
                    {
                        _listStu = new ArrayList<Homework>();
                    }
                    if(_listStu.size() > 0) {
                        // With at least one student the button is enabled and addHeaders builds
                        // the header, then goes on to add the student rows.
                        btnSend.setEnabled(true);
                        addHeaders();
                    }
                    else
                    {
                        Toast.makeText(_context, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Homework>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds a bold grey header row of five cells that line up with the data columns: an empty
     * cell over the checkboxes, then roll number, name, subject and father. It then appends the
     * student rows, so each call adds both a header and a full set of rows.
     */
    public void addHeaders(){
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        /** Creating a TextView to add to the row **/
        TextView labelNo = new TextView(this);
        labelNo.setText("");
        labelNo.setTextColor(Color.GRAY);
        labelNo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        labelNo.setGravity(Gravity.AXIS_PULL_AFTER);
        labelNo.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        labelNo.setPadding(15, 5, 5, 0);
        tr.addView(labelNo);

        TextView labelRollNo = new TextView(this);
        labelRollNo.setText("R No");
        labelRollNo.setTextColor(Color.GRAY);
        labelRollNo.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        labelRollNo.setPadding(5, 5, 5, 0);
        labelRollNo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tr.addView(labelRollNo);


        TextView labelName = new TextView(this);
        labelName.setText("Name");
        labelName.setTextColor(Color.GRAY);
        labelName.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        labelName.setPadding(5, 5, 5, 0);
        labelName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tr.addView(labelName);

        TextView labelIndexHeader = new TextView(this);
        labelIndexHeader.setText("Subject");
        labelIndexHeader.setTextColor(Color.GRAY);
        labelIndexHeader.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        labelIndexHeader.setPadding(5, 5, 5, 0);
        labelIndexHeader.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tr.addView(labelIndexHeader);

        TextView labelFloorHeader = new TextView(this);
        labelFloorHeader.setText("Father");
        labelFloorHeader.setTextColor(Color.GRAY);
        labelFloorHeader.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        labelFloorHeader.setPadding(5, 5, 5, 0);
        labelFloorHeader.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tr.addView(labelFloorHeader);


        // The header row is added first, so row 0 of the table is the header and student i is at
        // table row i+1.
        tblStu.addView(tr, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        addDataOfStudent();

    }

    /**
     * Adds one row per entry of _listStu, in list order. The loop index i is set as the tag on
     * that row's checkbox and subject field, so their listeners can find the matching entry.
     */
    public void addDataOfStudent()
    {
        int i;
        for(i=0;i<_listStu.size();i++)
        {
            Homework objStudent = _listStu.get(i);

            tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            // Selection checkbox; its tag holds the student index
            CheckBox chkBody = new CheckBox(this);
            chkBody.setId(i);
            // The listener reads this tag back to set the flag on the matching entry; checking the
            // third row sets _listStu.get(2).isSelected to true, and unchecking it sets it to
            // false.
            chkBody.setTag(i);

            tr.addView(chkBody);

            chkBody.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked)
                {
                    int index = Integer.parseInt(chkBody.getTag().toString());
                    _listStu.get(index).isSelected = isChecked;
                }
            });

            /** Creating a TextView to add to the row **/
            TextView labelRollNo = new TextView(this);
            labelRollNo.setText(objStudent.rollNo);
            labelRollNo.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            labelRollNo.setPadding(5, 5, 5, 5);
            tr.addView(labelRollNo);

            TextView labelName = new TextView(this);
            labelName.setText(objStudent.first_name);
            labelName.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            labelName.setPadding(5, 5, 5, 5);
            tr.addView(labelName);


            // Declared final so the anonymous TextWatcher can read the field's tag.
            final EditText etSubject = new EditText(this);
            etSubject.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            etSubject.setTag(i);
            // The stored subject is filled in before the watcher is attached, so filling it does
            // not write back. After that, every edit replaces the entry's subject with the full
            // field text.
            etSubject.setText(_listStu.get(i).subject);
            tr.addView(etSubject);

            etSubject.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {

                }
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    int uniqueId = Integer.parseInt(etSubject.getTag().toString());
                    _listStu.get(uniqueId).subject = s.toString();
                }
            });

            TextView labelFatherName = new TextView(this);
            // The header's "Father" column shows father_name, while the send copies father_contact
            // instead.
            labelFatherName.setText(objStudent.father_name);
            labelFatherName.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            labelFatherName.setPadding(5, 5, 5, 5);
            tr.addView(labelFatherName);


            // Rows are added in list order, so table row i+1 always holds _listStu entry i.
            tblStu.addView(tr, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.FILL_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed closes the screen when the toolbar Up arrow is pressed; the superclass
        // result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}

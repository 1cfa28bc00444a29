/*
 * Lets staff mark one class section's attendance and post it to the admin service. bindClass fills
 * the class spinner; picking a real class loads its sections through bindSection, and picking a
 * section, or pressing Search, runs bindSearchStudent. That call replaces _listAtt and redraws the
 * table through addHeaders and then addDataOfStudent, which adds one radio group per student. Each
 * radio group writes its choice straight back into the matching _listAtt entry, so _listAtt is the
 * single state Send reads. Send copies selected fields of every entry into new Attendance objects
 * and posts them, reading the reply as "s" or "f" or showing it verbatim.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Attendance;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendAttendanceActivity extends AppCompatActivity {
Spinner spClass,spSec;
Button btnSearch,btnSend;
    private IAdminService _IAdminService;
    /**
     * Class list from the server with a "Select Class" placeholder inserted at index 0, so spinner
     * positions match list indices.
     */
    ArrayList<ClassMaster> _listClass;
    /**
     * Section list as returned, without a placeholder; spinner position n is _listSec entry n.
     */
    ArrayList<SectionMaster> _listSec;
    /**
     * Starts empty, so pressing Send before any search posts an empty list; each search replaces
     * it with the server's list.
     */
    ArrayList<Attendance> _listAtt = new ArrayList<>();
    ProgressDialog progress;
    TableLayout tblStu;
    /**
     * Reused for every student row built in addDataOfStudent; it only holds the most recently
     * built row.
     */
    TableRow tr;

    /**
     * Filters sent by bindSearchStudent: 0 and null until a class and section are chosen, and the
     * Search button sends whatever they currently hold.
     */
    int _classId;
    String _secName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_attendance);
        // Only in production builds does an uncaught exception end the process with status 2;
        // otherwise the platform's default crash handling applies.
        if (StaticClass.isProduction) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    System.exit(2);
                }
            });
        }

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        // Cancelable, so Back can hide the dialog while a request is still pending; the callbacks
        // still call dismiss when they arrive.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Mark Attendance");

        spClass=(Spinner)findViewById(R.id.spClass);
        spSec=(Spinner)findViewById(R.id.spSec);
        btnSearch=(Button)findViewById(R.id.btnSearch);
        btnSend=(Button)findViewById(R.id.btnSend);
        tblStu=(TableLayout)findViewById(R.id.tblStu);
        _IAdminService = ApiClient.getApiClientWithToken(this).create(IAdminService.class);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindSearchStudent();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds fresh Attendance objects rather than posting _listAtt itself; only the
                // three status flags, name, father's contact, class and student ids are carried
                // over, so Roll_No and Father_Name are not sent.
                ArrayList<Attendance> listAttSend=new ArrayList<>();
                for (Attendance att:_listAtt){
                    Attendance ob=new Attendance();
                  ob.present=att.present;
                  ob.First_Name=att.First_Name;
                  ob.Father_Contact=att.Father_Contact;
                    ob.absent=att.absent;
                    ob.leave=att.leave;   ob.Class_Id=att.Class_Id;  ob.Student_Id=att.Student_Id;
                    // reason is always sent as the empty string.
                    ob.reason = "";
                    listAttSend.add(ob);
                }

                progress.show();
                _IAdminService.markAttendance(listAttSend).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progress.dismiss();
                        // A null body becomes the shared generic message; a non-null body goes
                        // through StaticClass.removeDoubleQuotes before being compared.
                        String msg=response.body();
                        if (msg!=null)
                        {
                            msg=StaticClass.removeDoubleQuotes(msg);
                        }
                        else {
                            msg=StaticClass.msgSomwthingWentWrong;
                        }

                        // "s" and "f" are the only codes mapped to fixed texts; any other reply,
                        // including the generic message, is shown as it stands.
                        if (msg.equals("s"))
                        {
                            Toast.makeText(SendAttendanceActivity.this, "Attendance Marked Successfully !", Toast.LENGTH_SHORT).show();
                        }
                        else if (msg.equals("f"))
                        {
                            Toast.makeText(SendAttendanceActivity.this, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(SendAttendanceActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progress.dismiss();
                        Toast.makeText(SendAttendanceActivity.this, "Network Problem Please try again.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        bindClass();
    }

    private void bindClass(){
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                // A null body is treated as an empty list, so both cases end at the same toast and
                // leave the spinner without an adapter.
                _listClass = response.body();
                if (_listClass == null)
                {
                    _listClass = new ArrayList<ClassMaster>();
                }

                if (_listClass.size() == 0) {
                    Toast.makeText(SendAttendanceActivity.this, "Something went wrong. Please try after some time.", Toast.LENGTH_SHORT).show();
                } else {

                    // Placeholder at index 0 with classId 0: a server list of five classes becomes
                    // six entries, and index 3 is the server's third class.
                    ClassMaster classMaster=new ClassMaster();
                    classMaster.classId=0;
                    classMaster.className="Select Class";
                    _listClass.add(0,classMaster);
                    // ArrayAdapter shows each ClassMaster through its toString.
                    ArrayAdapter<ClassMaster> adapter = new ArrayAdapter<ClassMaster>(SendAttendanceActivity.this, android.R.layout.simple_spinner_item, _listClass);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spClass.setAdapter(adapter);
                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A Spinner reports position 0 once its adapter is set, so this check
                            // keeps the placeholder from loading sections; reselecting it leaves
                            // the previous _classId in place.
                            if (position > 0) {
                                _classId = _listClass.get(position).classId;
                                // Clears the previous class's sections before the new request, so
                                // a stale section cannot stay selected while the new list loads.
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
                Toast.makeText(SendAttendanceActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Loads the sections of classId into spSec; on an empty or failed reply, spSec keeps the null
     * adapter set by the class listener.
     */
    private void bindSection(int classId){
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                _listSec=response.body();
                if (_listSec == null)
                {
                    _listSec = new ArrayList<SectionMaster>();
                }

                if (_listSec.size()==0)
                {
                    Toast.makeText(SendAttendanceActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }
                else {


                    // With no placeholder, the spinner selects index 0 as soon as the adapter is
                    // set, so the first section's students load without user action.
                    ArrayAdapter<SectionMaster> adapterUser = new ArrayAdapter<SectionMaster>(SendAttendanceActivity.this, android.R.layout.simple_spinner_item, _listSec);
                    adapterUser.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spSec.setAdapter(adapterUser);

                    spSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Every selection, including that automatic first one, stores the
                                // section name and immediately reloads the table.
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
                Toast.makeText(SendAttendanceActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindSearchStudent(){
        progress.show();
        _IAdminService.getStudentForAttend_byClassIdDiv(_classId,_secName).enqueue(new Callback<ArrayList<Attendance>>() {
            @Override
            public void onResponse(Call<ArrayList<Attendance>> call, Response<ArrayList<Attendance>> response) {
                progress.dismiss();
                // Send is enabled on any response, even an empty list, while onFailure leaves both
                // the button and the old table untouched.
                btnSend.setEnabled(true);
                _listAtt = response.body();
                if (_listAtt == null)
                {
                    _listAtt = new ArrayList<Attendance>();
                }
                // The table is emptied before redrawing, so an empty result leaves only the "no
                // record" toast and no header.
                tblStu.removeAllViews();
                if (_listAtt.size() > 0) {
                    addHeaders();
                }
                else {
                    Toast.makeText(SendAttendanceActivity.this, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Attendance>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendAttendanceActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the four-column header row, then calls addDataOfStudent so the header is always the
     * table's first row; column order must match the rows built there.
     */
    public void addHeaders(){
        final TableRow headerRow = new TableRow(this);
        final TableRow.LayoutParams lparams=new
                TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        headerRow.setLayoutParams(lparams);

        TextView tvAttPre=new TextView(SendAttendanceActivity.this);
        // A single label sits over the radio-group column, with its three words aligned by spaces
        // over the three buttons.
        tvAttPre.setText("Pre.   Abs.   Lea.");
        tvAttPre.setTextColor(Color.GRAY);
        tvAttPre.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tvAttPre.setGravity(Gravity.AXIS_PULL_AFTER);
        tvAttPre.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tvAttPre.setPadding(15,5,5,0);
        headerRow.addView(tvAttPre);

        TextView tvRollNoHeading=new TextView(SendAttendanceActivity.this);
        tvRollNoHeading.setText("R.No");
        tvRollNoHeading.setTextColor(Color.GRAY);
        tvRollNoHeading.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tvRollNoHeading.setPadding(5,5,5,0);
        tvRollNoHeading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        headerRow.addView(tvRollNoHeading);

        TextView tvNameHeading=new TextView(SendAttendanceActivity.this);
        tvNameHeading.setText("Name");
        tvNameHeading.setTextColor(Color.GRAY);
        tvNameHeading.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tvNameHeading.setPadding(5,5,5,0);
        tvNameHeading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        headerRow.addView(tvNameHeading);

        TextView tvFNameHeading=new TextView(SendAttendanceActivity.this);
        tvFNameHeading.setText("Father");
        tvFNameHeading.setTextColor(Color.GRAY);
        tvFNameHeading.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tvFNameHeading.setPadding(5,5,5,0);
        tvFNameHeading.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        headerRow.addView(tvFNameHeading);

        tblStu.addView(headerRow,new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        addDataOfStudent();
    }

    /**
     * Adds one row per _listAtt entry, in list order: a Present/Absent/Leave radio group, then
     * roll number, name and father's name.
     */
    public void addDataOfStudent(){

        for (int i=0;i<_listAtt.size();i++) {
            final Attendance obj = _listAtt.get(i);
            tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // the row index in the tag lets the listener find its attendance entry
            RadioGroup radioGroup=new RadioGroup(this);
            radioGroup.setTag(Integer.toString(i));
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
            radioGroup.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            radioGroup.setPadding(5, 5, 5, 0);
            final RadioButton rbPres=new RadioButton(SendAttendanceActivity.this);
            // Ids 1, 2 and 3 are what the change listener below maps to present, absent and leave;
            // they are repeated in every row's group.
            rbPres.setId(1);
            rbPres.setTextSize(12);
            rbPres.setPadding(5,5,5,0);
           radioGroup.addView(rbPres);
            final RadioButton rbAbs=new RadioButton(SendAttendanceActivity.this);
            rbAbs.setId(2);
            radioGroup.addView(rbAbs);
            final RadioButton rbLea=new RadioButton(SendAttendanceActivity.this);
            rbLea.setId(3);
            rbLea.setPadding(5,5,5,5);
            radioGroup.addView(rbLea);

            // The initial check follows the server flags in the order present, absent, leave; an
            // entry with none set is checked and stored as present, so an untouched row is sent as
            // present.
            if (_listAtt.get(i).present)
            {
                rbPres.setChecked(true);
                _listAtt.get(i).present=true;
            }
            else  if (_listAtt.get(i).absent)
            {
                rbAbs.setChecked(true);
                _listAtt.get(i).absent=true;
            }   else  if (_listAtt.get(i).leave)
            {
                rbLea.setChecked(true);
                _listAtt.get(i).leave=true;
            }else{
                rbPres.setChecked(true);
                _listAtt.get(i).present=true;
            }

            tr.addView(radioGroup);
            // Attached only after the initial check, so setting up the row does not run the
            // listener.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The tag holds the row index, e.g. "3" gives rowIndex 3, and choosing
                        // button id 3 on that row clears all flags of _listAtt.get(3) and sets
                        // leave.
                        Integer rowIndex=Integer.parseInt(group.getTag().toString());
                    // All three flags are cleared first so a change leaves only the newly chosen
                    // status set.
                    _listAtt.get(rowIndex).present=false;
                    _listAtt.get(rowIndex).absent=false;
                    _listAtt.get(rowIndex).leave=false;
                    if (checkedId==1)
                    {
                        _listAtt.get(rowIndex).present=true;
                    }
                    else  if (checkedId==2)
                    {
                        _listAtt.get(rowIndex).absent=true;
                    }   else  if (checkedId==3)
                    {
                        _listAtt.get(rowIndex).leave=true;
                    }
                }
            });

            TextView txtRollNo=new TextView(this);
            // Cells are added in header order: after the radio group come roll number, first name
            // and father's name.
            txtRollNo.setText(obj.Roll_No);
            txtRollNo.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtRollNo.setPadding(5,5,5,5);
            tr.addView(txtRollNo);

            TextView txtName=new TextView(this);
            txtName.setText(obj.First_Name);
            txtName.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtName.setPadding(5,5,5,5);
            tr.addView(txtName);

            TextView txtFatherName=new TextView(this);
            txtFatherName.setText(obj.Father_Name);
            txtFatherName.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            txtFatherName.setPadding(5,5,5,5);
            tr.addView(txtFatherName);

            tblStu.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up behaves like Back: onBackPressed finishes the activity before the superclass result
        // is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}

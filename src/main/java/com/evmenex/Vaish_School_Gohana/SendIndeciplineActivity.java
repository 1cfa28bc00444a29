/*
 * Lets a user choose a class, a section and an indiscipline message, lists that section's students
 * in a table with checkboxes, and sends the checked students plus the message to the admin
 * service. onCreate requests the class list and the message list together. Picking a class loads
 * its sections, and picking a section loads its students into the table. Each checkbox writes
 * isSelected straight onto its entry in _listStu, and the Send button later reads those flags. All
 * of this runs through shared fields (_classId, _secName, _indeciplineMsg, _listStu) that the
 * Retrofit callbacks set in the order the user makes choices.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Every network call runs asynchronously through Retrofit's enqueue. Each callback dismisses the
 * same ProgressDialog that its request showed.
 */
public class SendIndeciplineActivity extends AppCompatActivity {

    /**
     * spIndeciplineMsgs holds the message choices. Its selection is copied into _indeciplineMsg,
     * which is the only value the Send handler checks for the message.
     */
    Spinner spClass, spSec,spIndeciplineMsgs;
    Button btnSend, btnSearch;
    TableLayout tblStu;
    TableRow tr;
    ArrayList<ClassMaster> _listClass;
    ArrayList<SectionMaster> _listSec;
    /**
     * Starts as an empty list so the Send loop can run before any search, in which case it finds
     * nothing selected. A search replaces the list and rebuilds the table together, so the
     * checkbox tags always index into the current list.
     */
    ArrayList<Homework> _listStu = new ArrayList<>();
    ArrayList<String> _listIndecipline;
    int _classId;
    String _secName;
    /**
     * Stays null until the message list has loaded and the spinner reports a selection. The Send
     * handler treats null the same as an empty message.
     */
    String _indeciplineMsg = null;
    private Context _context=this;
    private IAdminService _IAdminService;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_indecipline);
        // Replaces the process-wide default handler, so an uncaught exception on any thread ends
        // the process with exit status 2 instead of going through the platform's default crash
        // handling.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.exit(2);

        });
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");  // Setting Message
        // Being cancelable lets the user dismiss the dialog while a request is still running. The
        // callbacks still call dismiss later, and that has no effect on a dialog that is already
        // hidden.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner

        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Send Indiscipline");



        spClass = (Spinner) findViewById(R.id.spClass);
        spSec = (Spinner) findViewById(R.id.spSec);
        spIndeciplineMsgs=(Spinner)findViewById(R.id.spIndeciplineMsgs);
        btnSend = (Button) findViewById(R.id.btnSend);
        tblStu = (TableLayout) findViewById(R.id.tblStu);

        // The service is built from the token-carrying client, so every request below goes through
        // that client.
        _IAdminService=ApiClient.getApiClientWithToken(this).create(IAdminService.class);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies only the five fields the server call needs into fresh Homework objects,
                // so the outgoing list contains checked students only. For example, if rows 0 and
                // 2 of three are checked, listStu gets two entries.
                ArrayList<Homework> listStu=new ArrayList<>();
                for(Homework stu:_listStu){
                    if(stu.isSelected){
                        Homework s=new Homework();
                        s.first_name=stu.first_name;
                        s.classId=stu.classId;
                        s.division=stu.division;
                        s.father_contact=stu.father_contact;
                        s.student_Id=stu.student_Id;
                        listStu.add(s);
                    }
                }
                // Both checks run before the result is used, so a missing message and a missing
                // student can each raise a toast on the same click.
                boolean isValid=true;
                if(_indeciplineMsg==null){
                    _indeciplineMsg="";
                }
                // "Select Message" is the placeholder inserted at index 0 by bindIndeciplineMsg.
                // Comparing against that exact text is how the handler knows a real message has
                // not been chosen.
                if(_indeciplineMsg.equals("Select Message") || _indeciplineMsg.equals("")){
                    Toast.makeText(_context, "Select Message", Toast.LENGTH_SHORT).show();
                    isValid=false;
                }
                if(listStu.size()==0){
                    Toast.makeText(_context, "Select Student", Toast.LENGTH_SHORT).show();
                    isValid=false;
                }
                if(isValid){
                    progress.show();
                    _IAdminService.saveIndiscipline(listStu,_indeciplineMsg).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            progress.dismiss();
                            // A null body, such as from an error response, falls back to the
                            // generic error text. A non-null body has its double quotes removed
                            // first, so a JSON-quoted "s" compares equal to s.
                            String str=response.body();
                            if(str==null){
                                str=StaticClass.msgSomwthingWentWrong;
                            }else{
                                str= StaticClass.removeDoubleQuotes(str);
                            }
                            // The server replies s for success and f for failure. Any other text
                            // is shown to the user as it is.
                            if(str.equals("s")){
                                Toast.makeText(SendIndeciplineActivity.this, "Sent Successfully !",
                                        Toast.LENGTH_SHORT).show();
                            }else if(str.equals("f")){
                                Toast.makeText(SendIndeciplineActivity.this, "Failed ! try again.",
                                        Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(SendIndeciplineActivity.this, str,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            progress.dismiss();
                            Toast.makeText(_context, StaticClass.msgNetwrok, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        // The two loads start together, and both show the same dialog. Whichever response arrives
        // first dismisses it, even if the other request is still running.
        this.bindClass();
        this.bindIndeciplineMsg();
    }

    /**
     * Loads all classes into spClass with a "Select Class" placeholder at the front. Only a real
     * class choice moves the flow on to sections.
     */
    private void bindClass() {
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                _listClass = response.body();
                if (_listClass == null) {
                    _listClass = new ArrayList<>();
                }
                // An empty or null result leaves spClass without an adapter, so the user cannot go
                // any further on this screen.
                if (_listClass.size() == 0) {
                    Toast.makeText(_context, "Something went wrong. Please try after some time.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    ClassMaster c=new ClassMaster();
                    c.classId=0;
                    c.className="Select Class";
                    // The placeholder uses classId 0 and sits at index 0. Every real class
                    // therefore lands at index 1 or higher.
                    _listClass.add(0,c);
                    final ArrayAdapter<ClassMaster> adpaterClass = new ArrayAdapter(_context,
                            R.layout.spinner_item, _listClass);
                    adpaterClass.setDropDownViewResource(R.layout.spinner_item);
                    spClass.setAdapter(adpaterClass);
                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int selectedInd, long id) {

                            // A spinner reports its first item as selected when the adapter is
                            // set. This guard stops that automatic choice of the placeholder from
                            // requesting sections for classId 0.
                            if(selectedInd>0){
                                _classId = _listClass.get(selectedInd).classId;
                                // Clearing the section adapter first drops the previous class's
                                // sections while the new ones load.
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
     * Fetches the sections of the given class and fills spSec. There is no placeholder row here.
     */
    private void bindSection(int classId){
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                _listSec=response.body();
                if(_listSec==null){
                    _listSec=new ArrayList<>();
                }
                if(_listSec.size()==0){
                    Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }else{
                    final ArrayAdapter<SectionMaster> adpaterSection = new ArrayAdapter(_context,
                            R.layout.spinner_item, _listSec);
                    adpaterSection.setDropDownViewResource(R.layout.spinner_item);
                    spSec.setAdapter(adpaterSection);
                    // With no placeholder, the automatic selection of index 0 after setAdapter
                    // fires right away. The first section's students therefore load as soon as the
                    // sections arrive, and each later pick reloads them.
                    spSec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int selectedInd, long id) {
                            // _secName is read together with the earlier _classId by
                            // bindSearchStudent. Both fields must already be set before that call.
                            _secName=_listSec.get(selectedInd).sectionName;
                            bindSearchStudent();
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

    /**
     * Fetches the students for the current _classId and _secName and rebuilds tblStu. A non-empty
     * "msg" response header is treated as a message from the server in place of data.
     */
    private void bindSearchStudent() {
        progress.show();
        _IAdminService.getStudentForIndiscipline(_classId,_secName).enqueue(new Callback<ArrayList<Homework>>() {
            @Override
            public void onResponse(Call<ArrayList<Homework>> call, Response<ArrayList<Homework>> response) {
                progress.dismiss();
                // The body is stored before the header is checked, so the assignment on the header
                // branch is what discards it.
                _listStu = response.body();
                String m=response.headers().get("msg");
                if(m==null){
                    m="";
                }
                // The old rows go on every response, including error and empty ones. This keeps
                // the table and the replaced _listStu from disagreeing about row indices.
                tblStu.removeAllViews();
                if (!m.equals("")) {
                    // When the server sends a header message, the list is emptied so the Send loop
                    // finds no stale selections, and the header text is shown as the toast.
                    _listStu=new ArrayList<>();
                    Toast.makeText(_context, m, Toast.LENGTH_SHORT).show();
                } else {
                    if(_listStu==null){
                        _listStu=new ArrayList<>();
                    }
                    if (_listStu.size() > 0) {
                        // Send is enabled only once at least one student row exists.
                        btnSend.setEnabled(true);
                        addHeaders();
                    } else {
                        Toast.makeText(_context, StaticClass.msgNoRecordFound,Toast.LENGTH_SHORT).show();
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
     * Builds the bold grey header row and then appends the student rows. The rows come after the
     * header because this method calls addDataOfStudent itself.
     */
    public void addHeaders() {

        TableRow tr = new TableRow(this);
        tr.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        {
            // The first header cell is blank because it sits above the checkbox column. Each data
            // row has a checkbox there, followed by roll number, name, father and mobile, which
            // gives five columns in every row.
            TextView tv = new TextView(this);
            tv.setText("");
            tv.setTextColor(Color.GRAY);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tv.setGravity(Gravity.AXIS_PULL_AFTER);
            tv.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            tv.setPadding(15, 5, 5, 0);
            tr.addView(tv);
        }
        {
            TextView tv = new TextView(this);
            tv.setText("R.No");
            tv.setTextColor(Color.GRAY);
            tv.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            tv.setPadding(5, 5, 5, 0);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tr.addView(tv);
        }
        {
            TextView tv = new TextView(this);
            tv.setText("Name");
            tv.setTextColor(Color.GRAY);
            tv.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            tv.setPadding(5, 5, 5, 0);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tr.addView(tv);
        }
        {
            TextView tv = new TextView(this);
            tv.setText("Father");
            tv.setTextColor(Color.GRAY);
            tv.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            tv.setPadding(5, 5, 5, 0);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tr.addView(tv);
        }
        {
            TextView tv = new TextView(this);
            tv.setText("Mobile");
            tv.setTextColor(Color.GRAY);
            tv.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            tv.setPadding(5, 5, 5, 0);
            tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            tr.addView(tv);
        }

        tblStu.addView(tr, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        this.addDataOfStudent();
    }

    /**
     * Adds one row per entry of _listStu, in list order. Each row holds a checkbox followed by
     * four text cells.
     */
    public void addDataOfStudent() {
        for (int i = 0; i < _listStu.size(); i++) {
            Homework s = _listStu.get(i);
            tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            final CheckBox chkBody = new CheckBox(this);
            // The loop index i is both the view id and the tag. The tag is what the listener uses
            // to find the matching list entry.
            chkBody.setId(i);
            chkBody.setTag(i);
            tr.addView(chkBody);
            chkBody.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Reads the index back from the tag instead of capturing i, then stores the
                    // checked state on that Homework. For example, ticking the third row sets
                    // _listStu.get(2).isSelected to true.
                    int index = Integer.parseInt(chkBody.getTag().toString());
                    _listStu.get(index).isSelected = b;
                }
            });

            {
                TextView tv = new TextView(this);
                // rollNo, first_name, father_name and father_contact are shown as they are. The
                // copy made on Send does not include rollNo or father_name.
                tv.setText(s.rollNo);
                tv.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                tv.setPadding(5, 5, 5, 5);
                tr.addView(tv);
            }
            {
                TextView tv = new TextView(this);
                tv.setText(s.first_name);
                tv.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                tv.setPadding(5, 5, 5, 5);
                tr.addView(tv);
            }
            {
                TextView tv = new TextView(this);
                tv.setText(s.father_name);
                tv.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                tv.setPadding(5, 5, 5, 5);
                tr.addView(tv);
            }
            {
                TextView tv = new TextView(this);
                tv.setText(s.father_contact);
                tv.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                tv.setPadding(5, 5, 5, 5);
                tr.addView(tv);
            }
            // Uses the shared field tr, which ends up pointing at the last row added. Each row is
            // attached to tblStu before the next one is created.
            tblStu.addView(tr, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Loads the message texts and puts "Select Message" first. Whatever the spinner selects,
     * including the placeholder, is copied into _indeciplineMsg, and the Send handler rejects the
     * placeholder by its text.
     */
    private void bindIndeciplineMsg() {
        progress.show();
        _IAdminService.getIndeciplineMsgs().enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                progress.dismiss();
                _listIndecipline = response.body();
                if (_listIndecipline == null) {
                    _listIndecipline = new ArrayList<>();
                }
                // An empty or null result leaves the spinner without items, so _indeciplineMsg
                // stays null and Send always reports that no message was chosen.
                if (_listIndecipline.size() == 0) {
                    Toast.makeText(_context, "Something went wrong. Please try after some time.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    _listIndecipline.add(0,"Select Message");
                    final ArrayAdapter<String> adpater = new ArrayAdapter(_context,
                            R.layout.spinner_item, _listIndecipline);
                    adpater.setDropDownViewResource(R.layout.spinner_item);
                    spIndeciplineMsgs.setAdapter(adpater);
                    spIndeciplineMsgs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int selectedInd, long id) {
                            // Unlike the class spinner, index 0 is not skipped here. The automatic
                            // first selection stores the placeholder text, which Send then
                            // refuses.
                            _indeciplineMsg=_listIndecipline.get(selectedInd);
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed closes this activity as the Up action. The superclass result is still
        // returned as the method's value.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}

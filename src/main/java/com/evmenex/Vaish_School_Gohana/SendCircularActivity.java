/*
 * Lets a user tick classes and their sections, collects the matching students as recipients and
 * posts a circular to their ids. bindClass fills ClassWithCheckboxAdapter, which calls
 * bindSec_byClassId on each tick; that method shows the sections of the last ticked class.
 * SecWithCheckboxAdapter then calls bindStudent_byDivision, which fetches the students through
 * loadStudents. Recipients are kept per class in _mapStudent, and every change redraws the count
 * and names through showStudents. Sending runs sendClick, then validate, then sendCircular;
 * getLayoutId, getScreenTitle, sendClick and clearForm are protected hooks that the picture
 * variant overrides.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.ClassWithCheckboxAdapter;
import com.evmenex.Vaish_School_Gohana.Adapter.SecWithCheckboxAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.Model.ClassMaster;
import com.evmenex.Vaish_School_Gohana.Model.SearchEntity;
import com.evmenex.Vaish_School_Gohana.Model.SectionMaster;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IStudentService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendCircularActivity extends AppCompatActivity {

    RecyclerView rvClass, rvSec;
    CheckBox chkSelectAll;
    TextView tvStuCount, tvStudents;
    EditText etCircularTitle, etCircular;
    Button btnSend;

    ProgressDialog progress;

    IAdminService _IAdminService;
    IStudentService _IStudentService;

    /**
     * Classes in server order. Each item's isSelected flag is read back in bindSec_byClassId.
     */
    ArrayList<ClassMaster> _listClass;
    ClassWithCheckboxAdapter classAdapter;
    /**
     * Class whose sections are shown. 0 means none, and section changes are then ignored.
     */
    int _classId = 0;
    // students of the checked sections, per class: these are the recipients
    LinkedHashMap<Integer, ArrayList<Student>> _mapStudent = new LinkedHashMap<>();
    // student requests not answered yet: the progress stays until the last one answers
    int _loading = 0;

    /**
     * This is called before setContentView, so an overriding layout must contain every view id
     * looked up in onCreate.
     */
    protected int getLayoutId() {
        return R.layout.activity_send_circular;
    }

    protected String getScreenTitle() {
        return "Send Circular";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // When StaticClass.isProduction is true, an uncaught exception on any thread ends the
        // process with exit status 2 instead of the default handling.
        if (StaticClass.isProduction)
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    System.exit(2);
                }
            });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getScreenTitle());

        rvClass = (RecyclerView) findViewById(R.id.rvClass);
        rvSec = (RecyclerView) findViewById(R.id.rvSec);
        chkSelectAll = (CheckBox) findViewById(R.id.chkSelectAll);
        tvStuCount = (TextView) findViewById(R.id.tvStuCount);
        tvStudents = (TextView) findViewById(R.id.tvStudents);
        etCircularTitle = (EditText) findViewById(R.id.etCircularTitle);
        etCircular = (EditText) findViewById(R.id.etCircular);
        btnSend = (Button) findViewById(R.id.btnSend);

        rvClass.setLayoutManager(new LinearLayoutManager(this));
        rvSec.setLayoutManager(new LinearLayoutManager(this));

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Both services come from the token-aware client.
        _IAdminService = ApiClient.getApiClientWithToken(this).create(IAdminService.class);
        _IStudentService = ApiClient.getApiClientWithToken(this).create(IStudentService.class);

        // Select-all drives the class adapter and reloads the students of every class.
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAllClass(isChecked);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClick();
            }
        });

        // Classes load at once, without the connectivity check the other screens use.
        bindClass();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindClass() {
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                progress.dismiss();
                String errMsg = response.headers().get("msg");
                // The body is kept even when a msg header arrives, and the adapter is created on
                // every response. So classAdapter is non-null after any reply (not after a
                // failure), and select-all can work.
                _listClass = response.body();
                if (_listClass == null) {
                    _listClass = new ArrayList<>();
                }
                if (errMsg != null && !errMsg.equals("")) {
                    Toast.makeText(SendCircularActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                } else if (_listClass.size() == 0) {
                    Toast.makeText(SendCircularActivity.this, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                }
                classAdapter = new ClassWithCheckboxAdapter(SendCircularActivity.this, _listClass);
                rvClass.setAdapter(classAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<ClassMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendCircularActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // called by ClassWithCheckboxAdapter when a class is checked or unchecked
    public void bindSec_byClassId(int classId) {
        boolean isSelected = false;
        // The tick state is read from the isSelected flag in _listClass. A classId that is not in
        // the list counts as unticked.
        for (ClassMaster item : _listClass) {
            if (item.classId == classId)
                isSelected = item.isSelected;
        }

        // Unticking drops that class's recipients. The section list is cleared only when it
        // belongs to this class.
        if (!isSelected) {
            _mapStudent.remove(classId);
            if (classId == _classId) {
                _classId = 0;
                rvSec.setAdapter(null);
            }
            showStudents();
            return;
        }

        // A tick makes this class current and blanks the section list until its sections arrive.
        // Its students are not fetched until sections are ticked.
        _classId = classId;
        rvSec.setAdapter(null);
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                String errMsg = response.headers().get("msg");
                ArrayList<SectionMaster> listSec = response.body();
                if (listSec == null) {
                    listSec = new ArrayList<>();
                }
                if (errMsg != null && !errMsg.equals("")) {
                    Toast.makeText(SendCircularActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                } else if (listSec.size() == 0) {
                    Toast.makeText(SendCircularActivity.this, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                }
                // The section adapter is set even after an error, possibly with an empty list.
                rvSec.setAdapter(new SecWithCheckboxAdapter(SendCircularActivity.this, listSec));
            }

            @Override
            public void onFailure(Call<ArrayList<SectionMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendCircularActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // called by SecWithCheckboxAdapter with the checked sections of the current class
    public void bindStudent_byDivision(ArrayList<String> selectedSec) {
        // With no current class, e.g. after select-all or after unticking that class, there is
        // nothing to update.
        if (_classId == 0)
            return;
        // Unticking every section removes the current class's recipients.
        if (selectedSec.size() == 0) {
            _mapStudent.remove(_classId);
            showStudents();
            return;
        }
        // Asking again for a class replaces its entry; loadStudents discards the stale answer.
        loadStudents(_classId, selectedSec);
    }

    private void selectAllClass(boolean isChecked) {
        if (classAdapter == null)
            return;
        // Select-all resets the single-class view and all recipients before reloading.
        classAdapter.selectAll(isChecked);
        _classId = 0;
        rvSec.setAdapter(null);
        _mapStudent.clear();
        if (isChecked) {
            // every class, all its sections (empty section list)
            for (ClassMaster item : _listClass) {
                // One request per class. With 4 classes _loading climbs to 4, and the dialog
                // closes after the fourth answer.
                loadStudents(item.classId, new ArrayList<String>());
            }
        }
        // Unticking select-all leaves the map empty, so the count shows 0.
        showStudents();
    }

    private void loadStudents(final int classId, ArrayList<String> listSec) {
        SearchEntity searchEntity = new SearchEntity();
        searchEntity.classId = classId;
        searchEntity.listSec = listSec;
        // the class's entry until its answer comes: unchecking the class or asking again drops or replaces it
        final ArrayList<Student> students = new ArrayList<>();
        // Putting an existing key keeps its place in the LinkedHashMap. A class that was removed
        // and added again moves to the end.
        _mapStudent.put(classId, students);
        showStudents();
        // Every request raises the counter and both callbacks lower it, so overlapping requests
        // share one dialog.
        _loading++;
        progress.show();
        _IStudentService.getListStu_byClassId_Div(searchEntity).enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                if (--_loading == 0) progress.dismiss();
                String errMsg = response.headers().get("msg");
                ArrayList<Student> list = response.body();
                // A null body with no msg header becomes the generic error. An empty header with a
                // null body shows nothing and yields no students.
                if (errMsg == null && list == null) errMsg = StaticClass.msgSomwthingWentWrong;
                if (errMsg != null && !errMsg.equals("")) {
                    Toast.makeText(SendCircularActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                // This is an identity check. Example: class 5 is asked with section A, then with A
                // and B. The first answer finds the second list in the map and is discarded.
                if (_mapStudent.get(classId) == students)
                    _mapStudent.put(classId, list);
                showStudents();
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                // On failure the placeholder stays, so the class counts zero students until it is
                // asked again.
                if (--_loading == 0) progress.dismiss();
                Toast.makeText(SendCircularActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Concatenates each class's list in map order. A new list is built on every call.
     */
    protected ArrayList<Student> getRecipients() {
        ArrayList<Student> list = new ArrayList<>();
        for (ArrayList<Student> item : _mapStudent.values()) {
            list.addAll(item);
        }
        return list;
    }

    private void showStudents() {
        ArrayList<Student> list = getRecipients();
        StringBuilder names = new StringBuilder();
        for (Student stu : list) {
            if (names.length() > 0)
                names.append("\n");
            // One line per student, as First_Name (Section).
            names.append(stu.First_Name).append(" (").append(stu.Section).append(")");
        }
        tvStuCount.setText("Students : " + list.size());
        tvStudents.setText(names.toString());
    }

    // checks message and recipients, shows the refusal
    protected boolean validate() {
        // Only the circular text and at least one recipient are required; the title may be empty.
        if (etCircular.getText().toString().trim().equals("")) {
            etCircular.setError("Enter Circular");
            Toast.makeText(this, "Enter Circular", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (getRecipients().size() == 0) {
            Toast.makeText(this, "Select Student", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected void sendClick() {
        if (validate())
            sendCircular(null);
    }

    protected void sendCircular(String circularPic) {
        Circular circular = new Circular();
        // The text is sent untrimmed. circularPic is null for a plain send; the picture variant
        // passes the uploaded reply here.
        circular.sms_detail = etCircular.getText().toString();
        circular.circularPic = circularPic;
        circular.stuIds = new ArrayList<>();
        for (Student stu : getRecipients()) {
            circular.stuIds.add(stu.Student_Id);
        }

        progress.show();
        // Two form fields are sent: the Circular as JSON under "circular", and the raw title under
        // "circularTitle".
        _IAdminService.sendCircular(
                MultipartBody.Part.createFormData("circular", new Gson().toJson(circular)),
                MultipartBody.Part.createFormData("circularTitle", etCircularTitle.getText().toString())
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progress.dismiss();
                String errMsg = response.headers().get("msg");
                String result = response.body();
                // A null reply becomes empty. Any other reply passes through
                // StaticClass.removeDoubleQuotes before it is compared.
                result = result == null ? "" : StaticClass.removeDoubleQuotes(result);

                // The body decides first: "s" or "f" wins over any msg header, which is shown only
                // for other replies.
                if (result.equals("s")) {
                    Toast.makeText(SendCircularActivity.this, "Circular Sent Successfully !", Toast.LENGTH_SHORT).show();
                    // Success clears only the text. The ticked classes and recipients stay for
                    // another send.
                    clearForm();
                } else if (result.equals("f")) {
                    Toast.makeText(SendCircularActivity.this, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && !errMsg.equals("")) {
                    Toast.makeText(SendCircularActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SendCircularActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendCircularActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void clearForm() {
        etCircularTitle.setText("");
        etCircular.setText("");
    }
}

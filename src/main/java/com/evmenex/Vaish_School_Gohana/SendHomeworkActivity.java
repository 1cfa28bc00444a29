/*
 * Lets a user pick a class, loads that class's sections as a checkable list, and sends the checked
 * sections as homework entries. onCreate wires up the views, the progress dialog and the
 * token-carrying Retrofit service, then calls bindClass. Choosing a real class in the spinner
 * calls bindHomeworkTemplate, which builds the RecyclerView adapter. The send button then reads
 * the checked items back from that adapter in sendHomework. The fields _classId and adapter carry
 * the class choice and the section list from the selection step to the send step, and every
 * request shows the shared progress dialog and dismisses it in both callbacks.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.SendHomeworkAdapter;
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

public class SendHomeworkActivity extends AppCompatActivity {

    Spinner spClass;
    Button btnSend;
    RecyclerView rvHomewrok;

    ArrayList<ClassMaster> _listClass;
    /**
     * Filled by sendHomework from the adapter on each send.
     */
    ArrayList<Homework> _listHomework;

    ProgressDialog progress;

    private IAdminService _IAdminService;
    /**
     * Null until a class's sections load, and reset to null whenever another class is chosen, so a
     * send made while sections are still loading finds no items.
     */
    SendHomeworkAdapter adapter;
    /**
     * Id of the last real class chosen, 0 until then; sendHomework stamps it onto every checked
     * item.
     */
    int _classId =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_homework);

        // Replaces the process-wide default handler, so an uncaught exception on any thread ends
        // the process with exit status 2 instead of the platform's usual crash handling.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.exit(2);
            }
        });

        final Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Send Homework");


        spClass = (Spinner)findViewById(R.id.spClass);
        btnSend = (Button)findViewById(R.id.btnSend);
        rvHomewrok = (RecyclerView)findViewById(R.id.rvSendHomework);

        // init progress
        progress = new ProgressDialog(SendHomeworkActivity.this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // create Retrofit service
        _IAdminService = ApiClient.getApiClientWithToken(SendHomeworkActivity.this).create(IAdminService.class);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHomework();
            }
        });

        // Only the class list loads at start; sections wait for a class choice.
        bindClass();


    }

    private void bindClass()
    {
        progress.show();
        _IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {

                progress.dismiss();
                // A null body is treated like an empty list, so both cases end in the generic
                // error toast and leave the spinner unbound.
                _listClass = response.body();
                if(_listClass == null)
                {
                    _listClass = new ArrayList<ClassMaster>();
                }

                if(_listClass.size() == 0)
                {
                    Toast.makeText(SendHomeworkActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Add Default Value
                    ClassMaster objDefaultClass = new ClassMaster();
                    objDefaultClass.className = "Select Class";
                    objDefaultClass.classId = 0;

                    // The placeholder at index 0 has classId 0, which the selection listener
                    // ignores, so spinner position p shows server item p-1.
                    _listClass.add(0,objDefaultClass);

                    // Bind Data
                    ArrayAdapter aa = new ArrayAdapter( SendHomeworkActivity.this, android.R.layout.simple_spinner_item, _listClass);
                    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    //Setting the ArrayAdapter data on the Spinner
                    spClass.setAdapter(aa);

                    spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // setAdapter makes the spinner select position 0 and fire this
                            // listener, which does nothing for the placeholder. Choosing, say, a
                            // class with id 7 sets _classId to 7, drops the old adapter and rows,
                            // then requests that class's sections.
                            int classId = _listClass.get(position).classId;
                            if(classId > 0)
                            {
                                _classId = classId;
                                adapter = null;
                                rvHomewrok.setAdapter(null);
                                bindHomeworkTemplate(classId);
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
                Toast.makeText(SendHomeworkActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindHomeworkTemplate(int classId) {
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                // A "msg" response header, when present, is shown instead of using the body. With
                // no header, a missing body becomes the generic error, and a present body leaves
                // message empty, which means success.
                String message = response.headers().get("msg");
                if(message == null)
                {
                    message = response.body() == null ? StaticClass.msgSomwthingWentWrong : "";
                }

                if(!message.equals(""))
                {
                    Toast.makeText(SendHomeworkActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                else
                {

                    // Get All Section
                    ArrayList<SectionMaster> listSection = response.body();
                    if(listSection == null)
                    {
                        listSection = new ArrayList<SectionMaster>();
                    }
                    ArrayList<Homework> listHomework = new ArrayList<Homework>();
                    // Convert Section To Homework
                    for (SectionMaster objSection:listSection) {
                        Homework objHomework = new Homework();
                        objHomework.division = objSection.sectionName;
                        listHomework.add(objHomework);
                    }
                    // Bind Section
                    if(listHomework.size() >0)
                    {
                        // The send button is enabled only here; an empty section list leaves the
                        // RecyclerView without an adapter.
                        btnSend.setEnabled(true);
                        adapter = new SendHomeworkAdapter(SendHomeworkActivity.this,listHomework);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(SendHomeworkActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvHomewrok.setLayoutManager(layoutManager);
                        rvHomewrok.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SectionMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendHomeworkActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendHomework()
    {
        ArrayList<Homework> listHomeworkTemplate = new ArrayList<Homework>();
         // With no adapter (no class chosen yet, or sections still loading) an empty list is used,
         // which ends in the "Select Section" toast.
         _listHomework =  adapter == null ? new ArrayList<Homework>() : adapter.getFinalSelectedClass();

        for (Homework objHomeworkTemplate:_listHomework) {
            // Only checked items are sent, each stamped with the class chosen in the spinner.
            if(objHomeworkTemplate.isSelected == true){

                objHomeworkTemplate.classId = _classId;
                listHomeworkTemplate.add(objHomeworkTemplate);
            }
        }

        if(listHomeworkTemplate.size() == 0)
        {
            Toast.makeText(SendHomeworkActivity.this, "Select Section", Toast.LENGTH_SHORT).show();
        }
        else
        {
            progress.show();
            _IAdminService.sendHomeWork(listHomeworkTemplate).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progress.dismiss();

                    String result = response.body();
                    if(result == null)
                    {
                        result = StaticClass.msgSomwthingWentWrong;
                    }
                    // Surrounding double quotes are stripped before comparing. "s" means success,
                    // "f" means failure, and any other text is shown as it stands.
                    result = StaticClass.removeDoubleQuotes(result);

                    if(result.equals("s"))
                    {
                        Toast.makeText(SendHomeworkActivity.this, "Homework Sent Successfully !", Toast.LENGTH_SHORT).show();
                    }
                    else if(result.equals("f"))
                    {
                        Toast.makeText(SendHomeworkActivity.this, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(SendHomeworkActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progress.dismiss();
                    Toast.makeText(SendHomeworkActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }
            });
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

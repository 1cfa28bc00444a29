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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.ViewStudentForAssignBusAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.BusRoute;
import com.evmenex.Vaish_School_Gohana.Model.BusSMS;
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

public class AssignBusRouteActivity extends AppCompatActivity {
    IAdminService _IAdminService;
    IStudentService _IStudentService;
    ArrayList<ClassMaster> _listClass;
    ArrayList<SectionMaster> _listSec;
    ArrayList<Student> _listStudent;
    Button btnSend;
    ProgressDialog progress;
    RecyclerView rvStu;
    Spinner spBusRoute;
    Spinner spClass;
    Spinner spSec;
    ViewStudentForAssignBusAdapter viewStudentsAdapter;
    int _classId = 0;
    int _busRouteId = 0;
    String _secName = null;
    private Context _context = this;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_assign_bus_route);
        Toolbar toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Assign Bus");
        this.progress = new ProgressDialog(this);
        this.progress.setMessage("Please Wait....");
        this.progress.setCancelable(true);
        this.progress.setProgressStyle(0);
        this._IAdminService = (IAdminService) ApiClient.getApiClientWithToken(this._context).create(IAdminService.class);
        this._IStudentService = (IStudentService) ApiClient.getApiClientWithToken(this._context).create(IStudentService.class);
        this.rvStu = findViewById(R.id.rvStu);
        this.spClass = findViewById(R.id.spClass);
        this.spSec = findViewById(R.id.spSec);
        this.spBusRoute = findViewById(R.id.spBusRoute);
        this.spBusRoute = findViewById(R.id.spBusRoute);
        this.btnSend = findViewById(R.id.btnSend);
        bindClass();
        bindBusRoute();
        this.btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AssignBusRouteActivity.this.saveBusRoute();
            }
        });
    }

    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void saveBusRoute() {
        // No adapter yet means no students have been loaded
        ArrayList<BusSMS> busSMS = this.viewStudentsAdapter == null ? null : this.viewStudentsAdapter.getSelectedStudent();
        if (busSMS == null) {
            busSMS = new ArrayList<>();
        }
        if (busSMS.size() == 0) {
            Toast.makeText(this._context, "Select Student ", 0).show();
        } else if (this._busRouteId == 0) {
            Toast.makeText(this._context, "Select Bus Route", 0).show();
        } else {
            for (int i = 0; i < busSMS.size(); i++) {
                busSMS.get(i).busRouteId = this._busRouteId;
            }
            this.progress.show();
            this._IAdminService.assignBusRoute(busSMS).enqueue(new Callback<String>() {
                public void onResponse(Call<String> call, Response<String> response) {
                    AssignBusRouteActivity.this.progress.dismiss();
                    String str = (String) response.body();
                    if (str == null) {
                        str = "";
                    }
                    if (str.equals("s")) {
                        Toast.makeText(AssignBusRouteActivity.this._context, "Successfully Assigned !", 0).show();
                    } else if (str.equals("f")) {
                        Toast.makeText(AssignBusRouteActivity.this._context, "Failed ! try again.", 0).show();
                    } else {
                        Toast.makeText(AssignBusRouteActivity.this._context, "Error : " + str, 0).show();
                    }
                }

                public void onFailure(Call<String> call, Throwable th) {
                    AssignBusRouteActivity.this.progress.dismiss();
                    Toast.makeText(AssignBusRouteActivity.this._context, "Error : " + th.getMessage(), 0).show();
                }
            });
        }
    }

    private void bindClass() {
        this.progress.show();
        this._IAdminService.getAllClass().enqueue(new Callback<ArrayList<ClassMaster>>() {
            public void onResponse(Call<ArrayList<ClassMaster>> call, Response<ArrayList<ClassMaster>> response) {
                AssignBusRouteActivity.this.progress.dismiss();
                AssignBusRouteActivity.this._listClass = (ArrayList) response.body();
                if (AssignBusRouteActivity.this._listClass == null) {
                    AssignBusRouteActivity.this._listClass = new ArrayList();
                }
                if (AssignBusRouteActivity.this._listClass.size() == 0) {
                    Toast.makeText(AssignBusRouteActivity.this._context, "Something went wrong. Please try after some time.", 0).show();
                    return;
                }
                ClassMaster classMaster = new ClassMaster();
                classMaster.classId = 0;
                classMaster.className = "Select Class";
                AssignBusRouteActivity.this._listClass.add(0, classMaster);
                ArrayAdapter arrayAdapter = new ArrayAdapter(AssignBusRouteActivity.this._context, android.R.layout.simple_spinner_item, AssignBusRouteActivity.this._listClass);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignBusRouteActivity.this.spClass.setAdapter(arrayAdapter);
                AssignBusRouteActivity.this.spClass.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        if (i > 0) {
                            // the last class's sections and students go until the new class's answer
                            AssignBusRouteActivity.this.spSec.setAdapter(null);
                            AssignBusRouteActivity.this.viewStudentsAdapter = null;
                            AssignBusRouteActivity.this.rvStu.setAdapter(null);
                            AssignBusRouteActivity.this._classId = ((ClassMaster) AssignBusRouteActivity.this._listClass.get(i)).classId;
                            AssignBusRouteActivity.this.bindSection(AssignBusRouteActivity.this._classId);
                        }
                    }
                });
            }

            public void onFailure(Call<ArrayList<ClassMaster>> call, Throwable th) {
                AssignBusRouteActivity.this.progress.dismiss();
                Toast.makeText(AssignBusRouteActivity.this._context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindSection(int i) {
        this.progress.show();
        this._IAdminService.getSection_byClassId(i).enqueue(new Callback<ArrayList<SectionMaster>>() {
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                AssignBusRouteActivity.this.progress.dismiss();
                AssignBusRouteActivity.this._listSec = (ArrayList) response.body();
                if (AssignBusRouteActivity.this._listSec == null) {
                    AssignBusRouteActivity.this._listSec = new ArrayList();
                }
                if (AssignBusRouteActivity.this._listSec.size() == 0) {
                    Toast.makeText(AssignBusRouteActivity.this._context, StaticClass.msgNoRecordFound, 0).show();
                    return;
                }
                ArrayAdapter arrayAdapter = new ArrayAdapter(AssignBusRouteActivity.this._context, android.R.layout.simple_spinner_item, AssignBusRouteActivity.this._listSec);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                AssignBusRouteActivity.this.spSec.setAdapter(arrayAdapter);
                AssignBusRouteActivity.this.spSec.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        AssignBusRouteActivity.this._secName = ((SectionMaster) AssignBusRouteActivity.this._listSec.get(i)).sectionName;
                        AssignBusRouteActivity.this.viewStudentsAdapter = null;
                        AssignBusRouteActivity.this.rvStu.setAdapter(null);
                        AssignBusRouteActivity.this.bindSearchStudent();
                    }
                });
            }

            public void onFailure(Call<ArrayList<SectionMaster>> call, Throwable th) {
                AssignBusRouteActivity.this.progress.dismiss();
                Toast.makeText(AssignBusRouteActivity.this._context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindSearchStudent() {
        SearchEntity searchEntity = new SearchEntity();
        searchEntity.classId = this._classId;
        ArrayList arrayList = new ArrayList();
        arrayList.add(this._secName);
        searchEntity.listSec = arrayList;
        this.progress.show();
        this._IStudentService.getListStu_byClassId_Div(searchEntity).enqueue(new Callback<ArrayList<Student>>() {
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                AssignBusRouteActivity.this.progress.dismiss();
                AssignBusRouteActivity.this._listStudent = (ArrayList) response.body();
                if (AssignBusRouteActivity.this._listStudent == null) {
                    AssignBusRouteActivity.this._listStudent = new ArrayList();
                }
                if (AssignBusRouteActivity.this._listStudent.size() > 0) {
                    AssignBusRouteActivity.this.viewStudentsAdapter = new ViewStudentForAssignBusAdapter(AssignBusRouteActivity.this._context, AssignBusRouteActivity.this._listStudent);
                    AssignBusRouteActivity.this.rvStu.setLayoutManager(new LinearLayoutManager(AssignBusRouteActivity.this._context));
                    AssignBusRouteActivity.this.rvStu.setAdapter(AssignBusRouteActivity.this.viewStudentsAdapter);
                    return;
                }
                Toast.makeText(AssignBusRouteActivity.this._context, StaticClass.msgNoRecordFound, 0).show();
            }

            public void onFailure(Call<ArrayList<Student>> call, Throwable th) {
                AssignBusRouteActivity.this.progress.dismiss();
                Toast.makeText(AssignBusRouteActivity.this._context, "Error : " + th.getMessage(), 0).show();
            }
        });
    }

    private void bindBusRoute() {
        this.progress.show();
        this._IAdminService.getBusRoutes().enqueue(new Callback<ArrayList<BusRoute>>() {
            public void onResponse(Call<ArrayList<BusRoute>> call, Response<ArrayList<BusRoute>> response) {
                AssignBusRouteActivity.this.progress.dismiss();
                ArrayList arrayList = (ArrayList) response.body();
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                if (arrayList.size() == 0) {
                    Toast.makeText(AssignBusRouteActivity.this._context, StaticClass.msgNoRecordFound, 0).show();
                    return;
                }
                BusRoute busRoute = new BusRoute();
                busRoute.busRoute = "Select Bus";
                busRoute.busRouteId = 0;
                arrayList.add(0, busRoute);
                ArrayAdapter arrayAdapter = new ArrayAdapter(AssignBusRouteActivity.this._context, android.R.layout.simple_list_item_1, arrayList);
                AssignBusRouteActivity.this.spBusRoute.setAdapter(arrayAdapter);
                final ArrayList arrayList2 = arrayList;
                AssignBusRouteActivity.this.spBusRoute.setOnItemSelectedListener(new OnItemSelectedListener() {
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }

                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                        AssignBusRouteActivity.this._busRouteId = ((BusRoute) arrayList2.get(i)).busRouteId;
                        if (AssignBusRouteActivity.this._busRouteId == 0) {
                            AssignBusRouteActivity.this.btnSend.setEnabled(false);
                        } else {
                            AssignBusRouteActivity.this.btnSend.setEnabled(true);
                        }
                    }
                });
            }

            public void onFailure(Call<ArrayList<BusRoute>> call, Throwable th) {
                AssignBusRouteActivity.this.progress.dismiss();
                Toast.makeText(AssignBusRouteActivity.this._context, "Error ", 0).show();
            }
        });
    }
}

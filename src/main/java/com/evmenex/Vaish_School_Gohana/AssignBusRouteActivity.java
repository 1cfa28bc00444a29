/*
 * Lets the user pick a class, then a section, loads that section's students into a list, and sends
 * the chosen students together with a chosen bus route to the server. onCreate starts two
 * independent requests, one for classes and one for bus routes. Picking a class requests its
 * sections, and picking a section requests its students. The send button posts the selection. The
 * spinner listeners pass state to later steps through the fields _classId, _secName, _busRouteId
 * and viewStudentsAdapter, and every request shows and dismisses the same progress dialog.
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
    /**
     * Stays 0 until a real class is picked, because the class listener ignores the placeholder at
     * position 0.
     */
    int _classId = 0;
    /**
     * 0 is the id of the "Select Bus" placeholder, and saveBusRoute refuses to send while the
     * value is still 0.
     */
    int _busRouteId = 0;
    /**
     * Stays null until a section is picked; bindSearchStudent sends it as a one-element section
     * list.
     */
    String _secName = null;
    private Context _context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_bus_route);
        Toolbar toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Assign Bus");
        // Each of the four request methods shows and dismisses this same dialog, so overlapping
        // requests share it.
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _IAdminService = ApiClient.getApiClientWithToken(_context).create(IAdminService.class);
        _IStudentService = ApiClient.getApiClientWithToken(_context).create(IStudentService.class);
        rvStu = findViewById(R.id.rvStu);
        spClass = findViewById(R.id.spClass);
        spSec = findViewById(R.id.spSec);
        spBusRoute = findViewById(R.id.spBusRoute);
        spBusRoute = findViewById(R.id.spBusRoute);
        btnSend = findViewById(R.id.btnSend);
        // Both calls only enqueue requests, so their replies may arrive in either order, and each
        // spinner stays empty until its own reply arrives.
        bindClass();
        bindBusRoute();
        // The button does not disable itself; the bus route listener toggles it, and saveBusRoute
        // checks the route again anyway.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBusRoute();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed closes the screen, and the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks students before the route. For example, with three students ticked and route 5
     * picked, each of the three BusSMS entries gets busRouteId 5 and all of them go in one
     * request.
     */
    private void saveBusRoute() {
        // No adapter yet means no students have been loaded
        ArrayList<BusSMS> busSMS = viewStudentsAdapter == null ? null : viewStudentsAdapter.getSelectedStudent();
        if (busSMS == null) {
            busSMS = new ArrayList<>();
        }
        if (busSMS.size() == 0) {
            Toast.makeText(_context, "Select Student ", Toast.LENGTH_SHORT).show();
        } else if (_busRouteId == 0) {
            Toast.makeText(_context, "Select Bus Route", Toast.LENGTH_SHORT).show();
        } else {
            // Overwrites any route id the adapter put in, so every entry carries the route
            // currently shown in the spinner.
            for (int i = 0; i < busSMS.size(); i++) {
                busSMS.get(i).busRouteId = _busRouteId;
            }
            progress.show();
            _IAdminService.assignBusRoute(busSMS).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progress.dismiss();
                    // The server answers with a plain string: "s" for success, "f" for failure,
                    // and any other text is shown raw. A null body becomes "", which produces the
                    // toast "Error : ".
                    String msg = response.body();
                    if (msg == null) {
                        msg = "";
                    }
                    if (msg.equals("s")) {
                        Toast.makeText(_context, "Successfully Assigned !", Toast.LENGTH_SHORT).show();
                    } else if (msg.equals("f")) {
                        Toast.makeText(_context, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, "Error : " + msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progress.dismiss();
                    // Reached on network or conversion failure, not on an error HTTP status, which
                    // goes to onResponse with a null body.
                    Toast.makeText(_context, "Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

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
                // On an empty or missing list, no adapter is attached, so the class spinner stays
                // empty and neither sections nor students can be loaded.
                if (_listClass.size() == 0) {
                    Toast.makeText(_context, "Something went wrong. Please try after some time.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Placeholder with id 0 at index 0, so spinner position n matches
                // _listClass.get(n), including the placeholder.
                ClassMaster classMaster = new ClassMaster();
                classMaster.classId = 0;
                classMaster.className = "Select Class";
                _listClass.add(0, classMaster);
                // The spinner text comes from ClassMaster's toString, which ArrayAdapter uses for
                // each item.
                ArrayAdapter<ClassMaster> classAdapter = new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, _listClass);
                classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spClass.setAdapter(classAdapter);
                spClass.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the placeholder leaves the class id, the sections and the
                        // students from the last real choice as they were.
                        if (position > 0) {
                            // the last class's sections and students go until the new class's answer
                            spSec.setAdapter(null);
                            viewStudentsAdapter = null;
                            rvStu.setAdapter(null);
                            _classId = _listClass.get(position).classId;
                            bindSection(_classId);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<ClassMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * There is no placeholder here, so setting the adapter selects the first section on its own,
     * and that selection loads its students straight away.
     */
    private void bindSection(int classId) {
        progress.show();
        _IAdminService.getSection_byClassId(classId).enqueue(new Callback<ArrayList<SectionMaster>>() {
            @Override
            public void onResponse(Call<ArrayList<SectionMaster>> call, Response<ArrayList<SectionMaster>> response) {
                progress.dismiss();
                _listSec = response.body();
                if (_listSec == null) {
                    _listSec = new ArrayList<>();
                }
                // When no sections come back, the section spinner stays cleared, because the class
                // listener already set its adapter to null.
                if (_listSec.size() == 0) {
                    Toast.makeText(_context, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayAdapter<SectionMaster> secAdapter = new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, _listSec);
                secAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSec.setAdapter(secAdapter);
                spSec.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position maps straight to _listSec because this list has no
                        // placeholder entry.
                        _secName = _listSec.get(position).sectionName;
                        viewStudentsAdapter = null;
                        rvStu.setAdapter(null);
                        bindSearchStudent();
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<SectionMaster>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Queries by the current _classId and a one-element list holding _secName, both set by the
     * spinner listeners before this call.
     */
    private void bindSearchStudent() {
        SearchEntity searchEntity = new SearchEntity();
        searchEntity.classId = _classId;
        ArrayList<String> listSec = new ArrayList<>();
        listSec.add(_secName);
        searchEntity.listSec = listSec;
        progress.show();
        _IStudentService.getListStu_byClassId_Div(searchEntity).enqueue(new Callback<ArrayList<Student>>() {
            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                progress.dismiss();
                _listStudent = response.body();
                if (_listStudent == null) {
                    _listStudent = new ArrayList<>();
                }
                // The adapter is created only when students exist. Otherwise viewStudentsAdapter
                // stays null from the listener's reset, and saveBusRoute reports "Select Student".
                if (_listStudent.size() > 0) {
                    viewStudentsAdapter = new ViewStudentForAssignBusAdapter(_context, _listStudent);
                    // A new layout manager is attached on every load, replacing the one from the
                    // previous section.
                    rvStu.setLayoutManager(new LinearLayoutManager(_context));
                    rvStu.setAdapter(viewStudentsAdapter);
                    return;
                }
                Toast.makeText(_context, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, "Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindBusRoute() {
        progress.show();
        _IAdminService.getBusRoutes().enqueue(new Callback<ArrayList<BusRoute>>() {
            @Override
            public void onResponse(Call<ArrayList<BusRoute>> call, Response<ArrayList<BusRoute>> response) {
                progress.dismiss();
                ArrayList<BusRoute> listBusRoute = response.body();
                if (listBusRoute == null) {
                    listBusRoute = new ArrayList<>();
                }
                // An empty or missing list leaves the route spinner without an adapter, so
                // _busRouteId stays 0 and saving is blocked.
                if (listBusRoute.size() == 0) {
                    Toast.makeText(_context, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Placeholder id 0 matches the value that saveBusRoute and the listener treat as
                // "no route".
                BusRoute busRoute = new BusRoute();
                busRoute.busRoute = "Select Bus";
                busRoute.busRouteId = 0;
                listBusRoute.add(0, busRoute);
                // No drop-down resource is set, so simple_list_item_1 is used for both the closed
                // spinner and its drop-down rows.
                ArrayAdapter<BusRoute> busRouteAdapter = new ArrayAdapter<>(_context, android.R.layout.simple_list_item_1, listBusRoute);
                spBusRoute.setAdapter(busRouteAdapter);
                // The anonymous listener needs an effectively final reference, and listBusRoute
                // was reassigned when the null check above replaced it.
                final ArrayList<BusRoute> listBusRouteFinal = listBusRoute;
                spBusRoute.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        _busRouteId = listBusRouteFinal.get(position).busRouteId;
                        // For example, position 0 gives id 0 and disables the button, while any
                        // real route enables it.
                        if (_busRouteId == 0) {
                            btnSend.setEnabled(false);
                        } else {
                            btnSend.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<BusRoute>> call, Throwable t) {
                progress.dismiss();
                // Only a fixed message is shown here, without the throwable's details.
                Toast.makeText(_context, "Error ", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

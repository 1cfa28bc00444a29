/*
 * Lists, adds, edits and deletes staff records through IAdminService calls on a Retrofit client
 * built with a token. onCreate wires the form and loads the list with getAllStaff. row_click
 * copies a tapped record into the form and stores its id in _staffId, which turns the next
 * saveStaff into an update and gives deleteStaff_byStaffId its target. A successful save resets
 * _staffId to 0 and reloads the list, and a successful delete leaves the screen. All three calls
 * share one progress dialog, shown before enqueueing and dismissed first in each callback.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.AddStaffAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Staff;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStaffActivity extends AppCompatActivity {
    RecyclerView rvStaff;
    Button btnSave,btnDel;
    EditText etName,etMobNo,etDesignation;
    ProgressDialog progress;
    /**
     * Zero while entering a new record. row_click sets it to the selected row's id, saveStaff
     * sends it as staffId, and a successful save puts it back to 0.
     */
    int _staffId=0;
    IAdminService _IAdminService;
    /**
     * Replaced by every getAllStaff response and never left null by it. row_click reads it by
     * position, so positions must match the list currently held here.
     */
    ArrayList<Staff> _listStaff=new ArrayList<>();
    /**
     * Used for toasts inside the delete callbacks, where this would refer to the anonymous
     * callback.
     */
    private Context _context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);

        rvStaff=findViewById(R.id.rvStaff);
        btnSave=findViewById(R.id.btnSave);
        btnDel=findViewById(R.id.btnDel);
        etName=findViewById(R.id.etName);
        etMobNo=findViewById(R.id.etMobNo);
        etDesignation=findViewById(R.id.etDesignation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        progress=new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        // Cancelable, so the user can close the spinner with back. Nothing here cancels the
        // Retrofit call, so its callback still runs afterwards.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Staff");
        // Must be created before the listeners can fire and before getAllStaff, since all of them
        // use this service.
        _IAdminService= ApiClient.getApiClientWithToken(this).create(IAdminService.class);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveStaff();
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStaff_byStaffId(_staffId);
            }
        });
        getAllStaff();
    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * All three checks run before deciding, so one tap can raise up to three toasts. matches("")
     * is true only for an empty string, so a field holding just spaces passes. Nothing is sent
     * unless canSave stays true.
     */
    private void saveStaff() {
        boolean canSave=true;
        if (etName.getText().toString().matches("")){
            canSave=false;
            Toast.makeText(this,"Enter Name",Toast.LENGTH_SHORT).show();
        }
        if (etMobNo.getText().toString().matches("")){
            canSave=false;
            Toast.makeText(this,"Enter Mobile No",Toast.LENGTH_SHORT).show();
        }
        if (etDesignation.getText().toString().matches("")){
            canSave=false;
            Toast.makeText(this,"Enter Designation",Toast.LENGTH_SHORT).show();
        }
        if (canSave){
            Staff staff=new Staff();
            // Zero for a new entry, or the id copied by row_click when editing.
            staff.staffId=_staffId;
            staff.name=etName.getText().toString();
            staff.contactNo=etMobNo.getText().toString();
            // The one designation field fills both category and designation.
            staff.category=etDesignation.getText().toString();
            staff.designation=etDesignation.getText().toString();
            progress.show();
            _IAdminService.saveStaff(staff).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progress.dismiss();
                    // body() is null for an unsuccessful HTTP response. It becomes "", which falls
                    // to the last branch and shows an empty toast.
                    String output=response.body();
                    if (output==null){
                        output="";
                    }
                    // Passed through StaticClass.removeDoubleQuotes before the exact,
                    // case-sensitive comparisons with "s" and "f".
                    output = StaticClass.removeDoubleQuotes(output);
                    if (output.equals("s")){
                        // Success returns the form to new-record mode: Save label, delete
                        // disabled, list reloaded, id back to 0 and fields cleared.
                        btnSave.setText("Save");
                        btnDel.setEnabled(false);
                        getAllStaff();
                        _staffId=0;
                        etDesignation.setText("");
                        etMobNo.setText("");
                        etName.setText("");
                        Toast.makeText(AddStaffActivity.this,"Saved Successfully !",Toast.LENGTH_SHORT).show();
                    }else if (output.equals("f")){
                        // An "f" reply is reported to the user as a duplicate mobile number.
                        Toast.makeText(AddStaffActivity.this,"Mobile No Already Exists !",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(AddStaffActivity.this,output,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progress.dismiss();
                    Toast.makeText(AddStaffActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void getAllStaff() {
        progress.show();
        _IAdminService.getStaff_byDesignation(null).enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {
                progress.dismiss();
                _listStaff=response.body();
                // A null body is treated like an empty list.
                if (_listStaff==null){
                    _listStaff=new ArrayList<>();
                }
                // On an empty list only a toast appears. The RecyclerView keeps whatever adapter
                // it already had.
                if (_listStaff.size()==0){
                    Toast.makeText(AddStaffActivity.this,"No Record Found",Toast.LENGTH_SHORT).show();
                }else {
                    // A new adapter and layout manager are set on every non-empty load, bound to
                    // the freshly received list.
                    AddStaffAdapter addStaffAdapter=new AddStaffAdapter(AddStaffActivity.this,_listStaff);
                    rvStaff.setLayoutManager(new LinearLayoutManager(AddStaffActivity.this));
                    rvStaff.setAdapter(addStaffAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(AddStaffActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Deletion happens only after Yes is pressed. No has a null listener, so it just closes the
     * dialog.
     */
    private void deleteStaff_byStaffId(final Integer staffId) {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation ?")
                .setMessage("Do you really want to delete ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        progress.show();
                        // staffId is the value captured when the delete button was tapped, so a
                        // later row_click does not change this request.
                        _IAdminService.deleteStaff_byStaffId(staffId).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                progress.dismiss();
                                String msg = response.body();
                                if (msg == null) {
                                    msg = "";
                                }
                                // Compared ignoring case and without removeDoubleQuotes, unlike
                                // saveStaff. So "S" counts as success here.
                                if (msg.equalsIgnoreCase("s")) {
                                    // Leaves the screen first. The toast still shows because it
                                    // uses the activity context held in _context.
                                    onBackPressed();
                                    Toast.makeText(_context, "Record Deleted Successfully !", Toast.LENGTH_SHORT).show();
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
                                // A Throwable without a message yields "Error : " rather than
                                // "Error : null".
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
     * Copies the record at position into the form and switches to update mode by changing the
     * button label and enabling delete. For example, tapping position 2 sets _staffId to
     * _listStaff.get(2).staffId.
     */
    public void row_click(int position) {
        String staffName = _listStaff.get(position).name;
        String Mob = _listStaff.get(position).contactNo;
        String Designation = _listStaff.get(position).designation;
        _staffId = _listStaff.get(position).staffId;
        etName.setText(staffName);
        etMobNo.setText(Mob);
        etDesignation.setText(Designation);
        btnSave.setText("Update");
        btnDel.setEnabled(true);
    }
}

/*
 * Loads staff messages from the admin service and shows them in a vertical list. onCreate sets up
 * the toolbar, a spinner dialog and an API client that carries a token, then calls bindStaffMsg.
 * bindStaffMsg shows the spinner, queues the request, and dismisses the spinner in both callbacks.
 * A null or empty body ends in a short toast, and a failed request shows the shared error message.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.StaffMsgAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Staff;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectorMsgToStaffActivity extends AppCompatActivity {

    RecyclerView rvCircular;

    ProgressDialog progress;
    private IAdminService _IAdminService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_director_msg_to_staff);

        // The process-exit handler is installed only when StaticClass.isProduction is true;
        // otherwise whatever handler was already set stays in place.
        if (StaticClass.isProduction) {
            // Exit the process on any uncaught exception
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    System.exit(2);
                }
            });
        }

        Toolbar toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);     // for display back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Staff Notification");

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        // Because the dialog is cancelable, a back press can hide the spinner before the reply
        // arrives.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        rvCircular = findViewById(R.id.rvCircular);
        // The client must exist before bindStaffMsg runs, since that method uses it straight away.
        _IAdminService = ApiClient.getApiClientWithToken(this).create(IAdminService.class);

        bindStaffMsg();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, closing this screen rather than navigating to a parent activity;
        // the return value of the super call is passed on.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindStaffMsg() {

        progress.show();
        Call<ArrayList<Staff>> call = _IAdminService.getStaffMsg();

        call.enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {
                progress.dismiss();
                ArrayList<Staff> listStaff = response.body();

                // A null body and an empty list both end in a toast, differing only in the
                // trailing "!". In both cases no adapter is set.
                if (listStaff == null) {
                    Toast.makeText(DirectorMsgToStaffActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (listStaff.size() == 0) {
                    Toast.makeText(DirectorMsgToStaffActivity.this, "No Record Found !", Toast.LENGTH_SHORT).show();
                } else {
                    StaffMsgAdapter staffMsgArrayAdapter = new StaffMsgAdapter(DirectorMsgToStaffActivity.this, listStaff);
                    // The layout manager is set only when there are rows, just before the adapter.
                    rvCircular.setLayoutManager(new LinearLayoutManager(DirectorMsgToStaffActivity.this));
                    rvCircular.setAdapter(staffMsgArrayAdapter);
                }
            }


            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(DirectorMsgToStaffActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });

    }


}

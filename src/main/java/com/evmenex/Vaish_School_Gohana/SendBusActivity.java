/*
 * Sends a typed text message to the riders of one chosen bus route through the admin service.
 * onCreate sets up views, the waiting dialog and the toolbar, hooks Send to sendSMS, and loads
 * routes with bindBusRoute. The route spinner starts on a "Select Bus" placeholder with id 0, and
 * its listener keeps _busRouteId current and turns Send off while the placeholder is chosen.
 * sendSMS requires a non-empty message, posts it with _busRouteId, and maps the reply "s" or "f"
 * to fixed toasts, showing any other reply as it stands.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.evmenex.Vaish_School_Gohana.Model.BusRoute;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendBusActivity extends AppCompatActivity {
Spinner spBusRoute;
    private IAdminService _IAdminService;
    /**
     * Route id that sendSMS posts; 0 means no route, either the placeholder or no selection yet.
     */
    int _busRouteId;
    Button btnSend;
    ProgressDialog progressDialog;
    EditText etMsgBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_bus);
        // Replaces the default handler, so an uncaught exception on any thread ends the process
        // with exit status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                System.exit(2);
            }
        });

        _IAdminService = ApiClient.getApiClientWithToken(this).create(IAdminService.class);
        spBusRoute=(Spinner)findViewById(R.id.spBusRoute);
        btnSend=(Button)findViewById(R.id.btnSend);
        etMsgBody=(EditText)findViewById(R.id.etMsgBody);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        Toolbar myChildToolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Send Bus");

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });
        bindBusRoute();
    }

    private void bindBusRoute(){
        progressDialog.show();
        _IAdminService.getBusRoutes().enqueue(new Callback<ArrayList<BusRoute>>() {
            @Override
            public void onResponse(Call<ArrayList<BusRoute>> call, Response<ArrayList<BusRoute>> response) {
                progressDialog.dismiss();
                ArrayList<BusRoute> listBusRoute = response.body();
                // A null body counts as an empty list; in that case no adapter or listener is set,
                // so Send keeps whatever enabled state the layout gives it.
                if (listBusRoute == null)
                {
                    listBusRoute = new ArrayList<>();
                }
                if (listBusRoute.size() == 0) {
                    Toast.makeText(SendBusActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                } else {

                    // Placeholder at index 0 with id 0: three server routes become four entries,
                    // and selecting index 2 posts the second server route's id.
                    BusRoute busRouteSel = new BusRoute();
                    busRouteSel.busRoute = "Select Bus";
                    busRouteSel.busRouteId = 0;
                    listBusRoute.add(0, busRouteSel);
                    // With no dropdown resource set, ArrayAdapter uses simple_list_item_1 for the
                    // dropdown too, showing each BusRoute through toString.
                    ArrayAdapter<BusRoute> adapter = new ArrayAdapter<BusRoute>(SendBusActivity.this, android.R.layout.simple_list_item_1, listBusRoute);
                    spBusRoute.setAdapter(adapter);
                    // The anonymous listener needs an effectively final reference, and
                    // listBusRoute is reassigned above, so the list is copied into a final local.
                    final ArrayList<BusRoute> finalListRoute = listBusRoute;
                    spBusRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            _busRouteId = finalListRoute.get(position).busRouteId;
                            // The spinner selects index 0 once its adapter is set, so Send starts
                            // disabled and is enabled only for a real route.
                            if (_busRouteId ==0){
                                btnSend.setEnabled(false);
                            }
                            else {
                                btnSend.setEnabled(true);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BusRoute>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(SendBusActivity.this, "Error ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private  void sendSMS(){
        boolean validation = true;
        // matches("") is true only for the empty string, so a message of spaces passes validation.
        if  (etMsgBody.getText().toString().matches("")) {
            validation = false;
            etMsgBody.setError("Enter Message");
        }

        if (validation){
            progressDialog.show();
            // Posts the route id and the raw message text; the dialog stays up until either
            // callback dismisses it.
            _IAdminService.sendSMSToBus(_busRouteId,etMsgBody.getText().toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progressDialog.dismiss();
                    String msg = response.body();
                    // A null body becomes the empty string, which matches neither code and reaches
                    // the last branch.
                    if  (msg==null){
                        msg = "";
                    }
                    if (msg.equals("s"))
                    {
                        Toast.makeText(SendBusActivity.this, "Sent Successfully !", Toast.LENGTH_SHORT).show();
                    }else if (msg.equals("f"))
                    {
                        Toast.makeText(SendBusActivity.this, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                            }
                    else
                    {
                        Toast.makeText(SendBusActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(SendBusActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

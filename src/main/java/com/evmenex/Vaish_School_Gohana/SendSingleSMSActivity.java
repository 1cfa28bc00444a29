/*
 * Android screen that sends one SMS text to a required mobile number and an optional second number
 * through the admin web service, then reports the outcome. onCreate binds the views and builds the
 * service from a token-carrying client. A click on the send button runs sendSMS, which validates
 * the fields and enqueues an asynchronous call. The callback turns the server's reply into a toast
 * and a label message.
 */
package com.evmenex.Vaish_School_Gohana;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendSingleSMSActivity extends AppCompatActivity {

    EditText etMob1,etMob2,etSMSBody;
    TextView lblMsg;
    Button btnSendSMS;

    private IAdminService _IAdminService;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_single_sms);
        // Any uncaught exception on any thread ends the whole process with exit status 2,
        // replacing the default crash handling.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.exit(2);

        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // The bar stays hidden until a request is in flight; sendSMS shows it, and both callback
        // branches hide it again.
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Send SMS");
        etMob1 = (EditText) findViewById(R.id.etMob1);
        etMob2 = (EditText) findViewById(R.id.etMob2);
        etSMSBody = (EditText) findViewById(R.id.etSMSBody);
        lblMsg = (TextView) findViewById(R.id.lblMsg);
        btnSendSMS = (Button) findViewById(R.id.btnSendSMS);

        // The service is created once per activity instance and reused for every send.
        _IAdminService = ApiClient.getApiClientWithToken(this).create(IAdminService.class);
        btnSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMS();
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, so this screen is finished rather than
        // parent-navigated.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void sendSMS() {
        // Only the first mobile field and the body are required; if both are empty, only etMob1
        // gets an error, and the body is checked on a later click.
        boolean isValid=false;
        if(etMob1.getText().toString().equals("")){
            etMob1.setError("Enter Moile No.");
            isValid=false;
        } else if(etSMSBody.getText().toString().equals("")) {
            etSMSBody.setError("Enter SMS Body");
            isValid=false;
        }else{
            isValid=true;
        }

        if(isValid) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            // The second number is passed as typed, so it may be an empty string.
            _IAdminService.sendSMStoSingleNo(etMob1.getText().toString(), etMob2.getText().toString(),
                    etSMSBody.getText().toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String str = response.body();
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    // Retrofit returns a null body for unsuccessful HTTP responses; mapping it to
                    // "" keeps the equals checks below from throwing.
                    if (str == null) {
                        str = "";
                    }
                    if(!str.equals("")){
                        // The reply is compared after removeDoubleQuotes: "s" means sent, "f"
                        // means failed, and anything else is shown raw as an error.
                        if(StaticClass.removeDoubleQuotes(str).equals("s")){
                            Toast.makeText(SendSingleSMSActivity.this, "SMS Sent Successfully !",
                                    Toast.LENGTH_SHORT).show();
                            lblMsg.setText("SMS Sent Successfully !");
                        }
                        else if(StaticClass.removeDoubleQuotes(str).equals("f")){
                            Toast.makeText(SendSingleSMSActivity.this, "Failed ! Please try again.",
                                    Toast.LENGTH_SHORT).show();
                            lblMsg.setText("Failed ! Please try again.");
                        }else{
                            Toast.makeText(SendSingleSMSActivity.this, "Error : "+str,
                                    Toast.LENGTH_SHORT).show();
                            lblMsg.setText("Error : "+str);
                        }
                    }else{
                        // An empty or null body yields the bare text "Error : ".
                        Toast.makeText(SendSingleSMSActivity.this, "Error : "+str,
                                Toast.LENGTH_SHORT).show();
                        lblMsg.setText("Error : "+str);
                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Network or conversion failures only show a toast; lblMsg keeps its previous
                    // text.
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    Toast.makeText(SendSingleSMSActivity.this, "Error : onFailure",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

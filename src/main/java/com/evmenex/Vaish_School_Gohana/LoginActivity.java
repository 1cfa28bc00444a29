/*
 * Collects a mobile number for the role passed in the "userType" extra, asks the account service
 * to send an OTP for it, and opens VerifyOTPActivity when the server answers "s". One request
 * carries the number, the role, the stored entity id and the device UUID; any other answer becomes
 * a toast. LoginOptionsActivity must already have stored an entity id in MySharedPref, or no
 * request is made. On every resume, a stored role sends the user to that role's home through
 * LoginOptionsActivity.checkIsAlreadyLogin.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAccountService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private IAccountService _iAccount;
    /**
     * Role string from the starting intent; LoginOptionsActivity passes "parent", "dir" or
     * "staff". It is null if the extra is absent, and it is forwarded unchanged to the SMS call
     * and to VerifyOTPActivity.
     */
    String _userType = null;

    EditText etMobNo;
    Button btnGo;
    TextView lblMsg;
    ProgressBar _progressbar;
    ProgressDialog _progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _userType = getIntent().getStringExtra("userType");

        _progressDialog = new ProgressDialog(this);
        _progressDialog.setMessage("Please Wait....");
        // Cancelable, so the user can dismiss the spinner while the call keeps running; both
        // callbacks still dismiss it when the call ends.
        _progressDialog.setCancelable(true);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // a signed-in user is sent to the home of the role by onResume
        if (MySharedPref.getRole(this) == null) {

            // The service and views are set up only when no role is stored; otherwise they stay
            // null and onResume redirects the user instead.
            _iAccount = ApiClient.getApiClient().create(IAccountService.class);

            _progressbar = findViewById(R.id.progressBar);
            _progressbar.setVisibility(View.GONE);


            etMobNo = findViewById(R.id.etMobNo);

            btnGo = findViewById(R.id.btnGo);

            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field gets an inline error and no server call; a non-empty one is
                    // sent only when StaticClass reports a connection.
                    if ((etMobNo.getText().toString()!=null)
                            &&(!etMobNo.getText().toString().equals(""))) {
                        if(StaticClass.showToastwhenNoInternetAvailableBoolean(LoginActivity.this)) {
                            sendOTP();
                        }
                    }
                    else{
                        etMobNo.setError("Enter Mobile No.");

                    }

                }
            });

        }


    }

    // call service for send otp
    private void sendOTP() {
        // An entity id of 0 or less means LoginOptionsActivity's settings fetch has not stored
        // one, so nothing is sent and the user is told to restart.
        if (MySharedPref.getEntityId(this) > 0) {
            Call<String> _call = _iAccount.sendSMS_byMobNo(etMobNo.getText().toString(), _userType, MySharedPref.getEntityId(this), StaticClass.getUUID(this));
            _progressbar.setVisibility(View.VISIBLE);
            _progressDialog.show();
            _call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    _progressbar.setVisibility(View.GONE);
                    _progressDialog.dismiss();

                    String s = response.body();
                    // Retrofit gives a null body for a non-2xx status, so the generic error text
                    // is substituted; the comparisons below then cannot throw, and that text is
                    // what the user sees.
                    if (s == null) s = StaticClass.msgSomwthingWentWrong;
                    // Codes compare case-insensitively: "s" opens OTP verification, "AR" and "NE"
                    // get fixed toasts, and any other text is shown as it arrived.
                    if (s.equalsIgnoreCase("AR")) {
                        Toast.makeText(LoginActivity.this, "Mobile No. Already Login", Toast.LENGTH_SHORT).show();
                    } else if (s.equalsIgnoreCase("s")) {
                        Intent obj = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                        // The number is read from the field again at this point, so an edit made
                        // while the call ran is what VerifyOTPActivity receives.
                        obj.putExtra("mobile", etMobNo.getText().toString());
                        obj.putExtra("userType", _userType);
                        startActivity(obj);
                    } else if (s.equalsIgnoreCase("NE")) {
                        Toast.makeText(LoginActivity.this, "Mobile No. not Registered ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Reached when no HTTP response arrived at all, for example a network error,
                    // rather than on an error status.
                    _progressbar.setVisibility(View.GONE);
                    _progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "Something went wrong. try after some time.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "No Entity-Id Found. Please Close App and Open again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, so once a role is stored the user is sent to
        // that role's home instead of staying here.
        LoginOptionsActivity.checkIsAlreadyLogin(this);
    }

}

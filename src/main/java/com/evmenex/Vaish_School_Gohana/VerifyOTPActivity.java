/*
 * Verifies the one-time password for the mobile number passed in the starting intent. On success
 * it saves the returned access token, fetches the user's details and opens the home screen for the
 * user's role. The verify request uses a client built without a token. Once the token is stored,
 * getRoleAndRediretToHomePage builds a token client, requests the user details and stores the role
 * and entity id. Staff and dir users go to AdminHomeActivity and parent users to MainActivity;
 * server messages and failures appear as toasts.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.UserDetail;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAccountService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOTPActivity extends AppCompatActivity {

    TextView tv_resendOtp;
    EditText etOTP;
    Button btnVerify;

    ProgressDialog _progressDialog;

    String mobNo;
    private IAccountService _iAccount;
    private IAccountService _iAccountWithToken;
    String _userType=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Installs a process-wide default handler: any uncaught exception on a thread without its
        // own handler ends the process with status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.exit(2);
            }
        });

        _progressDialog=new ProgressDialog(this);
        _progressDialog.setMessage("Please Wait....");
        _progressDialog.setCancelable(true);
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        etOTP = (EditText) findViewById(R.id.etOTP);
        btnVerify = (Button) findViewById(R.id.btnOTPVerify);
        tv_resendOtp=(TextView) findViewById(R.id.tv_resendOtp);
         // Tokenless client for the verify call; getRoleAndRediretToHomePage replaces it after
         // login.
         _iAccount = ApiClient.getApiClient().create(IAccountService.class);

        Intent intent = getIntent();
        // Both extras come from the starting intent, and either is null if it was not supplied.
        mobNo = intent.getStringExtra("mobile");
        _userType=intent.getStringExtra("userType");


        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _progressDialog.show();
                // Sends the token URL, the literal "password", the mobile number, the typed OTP,
                // the user type and the entity id stored in preferences.
                _iAccount.verifyOTP_getToken
                        (ApiClient.TOKEN_URL,"password",mobNo, etOTP.getText().toString(),_userType, MySharedPref.getEntityId(VerifyOTPActivity.this))
                        .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        _progressDialog.dismiss();
                        if(response.body()==null)                        {
                            Toast.makeText(VerifyOTPActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                        }
                        else {

                            try {
                                // The callback is untyped, so the body is checked as text for the
                                // key it holds, then converted to JSON through Gson to read that
                                // key.
                                String strMessage=response.body().toString();
                                JSONObject object=new JSONObject(new Gson().toJson(response.body()));
                                // If neither key is present, the user sees nothing beyond the
                                // dismissed dialog.
                                if(strMessage.indexOf("access_token")!=-1) {
                                    String token = object.getString("access_token");
                                    MySharedPref.setToken(VerifyOTPActivity.this, token);
                                    getRoleAndRediretToHomePage();
                                }
                                else if (strMessage.indexOf("error_description") != -1){
                                    Toast.makeText(VerifyOTPActivity.this, object.getString("error_description").toString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A JSON error is only printed; the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        _progressDialog.dismiss();
                        Toast.makeText(VerifyOTPActivity.this,"error", Toast.LENGTH_SHORT).show();
                    }
                });
                    }
                });

            }




    private void getRoleAndRediretToHomePage() {
        _progressDialog.show();
          // Rebuilt after the token has been saved, replacing the tokenless client, so this call
          // and any later call through _iAccount use getApiClientWithToken.
          _iAccount = ApiClient.getApiClientWithToken(VerifyOTPActivity.this).create(IAccountService.class);
          _iAccount.getUserDetail().enqueue(new Callback<UserDetail>() {
              @Override
              public void onResponse(Call<UserDetail> call, Response<UserDetail> response) {
                  _progressDialog.dismiss();
                  UserDetail userDetail=response.body();

                  // A null body yields a null role and an entity id of 0.
                  String role=userDetail != null ? userDetail.role : null;
                  int entityId=userDetail != null ? userDetail.entityId : 0;
                  String msg= response.headers().get("msg");

                  // A missing msg header counts as success; any non-empty value is shown as an
                  // error, and nothing is stored.
                  if(msg==null){msg="";}

                  if(msg.equals("")) {

                      if (role != null) {
                          MySharedPref.setRole(VerifyOTPActivity.this, role);
                          MySharedPref.setEntityId(VerifyOTPActivity.this, entityId); //Save EntityID SharedPref

                          // Role matching ignores case; roles other than staff, dir and parent are
                          // saved but open no screen.
                          if (role.toLowerCase().equals("staff") || role.toLowerCase().equals("dir")) {
                              Intent intent = new Intent(VerifyOTPActivity.this, AdminHomeActivity.class);
                              startActivity(intent);
                          } else if (role.toLowerCase().equals("parent")) {
                              Intent intent = new Intent(VerifyOTPActivity.this, MainActivity.class);
                              startActivity(intent);
                          }
                      } else {
                          // Clears any stored role when the details carry none.
                          MySharedPref.setRole(VerifyOTPActivity.this, null);
                          Toast.makeText(VerifyOTPActivity.this, "Something Went Wrong. Please try After Some Time.", Toast.LENGTH_SHORT).show();
                      }
                  }
                  else
                  {
                      Toast.makeText(VerifyOTPActivity.this, "Error : "+msg, Toast.LENGTH_SHORT).show();
                  }
              }

              @Override
              public void onFailure(Call<UserDetail> call, Throwable t) {
                  _progressDialog.dismiss();
                  Toast.makeText(VerifyOTPActivity.this, "Error : Please try after sometime" ,Toast.LENGTH_SHORT).show();
              }
          });

    }

}

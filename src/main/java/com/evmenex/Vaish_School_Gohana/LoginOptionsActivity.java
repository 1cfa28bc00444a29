/*
 * Lets the user pick parent, director or staff login, or open the about-school screen, and fetches
 * the school's settings by the app's package name so the entity id that login needs is stored
 * first. Each creation runs getEntityDetail, which on success saves entityId and the video-gallery
 * flag in MySharedPref. A role card tapped while no entity id is stored starts another fetch
 * instead of opening LoginActivity, so the user must tap again afterwards. checkIsAlreadyLogin is
 * shared with LoginActivity and routes a stored role to its home on resume. Back must be pressed
 * twice within two seconds to leave.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Model.Setting;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAccountService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginOptionsActivity extends AppCompatActivity {
    CardView cvParents, cvDir, cvStaff, cvAboutSchool;
    IAccountService _IAccountService;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_options);

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // a signed-in user is sent to the home of the role by onResume
        if (MySharedPref.getRole(this) == null) {

            cvParents = findViewById(R.id.cvParents);
            cvDir = findViewById(R.id.cvDir);
            cvStaff = findViewById(R.id.cvStaff);
            cvAboutSchool = findViewById(R.id.cvSchool);

            // Each role card passes its role string as "userType"; LoginActivity sends it with the
            // SMS request, and checkIsAlreadyLogin later compares a stored role against "dir" and
            // "staff".
            cvParents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entity id of 0 means the startup fetch failed or has not returned yet;
                    // fetching again here keeps LoginActivity from starting without one.
                    if (MySharedPref.getEntityId(LoginOptionsActivity.this) == 0) {
                        getEntityDetail();
                    } else {
                        Intent i = new Intent(LoginOptionsActivity.this, LoginActivity.class);
                        i.putExtra("userType", "parent");
                        startActivity(i);
                    }
                }
            });

            cvDir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MySharedPref.getEntityId(LoginOptionsActivity.this) == 0) {
                        getEntityDetail();
                    } else {
                        Intent i = new Intent(LoginOptionsActivity.this, LoginActivity.class);
                        i.putExtra("userType", "dir");
                        startActivity(i);
                    }
                }
            });

            cvStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MySharedPref.getEntityId(LoginOptionsActivity.this) == 0) {
                        getEntityDetail();
                    } else {
                        Intent i = new Intent(LoginOptionsActivity.this, LoginActivity.class);
                        i.putExtra("userType", "staff");
                        startActivity(i);
                    }
                }
            });

            // The about-school screen does not depend on the entity id, so it opens directly.
            cvAboutSchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(LoginOptionsActivity.this, AboutSchoolActivity.class);
                    startActivity(i);
                }
            });
        }
        // Created outside the role check because getEntityDetail runs below even when a role is
        // already stored.
        _IAccountService = ApiClient.getApiClient().create(IAccountService.class);

        // Runs on every creation, so the entity id and video flag are refreshed on each start.
        getEntityDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkIsAlreadyLogin(this);
    }

    //a signed-in user goes to the home of the role, the same from LoginActivity
    static void checkIsAlreadyLogin(Activity activity) {
        // The stored role is lower-cased, so "DIR" or "Staff" also match. Any other non-null role,
        // "parent" included, opens MainActivity. The calling activity is not finished, so it stays
        // on the back stack.
        if (MySharedPref.getRole(activity) != null) {
            String UTyp = MySharedPref.getRole(activity).toLowerCase();

            if (UTyp.equals("dir")) {
                Intent obj = new Intent(activity, DashboardDirActivity.class);
                activity.startActivity(obj);
            } else if (UTyp.equals("staff")) {
                Intent obj = new Intent(activity, AdminHomeActivity.class);
                activity.startActivity(obj);
            } else {
                Intent obj = new Intent(activity, MainActivity.class);
                activity.startActivity(obj);
            }
        }
    }

    /**
     * A non-empty "msg" response header is treated as a server error and shown. Otherwise, a body
     * with entityId above 0 is stored together with its video-gallery flag. A null body, or an
     * entityId of 0 or less, leaves the stored values unchanged and shows a toast.
     */
    private void getEntityDetail() {
        progress.show();
        _IAccountService.getSetting_byPackageName(getApplicationContext().getPackageName()).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                progress.dismiss();
                //check if error is there
                String errMsg = response.headers().get("msg");
                // A missing header counts the same as an empty one, meaning no error, so the body
                // is used.
                if (errMsg == null) errMsg = "";
                if (!errMsg.equals("")) {
                    Toast.makeText(LoginOptionsActivity.this, "Error : " + errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Setting obj = response.body();
                    if (obj != null) {
                        if (obj.entityId > 0) {
                            MySharedPref.setEntityId(LoginOptionsActivity.this, obj.entityId);
                            MySharedPref.setShowVideoGallery(LoginOptionsActivity.this, obj.showVideoGallery);
                        } else {
                            Toast.makeText(LoginOptionsActivity.this, "Entity is Missing. Please contact to admin", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginOptionsActivity.this, "Entity is Missing. Something Went Wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                progress.dismiss();
                // Only transport failures land here; the stored entity id keeps its previous
                // value, and 0 if it was never set.
                Toast.makeText(LoginOptionsActivity.this, "Error Occured - Please Contact to admin ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // Brings up the launcher home screen as a new task, which moves the app to the
            // background, and then finishes this activity.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler uses the main thread's looper, so the reset runs on the UI thread. For
        // example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show
        // the toast twice.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

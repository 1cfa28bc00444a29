/*
 * Shows one school's description and picture. onCreate sets up the action bar, a spinner dialog
 * and the two views, then bindSchoolData fetches the record for the stored entity id through a
 * service built without a token. The request runs only when
 * StaticClass.showToastwhenNoInternetAvailableBoolean returns true; otherwise nothing is asked for
 * and the views stay as the layout left them. The response callback dismisses the dialog and then
 * either shows an error toast or fills the views.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.AboutSchool;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAboutSchoolService;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutSchoolActivity extends AppCompatActivity {

    TextView tvSchoolContent;
    ImageView ivSchoolPic;
    ProgressDialog progress;
    IAboutSchoolService _IAboutSchoolService;
    private Context _context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_school);

        // getSupportActionBar is used without a null check, so the activity's theme must provide
        // an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About School");

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        tvSchoolContent = findViewById(R.id.tvSchoolContent);
        ivSchoolPic = findViewById(R.id.ivSchoolPic);

        //opened before sign in: no token
        _IAboutSchoolService = ApiClient.getApiClient().create(IAboutSchoolService.class);

        if (StaticClass.showToastwhenNoInternetAvailableBoolean(_context)) {
            bindSchoolData();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as Back: onBackPressed runs first, then the default result from super
        // is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindSchoolData() {
        progress.show();
        _IAboutSchoolService.getSchoolData_byEntityId(MySharedPref.getEntityId(_context)).enqueue(new Callback<AboutSchool>() {
            @Override
            public void onResponse(Call<AboutSchool> call, Response<AboutSchool> response) {
                progress.dismiss();
                // A non-empty "msg" header is treated as a server error: its text is shown and the
                // body is ignored. A missing header counts as empty.
                String errMsg = response.headers().get("msg");
                if (errMsg == null) errMsg = "";
                if (!errMsg.equals("")) {
                    Toast.makeText(_context, "Error : " + errMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                AboutSchool model = response.body();
                // A null body ends with the no-record toast and leaves both views untouched.
                if (model == null) {
                    Toast.makeText(_context, StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                    return;
                }
                tvSchoolContent.setText(model.schoolContent);
                // The picture is loaded only for a non-null, non-empty path. Picasso shows the
                // progress_animation drawable until the image arrives; otherwise the image view
                // keeps what the layout gives it.
                if (model.schoolPic != null && !model.schoolPic.equals("")) {
                    Picasso.with(_context).load(model.schoolPic).placeholder(R.drawable.progress_animation).into(ivSchoolPic);
                }
            }

            @Override
            public void onFailure(Call<AboutSchool> call, Throwable t) {
                progress.dismiss();
                // Retrofit calls this for network errors and for replies it cannot convert. The
                // dialog must be dismissed on this path too, or it would stay on screen.
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Shows each student's result for one test in one class and division. onCreate reads examHeaderId,
 * classId and division from the launching intent, where missing ints default to 0, and passes them
 * to bindStudent. bindStudent fetches the students and fills the recycler view. A "msg" response
 * header, when present, is taken as an error text and shown instead of the list.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.SearchTestDetailAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Student;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.ITestService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestDetailShowActivity extends AppCompatActivity {

    int _examHeaderId,_classId;
    String _division;

    private ITestService _ITestService;
    private Context _context = this;
    ProgressDialog progress;

    RecyclerView _rvTestDetail;

    ArrayList<Student> _listStu = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail_show);

        _rvTestDetail=(RecyclerView) findViewById(R.id.rvTestDetail);
        progress=new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // No toolbar is set in this activity, so these calls use the action bar from the theme.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Test Detail");

        _ITestService=ApiClient.getApiClientWithToken(_context).create(ITestService.class);

        _examHeaderId=getIntent().getIntExtra("examHeaderId",0);
        _classId=getIntent().getIntExtra("classId",0);
        // getStringExtra returns null when the extra is absent, and that value is passed to the
        // request as it is.
        _division=getIntent().getStringExtra("division");
        bindStudent(_examHeaderId,_classId,_division);

    }

    private void bindStudent(int examHeaderId,int classId,String division){
        progress.show();

        _ITestService.getStuDetail_for_test_byMultiparam(examHeaderId,classId,division).enqueue(new Callback<ArrayList<Student>>() {

            @Override
            public void onResponse(Call<ArrayList<Student>> call, Response<ArrayList<Student>> response) {
                progress.dismiss();
                _listStu = response.body();
                // The "msg" header takes priority. Without it, a non-null body gives "" and the
                // list is shown, while a null body gives the generic message. For example, if the
                // header is "No record", that text is toasted even when a body arrived.
                String result=response.headers().get("msg");
                if(result==null)
                    result=response.body()==null ? StaticClass.msgSomwthingWentWrong : "";
                if(result.equalsIgnoreCase(""))
                {//success
                    SearchTestDetailAdapter searchStuadapter = new SearchTestDetailAdapter(_context,_listStu);
                    _rvTestDetail.setLayoutManager(new LinearLayoutManager(_context));
                    _rvTestDetail.setAdapter(searchStuadapter);
                }
                else
                {
                    Toast.makeText(_context,result,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<Student>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


}

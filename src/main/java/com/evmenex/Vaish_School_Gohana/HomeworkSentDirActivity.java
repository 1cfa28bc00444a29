/*
 * Shows the homework entries from the director's dashboard report for one date and lets them be
 * deleted. The date arrives in the "selectedDT" intent extra and is sent to getDashboardRpt; on
 * success, the report's listHomework fills a vertical list. The public deleteHomework_byId asks
 * for confirmation before calling the delete endpoint. On an "s" reply it reloads the report, so
 * the list reflects the deletion. Both requests share one spinner, which is shown before each call
 * and dismissed in every callback.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.HomeworkSentAdapter;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.DirDashboard;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IReportService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeworkSentDirActivity extends AppCompatActivity {
    RecyclerView rvHomework;
    ProgressDialog progress;

    String selectDT;
    /**
     * The field holds the activity itself, so the inner callbacks can use it as a Context.
     */
    private final Context _context = this;
    private IReportService _IReportService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_sent_dir);

        rvHomework = (RecyclerView) findViewById(R.id.rvHomework);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The activity's theme must supply an action bar, because getSupportActionBar is used here
        // without setting a toolbar first.
        getSupportActionBar().setTitle("Sent Homework");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        _IReportService = ApiClient.getApiClientWithToken(_context).create(IReportService.class);
        // This is null if the launching intent lacks the extra, and it is sent to the request as
        // it is.
        selectDT = getIntent().getStringExtra("selectedDT");

        getDashboardDetail();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void getDashboardDetail() {
        progress.show();
        Call<DirDashboard> call = _IReportService.getDashboardRpt(selectDT);
        call.enqueue(new Callback<DirDashboard>() {
            @Override
            public void onResponse(Call<DirDashboard> call, Response<DirDashboard> response) {
                progress.dismiss();

                TextView tvAttNotSent = (TextView) findViewById(R.id.tvAttNotSent);
                TextView tvHomeworkNotSent = (TextView) findViewById(R.id.tvHomeworkNotSent);
                // An error message comes in the "msg" response header. With no header, a null body
                // becomes the shared error message and a present body becomes "". Only "" leads on
                // to the list: for example, no header with a body shows the list, while a header
                // of "No data" shows nothing.
                String msg = response.headers().get("msg");
                if (msg == null) msg = response.body() == null ? StaticClass.msgSomwthingWentWrong : "";
                if (msg.equalsIgnoreCase("")) {

                    DirDashboard dashboardDetail = response.body();
                    // A missing notMarkedAttendance becomes "", and "" then becomes "All Marked",
                    // so the field is neither null nor empty after these two lines.
                    if (dashboardDetail.notMarkedAttendance == null) dashboardDetail.notMarkedAttendance = "";
                    if (dashboardDetail.notMarkedAttendance.equalsIgnoreCase("")) dashboardDetail.notMarkedAttendance = "All Marked";

                    // Each load builds a new adapter, so a reload after a delete replaces the
                    // whole list.
                    HomeworkSentAdapter homeworkSentAdapter = new HomeworkSentAdapter(_context, dashboardDetail.listHomework);
                    rvHomework.setLayoutManager(new LinearLayoutManager(_context));
                    rvHomework.setAdapter(homeworkSentAdapter);
                }
            }

            @Override
            public void onFailure(Call<DirDashboard> call, Throwable t) {
                // On failure only the spinner is closed, and the list keeps whatever it showed
                // before.
                progress.dismiss();
            }
        });

    }


    /**
     * Nothing is sent until the positive button is tapped; the negative button just closes the
     * dialog. homeworkId is final so the inner listener can read it.
     */
    public void deleteHomework_byId(final int homeworkId) {

        new AlertDialog.Builder(HomeworkSentDirActivity.this).setTitle("Confirm ?")
                .setMessage("Do you really want to delete ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        progress.show();
                        Call<String> call = _IReportService.deleteHomework_byId(homeworkId);
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                progress.dismiss();
                                String result = response.body();
                                // A null body is treated as "" and so reaches the final branch.
                                if (result == null) result = "";

                                // "s" means success and "f" means failure, with case ignored; any
                                // other text is shown as the toast.
                                if (result.equalsIgnoreCase("s")) {
                                    Toast.makeText(_context, "Deleted Successfully !", Toast.LENGTH_SHORT).show();
                                    // Reloading removes the deleted row and shows the spinner
                                    // again for the second request.
                                    getDashboardDetail();

                                } else if (result.equalsIgnoreCase("f"))
                                    Toast.makeText(_context, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(_context, result, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                progress.dismiss();
                                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();

    }
}

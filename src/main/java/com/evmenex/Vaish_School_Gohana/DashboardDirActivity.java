/*
 * Runs a date-driven dashboard screen: it loads attendance totals and a dashboard report for one
 * chosen date from a report service. The report holds pending attendance, pending homework,
 * circulars and sent homework. The user can open per-status attendance lists, delete circulars or
 * homework, and move to other screens. The chosen date is kept in pickerYear, pickerMonth and
 * pickerDay, which start at today and change only through the date picker; each request or
 * navigation rebuilds selectDT from them as year-month-day. Data loads once in onCreate and again
 * on each Search tap, so picking a date alone does not refresh the screen. The two public delete
 * methods ask for confirmation, call the service and, on success, fetch the dashboard report
 * again.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.AdminCircularAdapter;
import com.evmenex.Vaish_School_Gohana.Adapter.HomeworkSentAdapter;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.AttendanceReport;
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.Model.DirDashboard;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IReportService;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardDirActivity extends AppCompatActivity {

    private Context _context = this;
    LinearLayout llAttTotal,llAttNotMarked,llHomeworkNotSent,ll_homework_sent,llPresent,llAbsent,llLeave,llUnMarked;
    EditText etDatePicker;
    RecyclerView _rvCircular,rvHomework;
    private IReportService _IReportService;
    Button btnShowTest,btnSearch;
    /**
     * Server-format date string, year-month-day without zero padding; rebuilt from the picker
     * fields before each request or intent, and otherwise holds whatever value was built last.
     */
    String selectDT=null;
    /**
     * pickerMonth uses the zero-based Calendar month, so every string built from it adds 1; all
     * three are overwritten with today's date in onCreate before first use.
     */
    int pickerYear = 0, pickerMonth = 0, pickerDay = 0;

    ProgressDialog progress;
    /**
     * Circulars from the latest successful dashboard load; deleteCircular_byMultiplaram indexes
     * this list by position, so positions must match the list currently shown in the circular
     * RecyclerView.
     */
    ArrayList<Circular> _listCircular=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_dir);

        // One dialog is shared by the dashboard load and both deletes; each of those paths
        // dismisses it in both onResponse and onFailure. It can also be cancelled by the user
        // because it is cancelable.
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The service is built from the token-carrying client, so every call below goes out with
        // the stored login token.
        _IReportService = ApiClient.getApiClientWithToken(_context).create(IReportService.class);

        getSupportActionBar().setTitle("View Dashboard");

        Button btnSentHomework = findViewById(R.id.btnSentHomework);
        btnShowTest = findViewById(R.id.btnShowTest);
        _rvCircular = findViewById(R.id.rvCircular);
        rvHomework = findViewById(R.id.rvHomework);

        llAttNotMarked = findViewById(R.id.llAttNotMarked);
        llAttTotal = findViewById(R.id.llAttTotal);

        llHomeworkNotSent  = findViewById(R.id.llHomeworkNotSent);
        ll_homework_sent  = findViewById(R.id.ll_homework_sent);

        llPresent = findViewById(R.id.llPresent);
        llAbsent = findViewById(R.id.llAbsent);
        llLeave = findViewById(R.id.llLeave);
        llUnMarked = findViewById(R.id.llUnMarked);

        llHomeworkNotSent   = findViewById(R.id.llHomeworkNotSent);

        //if role is staff then hide attendance and homework block
        if(MySharedPref.getRole(_context).equalsIgnoreCase("staff")) {
            llHomeworkNotSent.setVisibility(View.GONE);

            llAttTotal.setVisibility(View.GONE);
            llAttNotMarked.setVisibility(View.GONE);

            btnSentHomework.setVisibility(View.GONE);
        }
        else {
            // Non-staff roles keep the attendance and pending-homework blocks and instead lose the
            // sent-homework list.
            ll_homework_sent.setVisibility(View.GONE);
        }


        btnSentHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the date from the picker fields at click time, so a date picked without
                // pressing Search is still passed on; for example, month index 8 and day 3 give
                // "...-9-3".
                selectDT = Integer.toString(pickerYear) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerDay);
                //open window to sent homework
                Intent intent = new Intent(_context,HomeworkSentDirActivity.class);
                intent.putExtra("selectedDT",selectDT);
                startActivity(intent);
            }
        });

        btnShowTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_context,TestHeaderShowActivity.class);
                startActivity(intent);
            }
        });



        //-->for DatePickerDialog-------------
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is why each formatted string below adds 1 to
        // pickerMonth.
        pickerMonth = c.get(Calendar.MONTH);
        pickerYear = c.get(Calendar.YEAR);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        etDatePicker = findViewById(R.id.etDatePicker);
        btnSearch = findViewById(R.id.btnSearch);

        // The field shows day-month-year, while requests use year-month-day; the two orders are
        // built separately and must be kept apart.
        etDatePicker.setText(Integer.toString(pickerDay) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerYear));

        etDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current field values and, on confirm, only updates the
                // text and fields; no data is fetched until Search is tapped.
                DatePickerFragmentDialog.newInstance(new DatePickerFragmentDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerFragmentDialog view, int year,int month,int dayOfMonth) {
                        etDatePicker.setText(Integer.toString(dayOfMonth) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(year));
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = dayOfMonth;
                    }
                }, pickerYear, pickerMonth,pickerDay).show(getSupportFragmentManager(), "tag");
            }
        });

        //----------------------DatePickerDialog

        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search reloads both the dashboard report and the attendance totals for the
                // currently picked date.
                getDashboardDetail();
                getTotalAttendCountReport();
            }
        });

        // Initial load for today's date; both calls are asynchronous, so their results can arrive
        // in either order.
        getTotalAttendCountReport();

        getDashboardDetail();


        bindAttCount_clickEvent();


    }

    /**
     * Wires the four attendance-count tiles so each opens the per-status student list for the
     * picked date; the status codes sent are "P", "A", "L" and "UM".
     */
    private void bindAttCount_clickEvent() {
        //present
        llPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDT = Integer.toString(pickerYear) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerDay);
                Intent intent = new Intent(_context, ViewAttendanceStuByAttStatusActivity.class);
                intent.putExtra("selectDT",selectDT);
                intent.putExtra("attStatus","P");
                startActivity(intent);
            }
        });

        //absent
        llAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDT = Integer.toString(pickerYear) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerDay);
                Intent intent = new Intent(_context, ViewAttendanceStuByAttStatusActivity.class);
                intent.putExtra("selectDT",selectDT);
                intent.putExtra("attStatus","A");
                startActivity(intent);
            }
        });

        //leave
        llLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDT = Integer.toString(pickerYear) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerDay);
                Intent intent = new Intent(_context, ViewAttendanceStuByAttStatusActivity.class);
                intent.putExtra("selectDT",selectDT);
                intent.putExtra("attStatus","L");
                startActivity(intent);
            }
        });

        //unmarked
        llUnMarked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDT = Integer.toString(pickerYear) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerDay);
                Intent intent = new Intent(_context, ViewAttendanceStuByAttStatusActivity.class);
                intent.putExtra("selectDT",selectDT);
                intent.putExtra("attStatus","UM");
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches present, absent, leave, unmarked and total student counts for the picked date and
     * writes them into the count TextViews. No progress dialog is shown for this call.
     */
    private void getTotalAttendCountReport() {
        selectDT = Integer.toString(pickerYear) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerDay);
        _IReportService.getTotalAttendanceCount(selectDT).enqueue(new Callback<AttendanceReport>() {
            @Override
            public void onResponse(Call<AttendanceReport> call, Response<AttendanceReport> response) {

                String msg = response.headers().get("msg");
                // A missing "msg" header counts as success only when a body arrived; with no body
                // it becomes the generic error text. For example, a null header plus a null body
                // yields a non-empty msg, so nothing is drawn. Any non-empty msg leaves the counts
                // unchanged and shows no message.
                if(msg==null) msg = response.body() == null ? StaticClass.msgSomwthingWentWrong : "";

                //an empty "msg" header means success
                if (msg.equalsIgnoreCase("")) {
                    // The new instance is replaced at once by the response body; the counts come
                    // entirely from the server model.
                    AttendanceReport model=new AttendanceReport();
                    model=response.body();

                    TextView tvPresent=findViewById(R.id.tvPresent);
                    TextView tvTotalStu=findViewById(R.id.tvTotalStu);
                    TextView tvAbsent=findViewById(R.id.tvAbsent);
                    TextView tvLeave=findViewById(R.id.tvLeave);
                    TextView tvUnmarked=findViewById(R.id.tvUnmarked);

                    // Counts are ints, so they are converted to strings; passing an int to setText
                    // would be read as a resource id.
                    tvPresent.setText(Integer.toString(model.present));
                    tvTotalStu.setText(Integer.toString(model.totalStu));
                    tvAbsent.setText(Integer.toString(model.absent));
                    tvLeave.setText(Integer.toString(model.leave));
                    tvUnmarked.setText(Integer.toString(model.unMarked));


                }

            }

            @Override
            public void onFailure(Call<AttendanceReport> call, Throwable t) {
                // Only transport failures reach here; server-side errors carried in the header are
                // handled silently in onResponse.
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Fetches the dashboard report for the picked date and rebuilds both lists; it also runs after
     * each successful delete.
     */
    private void getDashboardDetail() {
        selectDT = Integer.toString(pickerYear) + "-" + Integer.toString(pickerMonth + 1) + "-" + Integer.toString(pickerDay);
        // Shown before the call; dismissed as the first step of both callbacks.
        progress.show();
        _IReportService.getDashboardRpt(selectDT).enqueue(new Callback<DirDashboard>() {
            @Override
            public void onResponse(Call<DirDashboard> call, Response<DirDashboard> response) {

                progress.dismiss();
                TextView tvAttNotSent = findViewById(R.id.tvAttNotSent);
                TextView tvHomeworkNotSent = findViewById(R.id.tvHomeworkNotSent);
                String msg = response.headers().get("msg");
                // Same success rule as the attendance call: only an empty msg, from the header or
                // derived from a present body, fills the views.
                if (msg == null) msg = response.body() == null ? StaticClass.msgSomwthingWentWrong : "";

                //an empty "msg" header means success
                if (msg.equalsIgnoreCase("")) {
                    DirDashboard model = response.body();
                    if (model.notMarkedAttendance == null) model.notMarkedAttendance = "";

                    // A null or empty pending-attendance text is shown as "All Marked"; the null
                    // is first turned into "" so the empty check cannot throw.
                    if (model.notMarkedAttendance.equalsIgnoreCase("")) model.notMarkedAttendance = "All Marked";

                    // Kept so a later circular delete can look up the sender, role and message
                    // text by adapter position.
                    _listCircular = model.listCircular;


                    tvAttNotSent.setText(model.notMarkedAttendance);
                    tvHomeworkNotSent.setText(model.notSentHomework);

                    // New adapters and layout managers are built on every load, replacing the
                    // previous lists fully rather than updating them.
                    AdminCircularAdapter adapter = new AdminCircularAdapter(_context, model.listCircular);
                    _rvCircular.setLayoutManager(new LinearLayoutManager(_context));
                    _rvCircular.setAdapter(adapter);


                    HomeworkSentAdapter adapter2 = new HomeworkSentAdapter(_context, model.listHomework);
                    rvHomework.setLayoutManager(new LinearLayoutManager(_context));
                    rvHomework.setAdapter(adapter2);

                }

            }

            @Override
            public void onFailure(Call<DirDashboard> call, Throwable t) {
                // The failure path only hides the dialog; no message is shown and the old lists
                // stay on screen.
                progress.dismiss();
            }
        });
    }

    //--**********************************Delete return from adapter
    public void deleteCircular_byMultiplaram(final int position) {
        // Deletes the circular at a list position after a Yes/No confirmation; No dismisses the
        // dialog and does nothing else.
        new AlertDialog.Builder(this)
                .setTitle("Confirm ?")
                .setMessage("Do you really want to delete ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //delete operation here
                        progress.show();
                        // The circular is identified by sender id, role, message text and the date
                        // in selectDT, not by a single id; selectDT holds the last date built,
                        // which can differ from the field if a new date was picked without
                        // pressing Search.
                        _IReportService.deleteCircular_byMultiparam(_listCircular.get(position).senderId,_listCircular.get(position).role , _listCircular.get(position).sms_detail,selectDT).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {

                               progress.dismiss();
                                String msg = response.body();
                                if(msg==null) msg="";

                                //"s" = success, "f" = failure, anything else is shown as is
                                if (msg.equalsIgnoreCase("s")){
                                    Toast.makeText(_context, "Deleted Successfully !", Toast.LENGTH_SHORT).show();
                                    // A successful delete triggers a full dashboard reload, so
                                    // _listCircular and both adapters are rebuilt and positions
                                    // stay consistent with the server.
                                    getDashboardDetail();

                                }else if (msg.equalsIgnoreCase("f")){
                                    Toast.makeText(_context, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                progress.dismiss();
                                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();

                            }

                        });

                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }


    /**
     * Deletes one homework entry by its id after the same Yes/No confirmation used for circulars.
     */
    public void deleteHomework_byId(final int Homework_id) {
        new AlertDialog.Builder(this)
                .setTitle("Confirm ?")
                .setMessage("Do you really want to delete ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //delete operation here
                        progress.show();
                        // The server answers with a plain string: "s" or "f" select fixed
                        // messages, any other text is shown directly, and a null body becomes ""
                        // and shows an empty toast.
                        _IReportService.deleteHomework_byId(Homework_id).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {

                                progress.dismiss();
                                String msg = response.body();
                                if(msg==null) msg="";

                                //"s" = success, "f" = failure, anything else is shown as is
                                if (msg.equalsIgnoreCase("s")){
                                    Toast.makeText(_context, "Deleted Successfully !", Toast.LENGTH_SHORT).show();
                                    // The reload refreshes the homework list, which comes from the
                                    // dashboard report, not from the attendance totals.
                                    getDashboardDetail();

                                }else if (msg.equalsIgnoreCase("f")){
                                    Toast.makeText(_context, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                progress.dismiss();
                                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();

                            }

                        });

                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }
//--**********************************Delete return from adapter

    //for menu---------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflating the menu
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    //Handling the menu item click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_logout) {
            // Logging out clears the stored token, mobile number and role; the role is read again
            // in onCreate of later screens, such as this one.
            MySharedPref.setToken(_context,null);
            MySharedPref.setMobNo(_context,null);
            MySharedPref.setRole(_context,null);

            Intent i1=new Intent(_context,LoginOptionsActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
            // cannot return to this dashboard; finish also ends this activity directly.
            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i1);
            finish();


        } else if(item.getItemId() == R.id.menu_CheckForUpdate){//update start
            final String appPackageName = getPackageName();
            try {
                // Tries the store app's page for this package first; if no app handles the market
                // URI, the catch opens the same page in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        }else if(item.getItemId() == R.id.menu_SwitchView){
            // Opens the admin home screen on top of this one without finishing it, so Back returns
            // here.
            Intent i1=new Intent(_context,AdminHomeActivity.class);
            startActivity(i1);
        }

        else if(item.getItemId() == R.id.menu_parentsView){
            // Opens the parents' main screen, also stacked on top of this activity.
            Intent i1=new Intent(_context,MainActivity.class);
            startActivity(i1);
        }


        // Every item, handled or not, falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}

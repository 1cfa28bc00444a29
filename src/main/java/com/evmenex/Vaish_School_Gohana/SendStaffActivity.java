/*
 * Lets a user pick staff members and send them one text message through the admin web service.
 * Loading runs as a chain of asynchronous calls: the designation list fills a spinner, each
 * spinner choice fetches matching staff, and that staff list is drawn as a table of checkbox rows
 * under a header row. The search box filters the fetched list by name and redraws the table. The
 * send button posts the shown rows whose checkbox is ticked. Both staff lists hold the same Staff
 * objects, so selection flags live on those objects rather than in the views.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Staff;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendStaffActivity extends AppCompatActivity {
    ProgressDialog progress;
    /**
     * Rows of this table line up with _listStaff shifted by one: child 0 is the header row and
     * child i+1 shows _listStaff item i.
     */
    TableLayout tblStu;
    /**
     * Reused for each data row built in addDataOfStaff, so it ends up holding the last row built.
     */
    TableRow tr;
    Spinner spDesignation;
    IAdminService _IAdminService;
    ImageButton btnSend;
    ArrayList<String> _listDesignation;
    /**
     * Staff currently shown in the table, in row order; either the full fetched list or a
     * name-filtered subset built by searchStaffByName.
     */
    ArrayList<Staff> _listStaff;
    /**
     * Null asks the server for staff of every designation; it is set to null when "Select All"
     * (spinner position 0) is chosen.
     */
    String _designation;
    /**
     * Unfiltered result of the latest staff fetch and the source for name searches; it stays null
     * until a fetch returns a non-null body.
     */
    ArrayList<Staff> _listAllStaff;
    EditText etSearch;
    EditText etMsg;
    RelativeLayout rlMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_staff);

        //for show please wait like progress dialog
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        // Because the dialog is cancelable, the user can dismiss the spinner before a request
        // finishes; the callbacks still run and dismiss it again.
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // In production builds, any uncaught exception on any thread ends the process with exit
        // status 2.
        if (StaticClass.isProduction)
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    System.exit(2);
                }
            });

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Send to Staff");

        tblStu = (TableLayout) findViewById(R.id.tblStu);
        spDesignation = (Spinner) findViewById(R.id.spDesignation);
        // Every request below goes through this client, which is built with the stored token.
        _IAdminService = ApiClient.getApiClientWithToken(this).create(IAdminService.class);
        btnSend = (ImageButton) findViewById(R.id.imgBtnSend);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etMsg = (EditText) findViewById(R.id.etMsg);
        rlMsg = (RelativeLayout) findViewById(R.id.rlMsg);

        // Starts the load chain; staff are fetched only after designations arrive and a spinner
        // item is selected.
        bindDesignation();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, and each run rebuilds the whole table from the filtered
                // list.
                searchStaffByName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsgToStaff();

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns to the previous screen, then passes back the result of the super call.
        onBackPressed();
        return super.onSupportNavigateUp();

    }

    /**
     * Gathers ticked staff from the shown list only, so staff hidden by a name search are never
     * sent, whatever their flag.
     */
    private void sendMsgToStaff() {
        final ArrayList<Staff> list = new ArrayList<Staff>();
        if (_listStaff != null) {
            for (Staff item : _listStaff) {
                if (item.isSelected)
                    list.add(item);
            }
        }

        boolean bln = true;
        // matches("") is true only for an empty string, so a message made only of spaces passes
        // this check.
        if (etMsg.getText().toString().matches("")) {
            Toast.makeText(this, "Enter Message ", Toast.LENGTH_SHORT).show();
            bln = false;
        } else if (list.size() == 0) {
            Toast.makeText(this, "Select Staff", Toast.LENGTH_SHORT).show();
            bln = false;
        }

        if (bln) {

            progress.show();

            // Sends the selected Staff objects and the message text; the reply is a short status
            // string.
            _IAdminService.sendMessageToStaff(list, etMsg.getText().toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    progress.dismiss();
                    String result = response.body();
                    // A missing body becomes "" so the comparisons below cannot fail on null; that
                    // case falls to the last branch and shows an empty toast.
                    result = result == null ? "" : result;
                    result = StaticClass.removeDoubleQuotes(result);

                    // "s" means success and clears the message box; the staff selection is kept
                    // for another send.
                    if (result.equals("s")) {
                        Toast.makeText(SendStaffActivity.this, "Message Sent Successfully ! ", Toast.LENGTH_SHORT).show();
                        etMsg.setText("");
                    } else if (result.equals("f")) {
                        Toast.makeText(SendStaffActivity.this, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other reply text is shown to the user unchanged.
                        Toast.makeText(SendStaffActivity.this, result, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progress.dismiss();
                    Toast.makeText(SendStaffActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Loads the designation names for the spinner; the server returns them as Staff objects, and
     * only their designation field is read.
     */
    private void bindDesignation() {

        progress.show();
        _IAdminService.getDesignation().enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {
                progress.dismiss();
                ArrayList<Staff> list = response.body();
                if (list == null) list = new ArrayList<>();

                _listDesignation = new ArrayList<>();
                for (Staff item : list) {
                    _listDesignation.add(item.designation);
                }
                // An empty list is reported as an error when the body was null, and as "no
                // records" when the server returned an empty list.
                if (_listDesignation.size() == 0) {
                    Toast.makeText(SendStaffActivity.this, response.body() == null ? StaticClass.msgSomwthingWentWrong : StaticClass.msgNoRecordFound, Toast.LENGTH_SHORT).show();
                } else {
                    // Putting "Select All" at index 0 shifts every designation down by one, so
                    // spinner position p names _listDesignation entry p, and index 0 clears the
                    // filter.
                    _listDesignation.add(0, "Select All");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SendStaffActivity.this, android.R.layout.simple_spinner_item, _listDesignation);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spDesignation.setAdapter(adapter);

                    // Android spinners usually report their initial selection once laid out, so
                    // index 0 loads all staff without any user action.
                    spDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            _designation = _listDesignation.get(position);
                            // For example, position 0 ("Select All") gives null, and position 2
                            // gives the second designation from the server.
                            _designation = position == 0 ? null : _designation;
                            getStaff_byDesignation();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendStaffActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Fetches staff for _designation and redraws the table; each spinner change replaces both
     * lists and resets selection, and text already in the search box is not reapplied.
     */
    private void getStaff_byDesignation() {
        progress.show();
        _IAdminService.getStaff_byDesignation(_designation).enqueue(new Callback<ArrayList<Staff>>() {
            @Override
            public void onResponse(Call<ArrayList<Staff>> call, Response<ArrayList<Staff>> response) {
                progress.dismiss();
                // Both fields point at the same list object, so until a search runs, _listStaff
                // and _listAllStaff are one list.
                _listStaff = response.body();
                _listAllStaff = response.body();

                // A null body gives an empty shown list but leaves _listAllStaff null, which makes
                // later searches do nothing.
                if (_listStaff == null) {
                    _listStaff = new ArrayList<>();
                }
                if (_listStaff.size() == 0) {
                    Toast.makeText(SendStaffActivity.this, "No Record Added", Toast.LENGTH_SHORT).show();
                    // The send button stays disabled while nothing is listed and is enabled again
                    // on the next non-empty fetch; name searches never change it.
                    btnSend.setEnabled(false);
                    tblStu.removeAllViews();
                } else {
                    btnSend.setEnabled(true);
                    addHeaders();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Staff>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendStaffActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Clears the table and rebuilds it from _listStaff: first a header row whose checkbox ticks or
     * unticks every row, then one row per staff member. Runs after every fetch and every search
     * keystroke.
     */
    public void addHeaders() {

        tblStu.removeAllViews();
        //----------- Header Row---------
        TableRow row = new TableRow(this);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final CheckBox chkBody = new CheckBox(this);
        // Starts ticked to match addDataOfStaff, which marks every row selected.
        chkBody.setChecked(true);
        row.addView(chkBody);

        chkBody.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton view,
                                         boolean isChecked) {

                // Walks every table row; row i > 0 holds _listStaff item i - 1, so the flag and
                // the box are set together. Changing a row's box also fires that row's own
                // listener, which writes the same value.
                for (int i = 0; i < tblStu.getChildCount(); i++) {
                    TableRow tr;

                    View v = tblStu.getChildAt(i);
                    if (v != null && v instanceof TableRow) {
                        tr = (TableRow) v;
                        for (int j = 0; j < tr.getChildCount(); j++) {

                            View v1 = tr.getChildAt(j);
                            if (v1 != null && v1 instanceof CheckBox) {
                                CheckBox chk = (CheckBox) v1;
                                // Skips row 0, the header itself.
                                if (i > 0) {
                                    boolean isChk = chkBody.isChecked();
                                    _listStaff.get(i - 1).isSelected = isChk;
                                    chk.setChecked(isChk);
                                }
                            }
                        }
                    }
                }
            }
        });

        TextView tv = new TextView(this);
        tv.setText("Name");
        tv.setTextColor(Color.GRAY);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setPadding(5, 5, 5, 0);
        tv.setTypeface(android.graphics.Typeface.DEFAULT, Typeface.BOLD);
        row.addView(tv);


        TextView tvm = new TextView(this);
        tvm.setText("Mobile");
        tvm.setTextColor(Color.GRAY);
        tvm.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvm.setPadding(5, 5, 5, 0);
        tvm.setTypeface(android.graphics.Typeface.DEFAULT, Typeface.BOLD);
        row.addView(tvm);

        TextView tvd = new TextView(this);
        tvd.setText("Designation");
        tvd.setTextColor(Color.GRAY);
        tvd.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvd.setPadding(5, 5, 5, 0);
        tvd.setTypeface(android.graphics.Typeface.DEFAULT, Typeface.BOLD);
        row.addView(tvd);

        // The header is added first so that data rows start at child index 1.
        tblStu.addView(row, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addDataOfStaff();
    }

    /**
     * Appends one row per shown staff member and resets each of them to selected, so a redraw
     * after a search ticks all visible rows again.
     */
    public void addDataOfStaff() {

        for (int i = 0; i < _listStaff.size(); i++) {
            _listStaff.get(i).isSelected = true;
            final Staff entity = _listStaff.get(i);
            tr = new TableRow(this);
            tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            final CheckBox chkBody = new CheckBox(this);
            chkBody.setId(i);
            // The tag stores the list index, which the listener reads back to find the Staff to
            // update; for example, the third row gets tag 2 and updates _listStaff item 2.
            chkBody.setTag(i);
            chkBody.setChecked(true);
            tr.addView(chkBody);

            chkBody.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The index refers to _listStaff as it was when this row was built; every
                    // redraw rebuilds all rows, so the two stay in step.
                    int position = Integer.parseInt(chkBody.getTag().toString());
                    _listStaff.get(position).isSelected = isChecked;

                }
            });

            TextView tvn = new TextView(this);
            tvn.setText(entity.name);
            tvn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            tvn.setPadding(5, 5, 5, 5);
            tr.addView(tvn);

            TextView tvm = new TextView(this);
            tvm.setText(entity.contactNo);
            tvm.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            tvm.setPadding(5, 5, 5, 5);
            tr.addView(tvm);

            TextView tvd = new TextView(this);
            tvd.setText(entity.designation);
            tvd.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            tvd.setPadding(5, 5, 5, 5);
            tr.addView(tvd);

            tblStu.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Filters the full fetched list by a case-insensitive substring of the name and redraws the
     * table. An empty query matches everyone, and "ra" keeps both "Ravi" and "Sara".
     */
    private void searchStaffByName(String q) {
        // staff not loaded yet
        if (_listAllStaff == null)
            return;
        _listStaff = new ArrayList<>();
        for (Staff item : _listAllStaff) {
            if (item.name.toLowerCase().contains(q.toLowerCase()))
                _listStaff.add(item);
        }
        // Redraws even when nothing matches, leaving only the header row; a send then shows
        // "Select Staff".
        addHeaders();
    }
}

/*
 * Admin home screen: a ListView of fixed menu labels where tapping a label opens the matching
 * screen, plus an options menu and a double back press to leave the app. The label and its target
 * come from two parallel arrays read at the same list position. The options menu uses
 * MainActivity.logoutOrUpdate for logout and the update check, so both home screens handle those
 * items the same way.
 */
package com.evmenex.Vaish_School_Gohana;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;


public class AdminHomeActivity extends AppCompatActivity {

    private Context _context = this;
    ListView lvAdminMenu;

    //one entry per admin screen; names and screens in the same order
    String[] _menuNames = {
            "Dashboard",
            "Send Attendance",
            "Send Homework",
            "Send Homework Incomplete",
            "Send Indiscipline",
            "Send Test Marks",
            "Show Test",
            "Send Circular",
            "Send Circular with Picture",
            "Send Message to Staff",
            "Staff Notification",
            "Add Staff",
            "View Students",
            "Assign Bus Route",
            "Send Bus Message",
            "Send Single SMS",
            "Add Image Gallery"
    };
    /**
     * Both arrays hold 17 entries. A label added without its class here would make a tap on it
     * throw ArrayIndexOutOfBoundsException.
     */
    Class<?>[] _menuScreens = {
            DashboardDirActivity.class,
            SendAttendanceActivity.class,
            SendHomeworkActivity.class,
            SendHomeworkIncompleteActivity.class,
            SendIndeciplineActivity.class,
            SendTestActivity.class,
            TestHeaderShowActivity.class,
            SendCircularActivity.class,
            SendImpCircularActivity.class,
            SendStaffActivity.class,
            DirectorMsgToStaffActivity.class,
            AddStaffActivity.class,
            ViewStudentActivity.class,
            AssignBusRouteActivity.class,
            SendBusActivity.class,
            SendSingleSMSActivity.class,
            AddImgGalleryActivity.class
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);

        getSupportActionBar().setTitle("Home");

        lvAdminMenu = findViewById(R.id.lvAdminMenu);
        // The built-in single-line item layout shows each label as plain text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_list_item_1, _menuNames);
        lvAdminMenu.setAdapter(adapter);
        lvAdminMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position indexes _menuScreens directly; for example, position 6,
                // "Show Test", opens TestHeaderShowActivity.
                Intent intent = new Intent(_context, _menuScreens[position]);
                startActivity(intent);
            }
        });
    }

    //for menu---------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switch view opens the director dashboard and parents view opens MainActivity. Every
        // other item, including logout and update, goes to the shared handler, which ignores ids
        // it does not recognise.
        if (item.getItemId() == R.id.menu_SwitchView) {
            Intent i1 = new Intent(_context, DashboardDirActivity.class);
            startActivity(i1);

        } else if (item.getItemId() == R.id.menu_parentsView) {
            Intent i1 = new Intent(_context, MainActivity.class);
            startActivity(i1);
        } else {
            MainActivity.logoutOrUpdate(this, item);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * True only inside the two-second window after a first back press.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // On a second press within the window, the launcher home screen is started in a new task
        // and this activity finishes, instead of normal back navigation.
        if (doubleBackToExitPressedOnce) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Resets the flag after 2000 ms. Presses 1.5 s apart exit the app, while presses 3 s apart
        // just show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

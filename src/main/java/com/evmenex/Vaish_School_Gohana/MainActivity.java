/*
 * Parent home screen: three buttons swap the Today, Dashboard and Notification fragments into one
 * container and set the action bar title. The role stored in MySharedPref decides whether the
 * switch-to-admin menu item is shown and how back works. The static logoutOrUpdate here also
 * handles logout and the update check for AdminHomeActivity.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;

public class MainActivity extends AppCompatActivity {

    private Context _context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnToday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new TodayFragmemt(), "Today");
            }
        });

        findViewById(R.id.btnDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new DashboardFragment(), "Dashboard");
            }
        });

        findViewById(R.id.btnNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new NotificationFragment(), "Notification");
            }
        });

        // Runs only on a fresh start. After recreation the FragmentManager restores the fragment
        // that was showing, so adding Today again would replace it.
        if (savedInstanceState == null) {
            showFragment(new TodayFragmemt(), "Today");
        }
    }

    private void showFragment(Fragment fragment, String title) {
        // replace removes whatever fragment the container held, so only one of the three is
        // present at a time; the transaction is not added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.flMainContainer, fragment).commit();
        getSupportActionBar().setTitle(title);
    }

    //for menu---------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //parents have no admin view to switch to
        String role = MySharedPref.getRole(_context);
        // The match ignores case, so "DIR" or "Staff" count; a null role, as after logout, hides
        // the item.
        boolean isAdmin = role != null && (role.equalsIgnoreCase("dir") || role.equalsIgnoreCase("staff"));
        menu.findItem(R.id.menu_SwitchView).setVisible(isAdmin);
        // Always hidden here, since this screen already is the parents' view.
        menu.findItem(R.id.menu_parentsView).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_SwitchView) {
            Intent i1 = new Intent(_context, AdminHomeActivity.class);
            startActivity(i1);
        } else {
            logoutOrUpdate(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    //menu_logout and menu_CheckForUpdate, the same on both homes
    static void logoutOrUpdate(Activity activity, MenuItem item) {
        // Package-private and static so AdminHomeActivity can call it, passing itself. Ids other
        // than logout and update fall through with no effect.
        if (item.getItemId() == R.id.menu_logout) {
            // Null removes these three keys; other stored values, such as the entity id, stay.
            MySharedPref.setToken(activity, null);
            MySharedPref.setMobNo(activity, null);
            MySharedPref.setRole(activity, null);

            Intent i1 = new Intent(activity, LoginOptionsActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so back from the login
            // screen cannot return to a home screen.
            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i1);
            activity.finish();

        } else if (item.getItemId() == R.id.menu_CheckForUpdate) {
            final String appPackageName = activity.getPackageName();
            try {
                // The market: scheme opens the store app's page for this package; if no app
                // handles it, the web page is opened instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        //staff and director come here from their own screens: go back there
        String role = MySharedPref.getRole(_context);
        // A null role is handled like a parent and gets the double-press exit below.
        if (role != null && !role.equalsIgnoreCase("parent")) {
            super.onBackPressed();
            return;
        }
        // A second press within two seconds of the first sends the user to the launcher home and
        // finishes this activity.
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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}

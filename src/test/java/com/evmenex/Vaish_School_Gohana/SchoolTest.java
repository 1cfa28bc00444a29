package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in school server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class SchoolTest {

    /**
     * One server for the whole JVM. Port 0 lets the OS pick a free port.
     */
    static final SchoolServer server;

    static {
        try {
            server = new SchoolServer(0).start();
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the failure is wrapped.
            throw new IllegalStateException(e);
        }
        // Set before any test class touches the app, so every test reads the same address.
        System.setProperty("school.server", server.url());
    }

    static final String PARENT_ONE_CHILD = "9000000001", PARENT_TWO_CHILDREN = "9000000002",
            STAFF = "9000000011", DIRECTOR = "9000000021";

    @Before
    public void freshSchool() {
        // Reseeded before every test, so changes such as showVideoGallery or failing do not leak
        // into the next test.
        server.seed();
        // the token client keeps the first context it is given: each test has a new application
        ApiClient.retrofit_withToken = null;
    }

    /** Lets every request in flight answer and every callback it posts run on the main looper. */
    static void settle() {
        // Waits up to 1000 rounds of 10 ms, about 10 s. It stops only when no OkHttp call is
        // running and the looper is idle. Both checks are needed: a finished call posts its
        // callback to the looper, and that callback may start another call.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            looper.idle();
            if (running() == 0 && looper.isIdle()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("requests still running");
    }

    private static int running() {
        int n = 0;
        // Either client may still be null if it has not been used yet.
        for (Retrofit r : new Retrofit[]{ApiClient.retrofit, ApiClient.retrofit_withToken}) {
            if (r != null) n += ((OkHttpClient) r.callFactory()).dispatcher().runningCallsCount();
        }
        return n;
    }

    /** Starts, through Robolectric, the activity that {@code from} started last; it must be a {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity uses up the intent, so each start is checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so its extras reach the new activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The OTP the stand-in last sent to this mobile number. */
    static String otpSentTo(String mobile) {
        String otp = null;
        for (String sms : server.outbox) {
            // Only the text after "<mobile>: " is searched, so digits of the number itself are
            // never taken. The last 4-digit match in the last SMS wins, so a resent OTP replaces
            // the old one.
            if (!sms.startsWith(mobile + ": ")) continue;
            Matcher m = Pattern.compile("\\b\\d{4}\\b").matcher(sms.substring(mobile.length() + 2));
            while (m.find()) otp = m.group();
        }
        assertNotNull("no SMS to " + mobile, otp);
        return otp;
    }

    /** Signs in through the app's own screens, as a user would, and returns the home it opens. */
    static Activity signIn(String mobile, String userType) {
        // With a role stored, the login screens send the user straight to a home (see SignInTest),
        // so sign-in would never reach the OTP screen.
        MySharedPref.setRole(RuntimeEnvironment.getApplication(), null);
        LoginOptionsActivity options = start(LoginOptionsActivity.class);
        click(options, userType.equals("parent") ? R.id.cvParents : userType.equals("dir") ? R.id.cvDir : R.id.cvStaff);
        LoginActivity login = next(options, LoginActivity.class);
        type(login, R.id.etMobNo, mobile);
        click(login, R.id.btnGo);
        VerifyOTPActivity verify = next(login, VerifyOTPActivity.class);
        type(verify, R.id.etOTP, otpSentTo(mobile));
        click(verify, R.id.btnOTPVerify);
        Intent home = shadowOf(verify).getNextStartedActivity();
        assertNotNull("no home opened", home);
        // The home class comes from the intent the verify screen started, so the role decides
        // which home opens.
        Activity activity = Robolectric.buildActivity(classOf(home), home).setup().get();
        settle();
        return activity;
    }

    /** Opens an admin screen from the admin home as a user would: by tapping its entry. */
    static <T extends Activity> T open(Activity adminHome, Class<T> screen) {
        ListView list = adminHome.findViewById(R.id.lvAdminMenu);
        // A screen's index in _menuScreens is its list position.
        shadowOf(list).performItemClick(Arrays.asList(((AdminHomeActivity) adminHome)._menuScreens).indexOf(screen));
        return next(adminHome, screen);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Today as the stand-in sends dates back. */
    static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** On the parents' home: Dashboard, then the tile, then the screen it opens. */
    static <T extends Activity> T tile(Activity home, int tile, Class<T> screen) {
        click(home, R.id.btnDashboard);
        click(home, tile);
        return next(home, screen);
    }

    /** Lays out a list so that its rows exist, and returns the row at {@code position}. */
    static View row(RecyclerView rv, int position) {
        // Rows only exist after layout. A 1080 x 10000 exact size leaves room for every row these
        // tests use; a row not laid out has no holder, and this throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}

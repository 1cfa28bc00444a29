/*
 * Tests the start screen, sign-in by OTP, routing by role, token refusal, logout and the school
 * page, each through the app's screens. OTPs are read from the SMS outbox the school server keeps,
 * so no code is fixed in the tests. Roles are set directly in shared preferences where only the
 * redirect on start is under test.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.UserDetail;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAccountService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts, signs in by OTP, routes by role, logs out; the About School page. */
public class SignInTest extends SchoolTest {

    @Test
    public void launcherFetchesTheSchoolAndEachCardOpensLoginWithItsUserType() {
        LoginOptionsActivity options = start(LoginOptionsActivity.class);
        // Opening the launcher fetches the school and stores its entity id, which is 1 for the
        // seeded school.
        assertEquals(1, MySharedPref.getEntityId(options));
        // cards and userTypes are parallel: card i must pass userType i to LoginActivity.
        int[] cards = {R.id.cvParents, R.id.cvDir, R.id.cvStaff};
        String[] userTypes = {"parent", "dir", "staff"};
        for (int i = 0; i < cards.length; i++) {
            click(options, cards[i]);
            Intent intent = shadowOf(options).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(userTypes[i], intent.getStringExtra("userType"));
        }
    }

    @Test
    public void loginRefusesAnEmptyOrUnknownNumberAndSendsAnOtpToARegisteredOne() {
        LoginOptionsActivity options = start(LoginOptionsActivity.class);
        click(options, R.id.cvStaff);
        LoginActivity login = next(options, LoginActivity.class);

        // An empty number is refused on the field itself, with no request sent.
        click(login, R.id.btnGo);
        assertEquals("Enter Mobile No.", ((EditText) login.findViewById(R.id.etMobNo)).getError().toString());

        type(login, R.id.etMobNo, "9999999999");
        click(login, R.id.btnGo);
        assertEquals("Mobile No. not Registered ", toast());

        // a parent's number is not a staff member's
        type(login, R.id.etMobNo, PARENT_ONE_CHILD);
        // The parent number is refused on the staff login, so the check takes the user type into
        // account, not just whether the number exists.
        click(login, R.id.btnGo);
        assertEquals("Mobile No. not Registered ", toast());

        // a server that fails without a msg header
        server.failing = "login/sendOTP";
        // With sendOTP failing and no message from the server, the app falls back to its generic
        // error text.
        type(login, R.id.etMobNo, STAFF);
        click(login, R.id.btnGo);
        assertEquals(StaticClass.msgSomwthingWentWrong, toast());

        server.failing = null;
        // STAFF is still in the field, so clearing the failure and pressing Go again sends the
        // OTP.
        click(login, R.id.btnGo);
        VerifyOTPActivity verify = next(login, VerifyOTPActivity.class);
        assertEquals(STAFF, verify.getIntent().getStringExtra("mobile"));
        assertEquals("staff", verify.getIntent().getStringExtra("userType"));
        assertNotNull(otpSentTo(STAFF));
    }

    @Test
    public void aWrongOtpShowsTheServersErrorAndTheRightOneOpensTheHomeOfTheRole() {
        LoginOptionsActivity options = start(LoginOptionsActivity.class);
        click(options, R.id.cvParents);
        LoginActivity login = next(options, LoginActivity.class);
        type(login, R.id.etMobNo, PARENT_ONE_CHILD);
        click(login, R.id.btnGo);
        VerifyOTPActivity verify = next(login, VerifyOTPActivity.class);
        String otp = otpSentTo(PARENT_ONE_CHILD);

        // Picks a four-digit code that is sure to differ from the one sent.
        type(verify, R.id.etOTP, otp.equals("0000") ? "1111" : "0000");
        click(verify, R.id.btnOTPVerify);
        assertEquals("The OTP is incorrect.", toast());
        // A wrong OTP stores no token.
        assertNull(MySharedPref.getToken(verify));

        type(verify, R.id.etOTP, otp);
        click(verify, R.id.btnOTPVerify);
        // The right OTP stores a token and the role, and opens the parent home.
        assertNotNull(MySharedPref.getToken(verify));
        assertEquals("parent", MySharedPref.getRole(verify));
        next(verify, MainActivity.class);

        // Staff and director both land on AdminHomeActivity right after sign-in.
        assertTrue(signIn(STAFF, "staff") instanceof AdminHomeActivity);
        assertTrue(signIn(DIRECTOR, "dir") instanceof AdminHomeActivity);
    }

    @Test
    public void aSignedInUserIsSentOnceToTheHomeOfTheRoleOnStartAndOnComingBack() {
        // roles and homes are parallel. A director already signed in on start goes to
        // DashboardDirActivity, unlike right after sign-in.
        String[] roles = {"dir", "staff", "parent"};
        Class<?>[] homes = {DashboardDirActivity.class, AdminHomeActivity.class, MainActivity.class};
        for (int i = 0; i < roles.length; i++) {
            MySharedPref.setRole(RuntimeEnvironment.getApplication(), roles[i]);
            for (Class<? extends Activity> screen : Arrays.asList(LoginOptionsActivity.class, LoginActivity.class)) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
                settle();
                // Stopping and restarting the activity acts as the user coming back to it.
                c.pause().stop().restart().start().resume();
                // Exactly two redirects, one from creation and one from coming back, and then
                // none, so neither pass sends the user twice.
                for (int n = 0; n < 2; n++)
                    assertEquals(screen + " " + roles[i], homes[i].getName(),
                            shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
                assertNull(screen + " " + roles[i], shadowOf(c.get()).getNextStartedActivity());
            }
        }
    }

    @Test
    public void aRequestWithoutAValidTokenIsRefusedWithAMsgHeader() throws Exception {
        Activity options = start(LoginOptionsActivity.class);
        // A made-up token is stored, so the app's own token client sends it on the request.
        MySharedPref.setToken(options, "not-a-token");
        Response<UserDetail> response = ApiClient.getApiClientWithToken(options)
                .create(IAccountService.class).getUserDetail().execute();
        // The server answers 401 and gives its reason in a "msg" header, which the app's error
        // toasts read.
        assertEquals(401, response.code());
        assertNotNull(response.headers().get("msg"));
    }

    @Test
    public void logOutClearsTheSessionAndTheAppOpensOnTheLoginOptionsAgain() {
        Activity home = signIn(PARENT_ONE_CHILD, "parent");
        // Logging out clears the stored token and role.
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        assertNull(MySharedPref.getToken(home));
        assertNull(MySharedPref.getRole(home));
        LoginOptionsActivity options = next(home, LoginOptionsActivity.class);
        // With no role left, the login options screen stays put instead of redirecting.
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void theSchoolCardShowsTheSchoolsPage() {
        LoginOptionsActivity options = start(LoginOptionsActivity.class);
        click(options, R.id.cvSchool);
        AboutSchoolActivity about = next(options, AboutSchoolActivity.class);
        String text = ((TextView) about.findViewById(R.id.tvSchoolContent)).getText().toString();
        // The page's text must come through and include the school's name.
        assertTrue(text, text.contains("Vaish"));
    }
}

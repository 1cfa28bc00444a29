/*
 * Tests the circular screens from the staff compose step to what parents and the director see.
 * compose signs in as staff, ticks class 1 and its section A, and types a title and message; each
 * test then sends and checks the fake server's SMS outbox, the parent's notification and circular
 * lists, or the director's dashboard. The picture test stubs the content resolver so the picked
 * image's bytes can be compared with what the server serves back. The select-all test waits on the
 * OkHttp dispatcher and steps the main looper one task at a time to catch the screen with one
 * class answered and the other still pending.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circulars sent from SendCircularActivity / SendImpCircularActivity, and who then sees them. */
public class CircularTest extends SchoolTest {

    /**
     * A small PNG held as bytes. It is fed to the screen as the picked file and compared byte for
     * byte with the file the server returns.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** Ticks the check box of row {@code i} of a class or section list, as a user would. */
    static void check(Activity a, int listId, int i, int boxId) {
        // The check box is looked up inside the list row, and settle follows so any load the tick
        // starts can finish before the next step.
        row((RecyclerView) a.findViewById(listId), i).findViewById(boxId).performClick();
        settle();
    }

    /** Staff open the screen, check class 1 and its section A (Aarav, Diya) and type the circular. */
    static <T extends SendCircularActivity> T compose(Class<T> screen, String message) {
        T send = open(signIn(STAFF, "staff"), screen);
        // Ticking the class loads its sections into rvSec, which must happen before the section in
        // row 0 can be ticked.
        check(send, R.id.rvClass, 0, R.id.chkClassSec);
        check(send, R.id.rvSec, 0, R.id.chkSec);
        // The count confirms that ticking section A selected its two students before the message
        // is typed.
        assertEquals("Students : 2", text(send.getWindow().getDecorView(), R.id.tvStuCount));
        type(send, R.id.etCircularTitle, "Holiday");
        type(send, R.id.etCircular, message);
        return send;
    }

    @Test
    public void aCircularGoesToTheParentsOfTheCheckedSectionsAndShowsInTheirNotifications() {
        SendCircularActivity send = compose(SendCircularActivity.class, "School closed on Friday");
        click(send, R.id.btnSend);
        assertEquals("Circular Sent Successfully !", toast());
        // Each outbox entry is the number, then the title and message. Index 0 is skipped because
        // it holds the OTP sent at sign-in.
        assertEquals(Arrays.asList("9000000001: Holiday : School closed on Friday",
                PARENT_TWO_CHILDREN + ": Holiday : School closed on Friday"), server.outbox.subList(1, 3));
        // Only the two parents of section A were messaged; section B's parent was not.
        assertEquals(3, server.outbox.size()); // Ishaan's parent (class 1 B) gets nothing

        Activity home = signIn(PARENT_TWO_CHILDREN, "parent");
        click(home, R.id.btnNotification);
        RecyclerView rv = home.findViewById(R.id.rvCircular);
        // The parent has two children, but only the one in section A gets the circular.
        assertEquals(1, rv.getAdapter().getItemCount()); // for Diya, not for Kabir in class 2
        View row = row(rv, 0);
        assertEquals("School closed on Friday", text(row, R.id.tvCircularMsg));
        assertEquals(TODAY, text(row, R.id.tvDate));
    }

    @Test
    public void anEmptyMessageNoRecipientOrNoPictureIsRefusedAndNothingIsSent() {
        // A message of only a space counts as empty, so the check ignores whitespace.
        SendCircularActivity send = compose(SendCircularActivity.class, " ");
        click(send, R.id.btnSend);
        assertEquals("Enter Circular", toast());

        type(send, R.id.etCircular, "School closed on Friday");
        // Clicking the ticked section again unticks it and drops its students from the count.
        check(send, R.id.rvSec, 0, R.id.chkSec); // unchecking the section leaves nobody
        assertEquals("Students : 0", text(send.getWindow().getDecorView(), R.id.tvStuCount));
        click(send, R.id.btnSend);
        assertEquals("Select Student", toast());

        SendImpCircularActivity imp = compose(SendImpCircularActivity.class, "Sports day photo");
        click(imp, R.id.btnSend);
        assertEquals("Select Image", toast());
        // Every entry is a sign-in OTP, so none of the three refused sends reached the outbox.
        for (String sms : server.outbox) assertTrue(sms, sms.contains("OTP"));
    }

    @Test
    public void aCircularWithAPictureCarriesTheUploadedPictureWhichTheParentZooms() throws Exception {
        SendImpCircularActivity send = compose(SendImpCircularActivity.class, "Sports day photo");
        click(send, R.id.btnPickImg);
        // Picking an image starts an activity for a result; its intent is captured so the result
        // can be answered.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aphoto.png");
        // Registers the PNG as the stream behind the URI, so the screen can read the file it is
        // handed.
        shadowOf(send.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(PNG));
        // Delivers the URI as if the picker had returned it successfully.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        click(send, R.id.btnSend);
        assertEquals("Circular Sent Successfully !", toast());

        // the single child's Circular tile opens SearchCircularActivity
        Activity home = signIn(PARENT_ONE_CHILD, "parent");
        SearchCircularActivity search = tile(home, R.id.cvCircular, SearchCircularActivity.class);
        View row = row((RecyclerView) search.findViewById(R.id.rvCircular), 0);
        assertEquals(TODAY, text(row, R.id.tvHeading));
        assertEquals("Sports day photo", text(row, R.id.tvDetail));
        row.findViewById(R.id.ivPic).performClick();
        String url = next(search, ZoomImgActivity.class).getIntent().getStringExtra("imgPath");
        // The picture sent with the circular ends up as a file URL on the test server.
        assertTrue(url, url.startsWith(server.url() + "files/"));
        // Reading the URL back and matching the bytes shows the upload carried the picture
        // unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }

        click(home, R.id.btnNotification);
        // The notification list uses its own picture view, and it opens the same URL as the
        // circular list.
        row((RecyclerView) home.findViewById(R.id.rvCircular), 0).findViewById(R.id.ivCircularPic).performClick();
        assertEquals(url, next(home, ZoomImgActivity.class).getIntent().getStringExtra("imgPath"));
    }

    @Test
    public void theWholeSchoolBySelectAllAndTheDirectorSeesTheCircularWithItsSender() throws Exception {
        SendCircularActivity send = open(signIn(STAFF, "staff"), SendCircularActivity.class);
        // Select All starts one section-and-student request per class, so several responses arrive
        // separately.
        send.findViewById(R.id.chkSelectAll).performClick(); // a request per class
        // The Retrofit client's call factory is cast to OkHttpClient to reach its dispatcher. The
        // loop waits until no call is running or queued, so every response is ready before the
        // main looper runs.
        Dispatcher requests = ((OkHttpClient) ApiClient.retrofit_withToken.callFactory()).dispatcher();
        while (requests.runningCallsCount() + requests.queuedCallsCount() > 0) Thread.sleep(10);
        while (text(send, R.id.tvStuCount).equals("Students : 0")) shadowOf(Looper.getMainLooper()).runOneTask();
        // The progress dialog is still showing with one answer pending, so it closes only after
        // every class has answered.
        assertTrue(send.progress.isShowing()); // one class has answered, the other's answer waits
        settle();
        assertFalse(send.progress.isShowing());
        // All four students of the school are selected once both classes have answered.
        assertEquals("Students : 4", text(send.getWindow().getDecorView(), R.id.tvStuCount));
        type(send, R.id.etCircular, "Fees due");
        click(send, R.id.btnSend);
        assertEquals("Circular Sent Successfully !", toast());
        // The first entry is the OTP, followed by one SMS to each of the three parents.
        assertEquals(4, server.outbox.size()); // the OTP and one SMS to each of the three parents

        DashboardDirActivity dash = open(signIn(DIRECTOR, "dir"), DashboardDirActivity.class);
        View row = row((RecyclerView) dash.findViewById(R.id.rvCircular), 0);
        assertEquals("Fees due", text(row, R.id.tvCircularMsg));
        // The director's row names the staff member who sent the circular.
        assertEquals("Sender - Suresh Kumar", text(row, R.id.tvSenderName));
    }
}

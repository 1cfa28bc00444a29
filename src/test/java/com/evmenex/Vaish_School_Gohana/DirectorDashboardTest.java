/*
 * Tests the director's dashboard on what staff recorded for a day, and deleting from it. Records
 * are created without the staff screens: the private helpers call IAdminService directly with the
 * staff token and expect the reply body "s". Each test then signs in as the director, or as staff
 * to see the restricted view, and checks counts, not-sent lists, circular and homework rows,
 * deletion and its effect on parents, logout, and an earlier date with no records.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Model.Attendance;
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import okhttp3.MultipartBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The director's dashboard on what staff recorded that day, and deleting from it. */
public class DirectorDashboardTest extends SchoolTest {

    @Test
    public void theCountsOpenTheStudentsOfEachStatus() throws Exception {
        // Students 1 to 3 are marked present, absent and leave, and student 4 is left out, so each
        // status count is 1 out of 4.
        attendance(signIn(STAFF, "staff"), "P", "A", "L", null);
        DashboardDirActivity dash = open(signIn(DIRECTOR, "dir"), DashboardDirActivity.class);
        assertEquals("4 1 1 1 1", text(dash, R.id.tvTotalStu) + " " + text(dash, R.id.tvPresent) + " "
                + text(dash, R.id.tvAbsent) + " " + text(dash, R.id.tvLeave) + " " + text(dash, R.id.tvUnmarked));
        // The count views are in the same order as the students array, so each click must list
        // exactly the matching student.
        int[] counts = {R.id.llPresent, R.id.llAbsent, R.id.llLeave, R.id.llUnMarked};
        String[] students = {"Aarav|Class : 1 (A)|Father's Mobile : 9000000001", "Diya|Class : 1 (A)|Father's Mobile : 9000000002",
                "Kabir|Class : 2 (A)|Father's Mobile : 9000000002", "Ishaan|Class : 1 (B)|Father's Mobile : 9000000003"};
        for (int i = 0; i < counts.length; i++) {
            click(dash, counts[i]);
            RecyclerView rv = next(dash, ViewAttendanceStuByAttStatusActivity.class).findViewById(R.id.rvAttStu);
            assertEquals(1, rv.getAdapter().getItemCount());
            View r = row(rv, 0);
            assertEquals(students[i], text(r, R.id.tvStuName) + "|" + text(r, R.id.tvClass) + "|" + text(r, R.id.tvMobile));
        }
    }

    @Test
    public void theDirectorSeesWhatWasNotSentAndTheDaysCircularsWithTheirSender() throws Exception {
        Activity staff = signIn(STAFF, "staff");
        // All four students present makes the not-sent attendance list show "All Marked".
        attendance(staff, "P", "P", "P", "P");
        homework(staff);
        circular(staff);
        DashboardDirActivity dash = open(signIn(DIRECTOR, "dir"), DashboardDirActivity.class);
        assertEquals("All Marked", text(dash, R.id.tvAttNotSent));
        // Homework went only to class 1 section A, so the other two class-sections are listed as
        // not sent.
        assertEquals("1 (B), 2 (A)", text(dash, R.id.tvHomeworkNotSent));
        View c = row((RecyclerView) dash.findViewById(R.id.rvCircular), 0);
        assertEquals("School closed on Friday|Sender - Suresh Kumar", text(c, R.id.tvCircularMsg) + "|" + text(c, R.id.tvSenderName));
        // The director gets a delete button on circulars; staff do not, as the staff test below
        // checks.
        assertEquals(View.VISIBLE, c.findViewById(R.id.btnDelCircular).getVisibility());
        // the day's homework is the director's through Sent Homework
        assertEquals(View.GONE, dash.findViewById(R.id.ll_homework_sent).getVisibility());
    }

    @Test
    public void aRecycledCircularRowWithoutAPictureKeepsNoOtherCircularsPicture() throws Exception {
        Activity staff = signIn(STAFF, "staff");
        // One circular carries a picture URL on the test server and the other has none.
        circular(staff, "Sports day photos", server.url() + "files/annual_day.png");
        circular(staff, "School closed on Friday", null);
        DashboardDirActivity dash = open(signIn(DIRECTOR, "dir"), DashboardDirActivity.class);
        RecyclerView rv = dash.findViewById(R.id.rvCircular);
        // The row order is not assumed: the test finds which position holds the circular with the
        // picture.
        int pic = text(row(rv, 0), R.id.tvCircularMsg).equals("Sports day photos") ? 0 : 1;
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pic);
        ImageView iv = holder.itemView.findViewById(R.id.ivPic);
        assertNotNull(iv.getDrawable());
        // Rebinding the same holder to the picture-less circular must clear the image and its
        // click listener, or the other circular's picture would stay on the row and still open.
        rv.getAdapter().bindViewHolder(holder, 1 - pic); // as the list does when it recycles the row
        assertNull(iv.getDrawable());
        assertFalse(iv.hasOnClickListeners());
    }

    @Test
    public void aFailingServerLeavesTheDashboardAndSentHomeworkOpen() {
        Activity home = signIn(DIRECTOR, "dir");
        // Only the dashboard report fails. The total student count still shows, and Sent Homework
        // still opens.
        server.failing = "report/getDashboardRpt";
        DashboardDirActivity dash = open(home, DashboardDirActivity.class);
        assertEquals("4", text(dash, R.id.tvTotalStu));
        click(dash, R.id.btnSentHomework);
        next(dash, HomeworkSentDirActivity.class);
        // With the attendance count failing, the not-sent list lists every class-section, the same
        // as when nothing is marked.
        server.failing = "admin/getTotalAttendanceCount";
        click(dash, R.id.btnSearch);
        assertEquals("1 (A), 1 (B), 2 (A)", text(dash, R.id.tvAttNotSent));
    }

    @Test
    public void staffSeeTheirOwnHomeworkAndCircularsWithoutTheDirectorsBlocks() throws Exception {
        Activity staff = signIn(STAFF, "staff");
        homework(staff);
        circular(staff);
        DashboardDirActivity dash = open(staff, DashboardDirActivity.class);
        // These director blocks are hidden for staff, and the staff-only sent-homework block is
        // shown instead.
        for (int id : new int[]{R.id.llAttTotal, R.id.llAttNotMarked, R.id.llHomeworkNotSent, R.id.btnSentHomework})
            assertEquals(View.GONE, dash.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ll_homework_sent).getVisibility());
        assertEquals("Class : 1 (A)|Learn the table of 5|Sender : Suresh Kumar", homeworkRow(dash, 0));
        View c = row((RecyclerView) dash.findViewById(R.id.rvCircular), 0);
        assertEquals("School closed on Friday", text(c, R.id.tvCircularMsg));
        assertEquals(View.GONE, c.findViewById(R.id.btnDelCircular).getVisibility());
    }

    @Test
    public void deletingACircularRemovesItFromTheDashboardAndTheParents() throws Exception {
        circular(signIn(STAFF, "staff"));
        DashboardDirActivity dash = open(signIn(DIRECTOR, "dir"), DashboardDirActivity.class);
        RecyclerView rv = dash.findViewById(R.id.rvCircular);
        row(rv, 0).findViewById(R.id.btnDelCircular).performClick();
        // The delete asks for confirmation first; confirm presses the dialog's positive button.
        confirm();
        assertEquals("Deleted Successfully !", toast());
        assertEquals(0, rv.getAdapter().getItemCount());

        Activity parent = signIn(PARENT_ONE_CHILD, "parent");
        click(parent, R.id.btnNotification);
        // The parent's notification list is now empty, so the deletion reached the server and not
        // only the director's list.
        assertEquals("No Record Found !", toast());
    }

    @Test
    public void deletingHomeworkOnTheDashboardRemovesItForTheParentsToo() throws Exception {
        Activity staff = signIn(STAFF, "staff");
        homework(staff);
        DashboardDirActivity dash = open(staff, DashboardDirActivity.class);
        RecyclerView rv = dash.findViewById(R.id.rvHomework);
        row(rv, 0).findViewById(R.id.btnDelHomework).performClick();
        confirm();
        assertEquals("Deleted Successfully !", toast());
        assertEquals(0, rv.getAdapter().getItemCount());

        click(tile(signIn(PARENT_ONE_CHILD, "parent"), R.id.cvHomework, SearchHomeworkActivity.class), R.id.btnSearch);
        // Homework deleted from the dashboard is gone for the parent as well.
        assertEquals("No Data Found", toast());
    }

    @Test
    public void sentHomeworkListsTheDaysHomeworkAndDeletesItAndShowTestOpensTheTests() throws Exception {
        homework(signIn(STAFF, "staff"));
        DashboardDirActivity dash = open(signIn(DIRECTOR, "dir"), DashboardDirActivity.class);
        click(dash, R.id.btnSentHomework);
        HomeworkSentDirActivity sent = next(dash, HomeworkSentDirActivity.class);
        assertEquals("Class : 1 (A)|Learn the table of 5|Sender : Suresh Kumar", homeworkRow(sent, 0));
        RecyclerView rv = sent.findViewById(R.id.rvHomework);
        row(rv, 0).findViewById(R.id.btnDelHomework).performClick();
        confirm();
        assertEquals("Deleted Successfully !", toast());
        assertEquals(0, rv.getAdapter().getItemCount());

        // The Show Test button on the dashboard opens the test list.
        click(dash, R.id.btnShowTest);
        next(dash, TestHeaderShowActivity.class);
    }

    @Test
    public void theMenuSwitchesFromTheAdminHomeOpensTheParentsViewAndLogsOut() {
        Activity home = signIn(DIRECTOR, "dir");
        shadowOf(home).clickMenuItem(R.id.menu_SwitchView);
        DashboardDirActivity dash = next(home, DashboardDirActivity.class);
        shadowOf(dash).clickMenuItem(R.id.menu_parentsView);
        next(dash, MainActivity.class);
        shadowOf(dash).clickMenuItem(R.id.menu_logout);
        assertNull(MySharedPref.getToken(dash));
        assertNull(MySharedPref.getRole(dash));
        // nothing signed in stays behind to go back to
        assertTrue(dash.isFinishing());
        // Masks the flags down to CLEAR_TASK and checks that bit is set on the login screen
        // intent, so the back stack is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(dash).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoginOptionsActivity options = next(dash, LoginOptionsActivity.class);
        // The options screen starts nothing of its own, so it does not go straight back into a
        // signed-in screen.
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void anEmptyDayShowsNothingMarkedOrSent() throws Exception {
        Activity staff = signIn(STAFF, "staff");
        attendance(staff, "P", "P", "P", "P");
        homework(staff);
        circular(staff);
        DashboardDirActivity dash = open(signIn(DIRECTOR, "dir"), DashboardDirActivity.class);
        Calendar day = Calendar.getInstance();
        // Yesterday is used because all of the day's records are made today. Calendar's months
        // count from 0, as DatePickerDialog's do, so they pass through unchanged.
        day.add(Calendar.DAY_OF_MONTH, -1);
        click(dash, R.id.etDatePicker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        click(dash, R.id.btnSearch);
        // With no records on that day, all 4 students are unmarked and every list is empty.
        assertEquals("4 0 0 0 4", text(dash, R.id.tvTotalStu) + " " + text(dash, R.id.tvPresent) + " "
                + text(dash, R.id.tvAbsent) + " " + text(dash, R.id.tvLeave) + " " + text(dash, R.id.tvUnmarked));
        assertEquals("1 (A), 1 (B), 2 (A)", text(dash, R.id.tvAttNotSent));
        assertEquals("1 (A), 1 (B), 2 (A)", text(dash, R.id.tvHomeworkNotSent));
        assertEquals(0, ((RecyclerView) dash.findViewById(R.id.rvCircular)).getAdapter().getItemCount());
        click(dash, R.id.btnSentHomework);
        RecyclerView sent = next(dash, HomeworkSentDirActivity.class).findViewById(R.id.rvHomework);
        assertEquals(0, sent.getAdapter().getItemCount());
    }

    // ---- records made through the app's own services with the staff member's token

    private static IAdminService admin(Activity a) {
        // The service is built from the client that sends the stored token, so records are made as
        // the signed-in staff member.
        return ApiClient.getApiClientWithToken(a).create(IAdminService.class);
    }

    /** Today's attendance of students 1 to 4 (Aarav, Diya, Kabir, Ishaan); null leaves one unmarked. */
    private static void attendance(Activity a, String... status) throws Exception {
        // Student ids are the array index plus 1, and a null entry adds no record. For example,
        // ("P", "A", "L", null) gives three records with ids 1, 2 and 3, and student 4 stays
        // unmarked.
        ArrayList<Attendance> list = new ArrayList<>();
        for (int i = 0; i < status.length; i++) {
            if (status[i] == null) continue;
            Attendance at = new Attendance();
            at.Student_Id = i + 1;
            at.present = status[i].equals("P");
            at.absent = status[i].equals("A");
            at.leave = status[i].equals("L");
            list.add(at);
        }
        // Calls run synchronously with execute, so the record exists before the test goes on; the
        // reply body "s" is taken as success.
        assertEquals("s", admin(a).markAttendance(list).execute().body());
    }

    private static void homework(Activity a) throws Exception {
        Homework h = new Homework();
        h.classId = 1;
        h.division = "A";
        h.homework = "Learn the table of 5";
        // One homework entry for class 1, section A only.
        assertEquals("s", admin(a).sendHomeWork(new ArrayList<>(Arrays.asList(h))).execute().body());
    }

    /** A circular to Aarav's parent. */
    private static void circular(Activity a) throws Exception {
        circular(a, "School closed on Friday", null);
    }

    private static void circular(Activity a, String text, String pic) throws Exception {
        Circular c = new Circular();
        c.sms_detail = text;
        c.circularPic = pic;
        // Only student 1 receives the circular, so only that student's parent sees it.
        c.stuIds = new ArrayList<>(Arrays.asList(1));
        // The circular goes as a multipart form with its JSON under "circular" and a fixed title,
        // as the app's send screen does.
        assertEquals("s", admin(a).sendCircular(MultipartBody.Part.createFormData("circular", new Gson().toJson(c)),
                MultipartBody.Part.createFormData("circularTitle", "Notice")).execute().body());
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String homeworkRow(Activity a, int i) {
        View r = row((RecyclerView) a.findViewById(R.id.rvHomework), i);
        // The class, homework and sender texts of row i are joined with "|", so one assertion can
        // check all three.
        return text(r, R.id.tvClassName) + "|" + text(r, R.id.tvHomework) + "|" + text(r, R.id.tvSender);
    }

}

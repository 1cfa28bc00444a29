/*
 * Tests what a parent sees: today's cards for each child, the dashboard tiles, the six record
 * screens and the notifications. Most tests first write data through the app's own Retrofit
 * services using a staff token. They then sign in as a parent and read the rows of the screen
 * under test. TILES and SCREENS are parallel arrays, so tile i must open screen i, and the
 * failing-endpoint test lists its endpoints in the same order. The helpers build the Attendance,
 * Homework and Circular bodies the staff calls send.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmenex.Vaish_School_Gohana.Adapter.HomeworkAdapter;
import com.evmenex.Vaish_School_Gohana.Common.EnumCommon;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.Attendance;
import com.evmenex.Vaish_School_Gohana.Model.Circular;
import com.evmenex.Vaish_School_Gohana.Model.ExamFull;
import com.evmenex.Vaish_School_Gohana.Model.ExamHeader;
import com.evmenex.Vaish_School_Gohana.Model.ExamMarksDetail;
import com.evmenex.Vaish_School_Gohana.Model.Homework;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IAdminService;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.ITestService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MultipartBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parents' home, today's children, the dashboard tiles and the child's records. */
public class ParentsTest extends SchoolTest {

    /**
     * Kept in the same order as SCREENS and as the endpoints in the server-error test; reordering
     * one without the others pairs tiles with the wrong screens.
     */
    static final int[] TILES = {R.id.cvAttendance, R.id.cvHomework, R.id.cvHomeworkIncomplete,
            R.id.cvCircular, R.id.cvIndesipline, R.id.cvTestMarks};
    static final Class<?>[] SCREENS = {SearchAttendanceActivity.class, SearchHomeworkActivity.class,
            SearchHomeworkIncompleteActivity.class, SearchCircularActivity.class,
            SearchIndeciplineActivity.class, SearchTestActivity.class};

    /** Signs in as staff and returns the app's own admin service with the staff token. */
    static IAdminService asStaff() {
        // The client is built from the staff home activity, so its calls carry the staff member's
        // token.
        Activity home = signIn(STAFF, "staff");
        return ApiClient.getApiClientWithToken(home).create(IAdminService.class);
    }

    static Activity asParent(String mobile) {
        // Clears the token client before signing in, so a client built earlier by asStaff in the
        // same test is not reused for the parent's session.
        ApiClient.retrofit_withToken = null;
        Activity home = signIn(mobile, "parent");
        // The parent role's home is MainActivity, which the tests below cast to AppCompatActivity
        // and search for parent views.
        assertTrue(home instanceof MainActivity);
        return home;
    }

    static String detail(Activity screen, int rv, int i) {
        // Lays out the list, then reads the tvDetail text of row i.
        return text(row((RecyclerView) screen.findViewById(rv), i), R.id.tvDetail);
    }

    /**
     * The circular goes as a JSON form part named "circular" with a separate "circularTitle" part.
     * The server's body "s" means it was saved.
     */
    static void circular(IAdminService admin, String text, Integer... stuIds) throws Exception {
        Circular c = new Circular();
        c.sms_detail = text;
        c.stuIds = new ArrayList<Integer>(Arrays.asList(stuIds));
        assertEquals("s", admin.sendCircular(MultipartBody.Part.createFormData("circular", new Gson().toJson(c)),
                MultipartBody.Part.createFormData("circularTitle", "Notice")).execute().body());
    }

    static Attendance mark(int stuId, boolean absent, boolean leave) {
        Attendance a = new Attendance();
        // present is derived, so each mark has exactly one status: mark(2, false, true) is a
        // leave, and mark(1, false, false) is present.
        a.Student_Id = stuId; a.absent = absent; a.leave = leave; a.present = !absent && !leave;
        return a;
    }

    static Homework note(int stuId, String subject) {
        Homework h = new Homework();
        h.student_Id = stuId; h.subject = subject;
        return h;
    }

    @Test
    public void todayShowsACardPerChildOfTheParentAndRemembersASingleChild() throws Exception {
        // Marks student 1 present and student 2 on leave, and leaves student 3 unmarked.
        assertEquals("s", asStaff().markAttendance(new ArrayList<Attendance>(Arrays.asList(
                mark(1, false, false), mark(2, false, true)))).execute().body());

        // This parent's children are Diya (student 2) and Kabir (student 3), so the cards show
        // Leave and Not Marked.
        Activity home = asParent(PARENT_TWO_CHILDREN);
        assertEquals("Today", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        RecyclerView rv = home.findViewById(R.id.rvStudents);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Diya", text(row(rv, 0), R.id.tvStuName));
        assertEquals("Class : 1 (A)", text(row(rv, 0), R.id.tvClass));
        assertEquals("Today : Leave", text(row(rv, 0), R.id.tvAttStatus));
        assertEquals("Kabir", text(row(rv, 1), R.id.tvStuName));
        assertEquals("Today : Not Marked", text(row(rv, 1), R.id.tvAttStatus));
        // With two children there is no single child to remember, so the tiles must ask which
        // child.
        assertFalse(MySharedPref.getIsSingleChild(home));

        // The one-child parent's Aarav is student 1, marked present above. His id and name are
        // stored for the tiles to pass on.
        home = asParent(PARENT_ONE_CHILD);
        rv = home.findViewById(R.id.rvStudents);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Today : Present", text(row(rv, 0), R.id.tvAttStatus));
        assertTrue(MySharedPref.getIsSingleChild(home));
        assertEquals(1, MySharedPref.getSingleStuId(home));
        assertEquals("Aarav", MySharedPref.getSingleStuName(home));
    }

    @Test
    public void aSingleChildsTilesOpenTheChildsScreensWithItsIdAndName() {
        Activity home = asParent(PARENT_ONE_CHILD);
        click(home, R.id.btnDashboard);
        // The dashboard is shown once, and each tile then opens its screen directly, with no
        // selection step.
        for (int i = 0; i < TILES.length; i++) {
            click(home, TILES[i]);
            // Taking the next started intent consumes it, so each pass checks only the intent its
            // own tile started.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("stuId", 0));
            assertEquals("Aarav", intent.getStringExtra("stuName"));
        }
    }

    @Test
    public void severalChildrenChooseTheChildInSelectStudentFirst() {
        Activity home = asParent(PARENT_TWO_CHILDREN);
        for (int i = 0; i < TILES.length; i++) {
            // SchoolTest's tile taps Dashboard again on each pass and expects
            // SelectStudentActivity before the record screen.
            SelectStudentActivity select = tile(home, TILES[i], SelectStudentActivity.class);
            RecyclerView rv = select.findViewById(R.id.rvStudents);
            assertEquals(2, rv.getAdapter().getItemCount());
            assertEquals("Diya", text(row(rv, 0), R.id.tvStuName));
            // Tapping the second card's photo picks Kabir, so the record screen must receive id 3
            // and his name.
            row(rv, 1).findViewById(R.id.cvStuPhoto).performClick();
            Intent intent = shadowOf(select).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), intent.getComponent().getClassName());
            assertEquals(3, intent.getIntExtra("stuId", 0));
            assertEquals("Kabir", intent.getStringExtra("stuName"));
        }
    }

    @Test
    public void attendanceShowsTheDayAndItsStatus() throws Exception {
        // Student 1 is marked absent today, so the first attendance row is today with "Absent".
        asStaff().markAttendance(new ArrayList<Attendance>(Arrays.asList(mark(1, true, false)))).execute();
        SearchAttendanceActivity screen = tile(asParent(PARENT_ONE_CHILD), R.id.cvAttendance, SearchAttendanceActivity.class);
        View row = row((RecyclerView) screen.findViewById(R.id.rvAttendance), 0);
        assertEquals(TODAY, text(row, R.id.tvHeading));
        assertEquals("Absent", text(row, R.id.tvDetail));
    }

    @Test
    public void homeworkIsFoundBetweenTheDefaultAndThePickedDatesInOneFormat() throws Exception {
        Homework hw = new Homework();
        // The homework is addressed by class and division rather than by student, and the test
        // expects the one-child parent's child to receive it.
        hw.classId = 1; hw.division = "A"; hw.homework = "Read chapter 3";
        assertEquals("s", asStaff().sendHomeWork(new ArrayList<Homework>(Arrays.asList(hw))).execute().body());
        SearchHomeworkActivity screen = tile(asParent(PARENT_ONE_CHILD), R.id.cvHomework, SearchHomeworkActivity.class);

        click(screen, R.id.btnSearch); // today, as "10-Dec-2026"
        assertEquals("Read chapter 3", detail(screen, R.id.rvHomework, 0));

        // Moving the start date back a day must still find today's homework, so the range includes
        // its end date.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(screen, R.id.etFromDT, yesterday); // from yesterday, as "09-Dec-2026" too
        // The picked date is written back into the field as dd-MMM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.UK).format(yesterday.getTime()),
                text(screen, R.id.etFromDT));
        RecyclerView rv = screen.findViewById(R.id.rvHomework);
        // Drops the old list so the next assertion can only pass on rows from the new search.
        rv.setAdapter(null);
        click(screen, R.id.btnSearch);
        assertEquals("Read chapter 3", detail(screen, R.id.rvHomework, 0));

        // With the end date also set to yesterday, today's homework falls outside the range and
        // the search returns nothing.
        pick(screen, R.id.etToDT, yesterday); // yesterday only
        click(screen, R.id.btnSearch);
        assertEquals("No Data Found", toast());
    }

    /**
     * Opens the field's DatePickerDialog, sets the given day and confirms it, then settles so any
     * request the choice starts is answered.
     */
    static void pick(Activity screen, int field, Calendar day) {
        click(screen, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aServerErrorWithoutAMessageShowsSomethingWentWrongOnEachRecordScreen() {
        // In TILES order: endpoint i is the one the screen behind tile i fetches from.
        String[] endpoints = {"StudentDetail/getAttendance_byStuId", "StudentDetail/getHomework_byStuId",
                "StudentDetail/getHomeworkIncomplete_byStuId", "StudentDetail/getCircular_byStuId",
                "StudentDetail/getIndecipline_byStuId", "StudentDetail/getTestDetail_byStuId"};
        Activity home = asParent(PARENT_ONE_CHILD);
        for (int i = 0; i < TILES.length; i++) {
            // Reassigned on each pass, so only the current screen's endpoint fails.
            server.failing = endpoints[i];
            // Clears the previous pass's toast so it cannot satisfy this pass's check.
            ShadowToast.reset();
            Activity screen = tile(home, TILES[i], SCREENS[i].asSubclass(Activity.class));
            // The homework screen fetches only when Search is pressed, while the others fetch as
            // soon as they open.
            if (screen instanceof SearchHomeworkActivity) click(screen, R.id.btnSearch);
            // The screen's name is the failure message, so a failing pass says which screen broke.
            assertEquals(SCREENS[i].getSimpleName(), "Error Msg : " + StaticClass.msgSomwthingWentWrong, toast());
        }
    }

    @Test
    public void aRecycledRowWithoutAPictureShowsAndOpensNoPicture() {
        // The adapter is driven directly, with no activity: only withPic has a picPath.
        Homework withPic = new Homework(), without = new Homework();
        withPic.picPath = server.url() + "files/homework.jpg";
        Context app = RuntimeEnvironment.getApplication();
        HomeworkAdapter adapter = new HomeworkAdapter(app, new ArrayList<Homework>(Arrays.asList(withPic, without)), EnumCommon.homework);
        HomeworkAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        ImageView pic = holder.itemView.findViewById(R.id.ivPic);
        // Binding the same holder to position 0 and then to 1 acts as a recycled row: the second
        // bind must clear the first row's picture and its click listener.
        adapter.onBindViewHolder(holder, 0);
        assertTrue(pic.hasOnClickListeners());
        adapter.onBindViewHolder(holder, 1);
        assertNull(pic.getDrawable());
        assertFalse(pic.hasOnClickListeners());
    }

    @Test
    public void homeworkIncompleteShowsTheSubject() throws Exception {
        // Student 1 is flagged for incomplete Maths homework, and the row prefixes the subject
        // with fixed text.
        asStaff().saveHomeworkIncomplete(new ArrayList<Homework>(Arrays.asList(note(1, "Maths")))).execute();
        Activity screen = tile(asParent(PARENT_ONE_CHILD), R.id.cvHomeworkIncomplete, SearchHomeworkIncompleteActivity.class);
        assertEquals("Homework not complete : Maths", detail(screen, R.id.rvHomework, 0));
    }

    @Test
    public void indisciplineShowsTheMessage() throws Exception {
        // The note has no subject; the indiscipline message goes as a separate argument and
        // becomes the row's detail.
        asStaff().saveIndiscipline(new ArrayList<Homework>(Arrays.asList(note(1, null))), "Came late to school").execute();
        Activity screen = tile(asParent(PARENT_ONE_CHILD), R.id.cvIndesipline, SearchIndeciplineActivity.class);
        assertEquals("Came late to school", detail(screen, R.id.rvIndecipline, 0));
        assertEquals(TODAY, text(row((RecyclerView) screen.findViewById(R.id.rvIndecipline), 0), R.id.tvHeading));
    }

    @Test
    public void circularIsShownUnderTheChildsName() throws Exception {
        // Sent to student 1 only, so Aarav's circular screen has it, with his name in the title.
        circular(asStaff(), "School closed on Friday", 1);
        SearchCircularActivity screen = tile(asParent(PARENT_ONE_CHILD), R.id.cvCircular, SearchCircularActivity.class);
        assertEquals("Circular of Aarav", screen.getSupportActionBar().getTitle());
        assertEquals("School closed on Friday", detail(screen, R.id.rvCircular, 0));
    }

    @Test
    public void testMarksShowTheTestSubjectDateAndMarksOutOfMaximum() throws Exception {
        Activity staffHome = signIn(STAFF, "staff");
        ExamFull full = new ExamFull();
        full.examHeader = new ExamHeader();
        full.examHeader.examId = 1; full.examHeader.testName = "Unit Test 1";
        full.examHeader.subId = 1; full.examHeader.subName = "Maths";
        // The server's date has an unpadded day, while the row is expected to show it padded and
        // as dd-MMM-yyyy.
        full.examHeader.outOfMarks = 25; full.examHeader.examDate = "2026-12-5";
        ExamMarksDetail marks = new ExamMarksDetail();
        marks.studentId = 1; marks.obtainMarks = "20";
        full.listExamDetail = new ArrayList<ExamMarksDetail>(Arrays.asList(marks));
        assertEquals("s", ApiClient.getApiClientWithToken(staffHome).create(ITestService.class).saveTestInfo(full).execute().body());

        SearchTestActivity screen = tile(asParent(PARENT_ONE_CHILD), R.id.cvTestMarks, SearchTestActivity.class);
        View row = row((RecyclerView) screen.findViewById(R.id.rvTest), 0);
        assertEquals("Unit Test 1", text(row, R.id.tvExamName));
        assertEquals("Subject : Maths", text(row, R.id.tvSubName));
        assertEquals("Date : 05-Dec-2026", text(row, R.id.tvExamDate));
        // The mark shown is the obtained mark over the header's outOfMarks: 20 over 25.
        assertEquals("Marks : 20 / 25", text(row, R.id.tvMarksObtained));
    }

    @Test
    public void notificationsListTheCircularsSentToTheParentsChildrenOnly() throws Exception {
        IAdminService admin = asStaff();
        // One circular goes to students 2, 3 and 4, and another only to 1. The two-child parent
        // (students 2 and 3) should see the first once per child and never the second.
        circular(admin, "Sports day", 2, 3, 4);
        circular(admin, "Class 1 A trip", 1);
        Activity home = asParent(PARENT_TWO_CHILDREN);
        click(home, R.id.btnNotification);
        RecyclerView rv = home.findViewById(R.id.rvCircular);
        assertEquals(2, rv.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++)
            assertEquals("Sports day", text(row(rv, i), R.id.tvCircularMsg));
    }

    @Test
    public void notificationsLeftBeforeTheAnswerArrivesDoNotCrash() {
        AppCompatActivity home = (AppCompatActivity) asParent(PARENT_TWO_CHILDREN);
        // Running the pending transactions switches fragments at once, so the notifications
        // request is still in flight when the dashboard replaces the list.
        home.findViewById(R.id.btnNotification).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.btnDashboard).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // The late answer arrives only after the notifications view has gone, and the test passes
        // if that does not crash and the dashboard stays shown.
        settle();
        assertEquals("Dashboard", home.getSupportActionBar().getTitle());
    }

    @Test
    public void aChildWithoutRecordsShowsNoDataFoundAndAnotherParentsChildIsRefused() throws Exception {
        // Only student 2 gets a record, so each of Aarav's six screens must come back empty.
        asStaff().markAttendance(new ArrayList<Attendance>(Arrays.asList(mark(2, true, false)))).execute();
        Activity home = asParent(PARENT_ONE_CHILD);
        for (int i = 0; i < TILES.length; i++) {
            ShadowToast.reset();
            Activity screen = tile(home, TILES[i], SCREENS[i].asSubclass(Activity.class));
            // The homework screen shows nothing until Search is pressed.
            if (screen instanceof SearchHomeworkActivity) click(screen, R.id.btnSearch);
            assertEquals(SCREENS[i].getSimpleName(), "No Data Found", toast());
        }
        // Diya is 9000000002's child: her attendance is not given to 9000000001
        Intent other = new Intent(home, SearchAttendanceActivity.class).putExtra("stuId", 2);
        // The screen is built directly with another parent's child's id, since the app's tiles
        // would only offer the signed-in parent's own children.
        SearchAttendanceActivity screen = Robolectric.buildActivity(SearchAttendanceActivity.class, other).setup().get();
        settle();
        assertEquals("Error Msg : Student not found.", toast());
        // After a refusal the list is never given an adapter.
        assertNull(((RecyclerView) screen.findViewById(R.id.rvAttendance)).getAdapter());
    }

    @Test
    public void selectStudentDropsTheLastChildsPhotoOnARecycledCardAndReportsABrokenServer() {
        Activity home = asParent(PARENT_TWO_CHILDREN);
        RecyclerView rv = tile(home, R.id.cvAttendance, SelectStudentActivity.class).findViewById(R.id.rvStudents);
        View card = row(rv, 0);
        ImageView photo = card.findViewById(R.id.ivStudent);
        // Any drawable works here: it stands for a photo left on the card from an earlier bind.
        photo.setImageDrawable(new ColorDrawable(0xffff0000)); // Diya's photo, as Picasso leaves it
        // Rebinding the same holder to position 1 recycles the card for a child with no photo, and
        // the old image must be cleared.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(card), 1); // the card now shows Kabir, who has none
        assertNull(photo.getDrawable());

        // The select screen reports a failure with an "Error : " prefix, unlike the record
        // screens' "Error Msg : ".
        server.failing = "StudentDetail/getAllStudent";
        tile(home, R.id.cvAttendance, SelectStudentActivity.class);
        assertEquals("Error : " + StaticClass.msgSomwthingWentWrong, toast());
    }
}

/*
 * Covers test marks for class 1 section A, whose students Aarav and Diya have ids 1 and 2. Staff
 * enter marks in SendTestActivity and look tests up in TestHeaderShowActivity, and a tapped test
 * opens TestDetailShowActivity. A parent sees their child's marks through SearchTestActivity.
 * Besides driving the screens, the tests call ITestService directly: save seeds tests, while
 * headers and getStuDetail_for_test_byMultiparam read back what a send stored. pickDate takes a
 * zero-based month, as DatePickerDialog does, so month 11 yields dates in December, such as
 * 05-Dec-2026.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.ExamFull;
import com.evmenex.Vaish_School_Gohana.Model.ExamHeader;
import com.evmenex.Vaish_School_Gohana.Model.ExamMarksDetail;
import com.evmenex.Vaish_School_Gohana.Model.SearchEntity;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.ITestService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Test marks are sent, looked up by staff, and seen by the parent. */
public class TestMarksTest extends SchoolTest {

    @Test
    public void sendStoresTheHeaderAndTheMarksTypedWithATypedSubjectForOther() throws Exception {
        SendTestActivity send = open(signIn(STAFF, "staff"), SendTestActivity.class);
        Spinner subjects = send.findViewById(R.id.spSubject), exams = send.findViewById(R.id.spExam);
        // Both spinners start with a prompt and end with "Other".
        assertEquals("[Select Subject, Maths, English, Other]", items(subjects));
        assertEquals("[Select Exam, Unit Test 1, Half Yearly, Other]", items(exams));
        select(send, R.id.spClass, 1);
        // Subject position 3 is Other, which shows the free-text subject field; exam position 1 is
        // Unit Test 1, so the other-exam field stays hidden.
        select(send, R.id.spSubject, 3);
        assertEquals(View.VISIBLE, send.findViewById(R.id.etOtherSubject).getVisibility());
        select(send, R.id.spExam, 1);
        assertEquals(View.GONE, send.findViewById(R.id.etOtherExamName).getVisibility());
        type(send, R.id.etOtherSubject, "Science");
        type(send, R.id.etMaxMarks, "20");
        pickDate(send, R.id.etExamDate, 2026, 11, 5);
        // Only Aarav gets a mark; the lookup below returns one row, so Diya's blank field is not
        // stored.
        marks(send, 0, "18");
        click(send, R.id.btnSend);
        assertEquals("Test Marks Sent Successfully !", toast());

        List<ExamHeader> tests = headers(send, "A");
        assertEquals(1, tests.size());
        ExamHeader h = tests.get(0);
        // The typed "Science" is stored as the subject name, and the date picked as year 2026,
        // month 11, day 5 is stored as 05-Dec-2026.
        assertEquals("Unit Test 1 Science 05-Dec-2026 20", h.testName + " " + h.subName + " " + h.strExamDate + " " + h.outOfMarks);
        List<com.evmenex.Vaish_School_Gohana.Model.Student> marks = service(send)
                .getStuDetail_for_test_byMultiparam(h.examHeaderId, 1, "A").execute().body();
        assertEquals(1, marks.size());
        assertEquals("Aarav 18", marks.get(0).First_Name + " " + marks.get(0).TestMarks);
    }

    @Test
    public void eachMissingFieldIsRefusedAndNothingIsSent() throws Exception {
        Activity home = signIn(STAFF, "staff");
        SendTestActivity empty = open(home, SendTestActivity.class);
        click(empty, R.id.btnSend);
        // One click on the empty form raises four toasts, so showedToast checks each; max marks
        // and date fail inline.
        for (String t : new String[]{"Select Subject", "Select Exam", "Select Class", "Enter Student Marks"})
            assertTrue(t, ShadowToast.showedToast(t));
        assertEquals("Enter Max Marks", error(empty, R.id.etMaxMarks));
        assertEquals("Enter Exam Date", error(empty, R.id.etExamDate));

        // all filled but one, in turn
        SendTestActivity noExam = fill(open(home, SendTestActivity.class), 1, 0);
        // fill(…, 1, 0) sets everything but the exam, which stays on its prompt.
        click(noExam, R.id.btnSend);
        assertEquals("Select Exam", toast());
        // Here the exam is set and the subject is left on its prompt; each later step fixes the
        // field just refused and blanks the next.
        SendTestActivity send = fill(open(home, SendTestActivity.class), 0, 1);
        click(send, R.id.btnSend);
        assertEquals("Select Subject", toast());
        select(send, R.id.spSubject, 1);
        type(send, R.id.etMaxMarks, "");
        click(send, R.id.btnSend);
        assertEquals("Enter Max Marks", error(send, R.id.etMaxMarks));
        type(send, R.id.etMaxMarks, "25");
        type(send, R.id.etExamDate, "");
        click(send, R.id.btnSend);
        assertEquals("Enter Exam Date", error(send, R.id.etExamDate));
        pickDate(send, R.id.etExamDate, 2026, 11, 5);
        marks(send, 0, "");
        click(send, R.id.btnSend);
        assertEquals("Enter Student Marks", toast());
        // None of the refused clicks stored a header for section A.
        assertTrue(headers(send, "A").isEmpty());
    }

    @Test
    public void showTestListsTheSectionsTestsInTheDateRangeAndOpensEachStudentsMarks() throws Exception {
        Activity home = signIn(STAFF, "staff");
        // Seeds two class 1 section A tests: Unit Test 1 Maths on 20 November, and Half Yearly
        // English on 5 December.
        save(home, 1, "Maths", "2026-11-20", 20, 18, 15);
        save(home, 2, "English", "2026-12-05", 50, 30);
        TestHeaderShowActivity show = open(home, TestHeaderShowActivity.class);
        select(show, R.id.spClass, 1);
        RecyclerView rv = show.findViewById(R.id.rvExamHeader);
        assertEquals(2, rv.getAdapter().getItemCount());
        // With no date range both tests are listed, Half Yearly first.
        assertEquals("Half Yearly", text(row(rv, 0), R.id.tvExamName));

        // Month 10 is November, so the range 1 to 30 November keeps only the Maths test.
        pickDate(show, R.id.etFromDT, 2026, 10, 1);
        pickDate(show, R.id.etToDT, 2026, 10, 30);
        click(show, R.id.btnSearch);
        assertEquals(1, rv.getAdapter().getItemCount());
        View test = row(rv, 0);
        assertEquals("Unit Test 1 Maths 20-Nov-2026 20", text(test, R.id.tvExamName) + " " + text(test, R.id.tvSubName)
                + " " + text(test, R.id.tvExamDate) + " " + text(test, R.id.tvOutOfMarks));

        // The click goes on llTestHeader, the row's clickable layout, and opens that test's marks
        // per student.
        test.findViewById(R.id.llTestHeader).performClick();
        TestDetailShowActivity detail = next(show, TestDetailShowActivity.class);
        RecyclerView students = detail.findViewById(R.id.rvTestDetail);
        assertEquals(2, students.getAdapter().getItemCount());
        // Each detail row reads name, roll number, father and marks; 18 and 15 are the marks save
        // gave students 1 and 2.
        assertEquals("Aarav 1 Rajesh Sharma 18", detailRow(students, 0));
        assertEquals("Diya 2 Vikram Gupta 15", detailRow(students, 1));
    }

    @Test
    public void theParentSeesTheTestWithMarksOutOfTheMaximum() throws Exception {
        save(signIn(STAFF, "staff"), 1, "Maths", "2026-12-05", 20, 18, 15);
        // The parent reaches the search through the cvTestMarks tile on their home screen.
        SearchTestActivity search = tile(signIn(PARENT_ONE_CHILD, "parent"), R.id.cvTestMarks, SearchTestActivity.class);
        RecyclerView rv = search.findViewById(R.id.rvTest);
        assertEquals(1, rv.getAdapter().getItemCount());
        View r = row(rv, 0);
        // The 18 shown is the first mark passed to save, which goes to student 1, out of the
        // maximum of 20.
        assertEquals("Unit Test 1|Subject : Maths|Date : 05-Dec-2026|Marks : 18 / 20", text(r, R.id.tvExamName) + "|"
                + text(r, R.id.tvSubName) + "|" + text(r, R.id.tvExamDate) + "|" + text(r, R.id.tvMarksObtained));
    }

    // ---- helpers

    private static ITestService service(Activity a) {
        // Builds ITestService with Retrofit on ApiClient.getApiClientWithToken(a), so the helpers
        // call the same service the screens use.
        return ApiClient.getApiClientWithToken(a).create(ITestService.class);
    }

    /** Stores a test of class 1 A through the app's own service, with the marks of Aarav and Diya. */
    private static void save(Activity a, int examId, String sub, String date, int outOf, int... marks) throws Exception {
        ExamFull full = new ExamFull();
        full.examHeader = new ExamHeader();
        full.examHeader.examId = examId;
        // examId 1 becomes "Unit Test 1" and any other id "Half Yearly"; "Maths" maps to subject 1
        // and anything else to 2.
        full.examHeader.testName = examId == 1 ? "Unit Test 1" : "Half Yearly";
        full.examHeader.subId = sub.equals("Maths") ? 1 : 2;
        full.examHeader.subName = sub;
        full.examHeader.examDate = date;
        full.examHeader.outOfMarks = outOf;
        full.listExamDetail = new ArrayList<>();
        // marks[i] goes to student i + 1, so marks 18, 15 give student 1 "18" and student 2 "15".
        for (int i = 0; i < marks.length; i++) {
            ExamMarksDetail d = new ExamMarksDetail();
            d.studentId = i + 1;
            d.obtainMarks = String.valueOf(marks[i]);
            full.listExamDetail.add(d);
        }
        // "s" is the body a successful save returns.
        assertEquals("s", service(a).saveTestInfo(full).execute().body());
    }

    private static List<ExamHeader> headers(Activity a, String sec) throws Exception {
        // Lists the stored headers for class 1 and the given section.
        SearchEntity se = new SearchEntity();
        se.classId = 1;
        se.division = sec;
        return service(a).getListExamHeader_byMultiParam(se).execute().body();
    }

    private static SendTestActivity fill(SendTestActivity a, int subject, int exam) {
        // The class is chosen first because marks() types into a row of rvStudents, which the
        // class choice fills; an index of 0 leaves that spinner on its prompt.
        select(a, R.id.spClass, 1);
        marks(a, 0, "12");
        if (subject > 0) select(a, R.id.spSubject, subject);
        if (exam > 0) select(a, R.id.spExam, exam);
        type(a, R.id.etMaxMarks, "25");
        pickDate(a, R.id.etExamDate, 2026, 11, 5);
        return a;
    }

    private static void marks(Activity a, int student, String marks) {
        ((EditText) row((RecyclerView) a.findViewById(R.id.rvStudents), student).findViewById(R.id.etMarks)).setText(marks);
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        settle();
    }

    private static void pickDate(Activity a, int field, int y, int m, int d) {
        // Clicking the field opens the picker; the date is set on the newest dialog and confirmed
        // with its positive button. m is zero-based.
        click(a, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String items(Spinner s) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) list.add(s.getAdapter().getItem(i).toString());
        // List.toString gives the "[a, b, c]" form the spinner assertions compare against.
        return list.toString();
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }


    private static String detailRow(RecyclerView rv, int i) {
        // Joins the four fields of detail row i with single spaces.
        View r = row(rv, i);
        return text(r, R.id.tvStuName) + " " + text(r, R.id.tvRollNo) + " " + text(r, R.id.tvFather) + " " + text(r, R.id.tvMarksObtained);
    }

    @Test
    public void aServerErrorWithoutAMessageShowsSomethingWentWrongInShowTestAndItsDetail() throws Exception {
        Activity home = signIn(STAFF, "staff");
        save(home, 1, "Maths", "2026-11-20", 20, 18, 15);
        TestHeaderShowActivity show = open(home, TestHeaderShowActivity.class);
        select(show, R.id.spClass, 1);
        RecyclerView rv = show.findViewById(R.id.rvExamHeader);
        row(rv, 0).findViewById(R.id.llTestHeader).performClick();
        // The failure is set after the row was tapped, so it hits the detail screen's load when
        // next() starts it.
        server.failing = "admin/getStuDetail_for_test_byMultiparam";
        next(show, TestDetailShowActivity.class);
        assertEquals(StaticClass.msgSomwthingWentWrong, toast());

        // Clearing the toasts ensures the next toast() sees the search's message and not the
        // earlier one.
        ShadowToast.reset();
        server.failing = "admin/getListExamHeader_byMultiParam";
        click(show, R.id.btnSearch);
        assertEquals(StaticClass.msgSomwthingWentWrong, toast());
        assertNull(rv.getAdapter()); // the failed search drops the old tests
    }
}

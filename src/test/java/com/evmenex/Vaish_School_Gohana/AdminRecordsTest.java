/*
 * Robolectric tests that drive the staff screens for attendance, homework, homework incomplete and
 * indiscipline from sign-in to send, then sign in as a parent and check what the parent's screen
 * lists. The static helpers reach into spinners, TableLayout rows and RecyclerView rows by
 * position, so they depend on each screen's layout order: a row's radio group or check box is its
 * first child, and a student's name sits in column 2. Some tests set server.failing to an endpoint
 * path so that call fails, then check that the screen drops the old class's sections instead of
 * sending with them.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Adapter.SendHomeworkAdapter;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The admin home, attendance, homework, homework incomplete and indiscipline, and what the parent then sees. */
public class AdminRecordsTest extends SchoolTest {


    @Test
    public void theAdminHomeOpensEveryScreenAndItsMenuSwitchesViewsAndLogsOut() {
        AdminHomeActivity home = (AdminHomeActivity) signIn(STAFF, "staff");
        // The screen list is read from the activity's own _menuScreens, so every screen the home
        // menu offers is opened, and a new entry is covered without changing this test.
        for (Class<?> screen : home._menuScreens) open(home, screen.asSubclass(Activity.class));

        shadowOf(home).clickMenuItem(R.id.menu_SwitchView);
        next(home, DashboardDirActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_parentsView);
        next(home, MainActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        // Logout has to clear both the stored token and the role; the assertions check each of
        // them separately.
        assertNull(MySharedPref.getToken(home));
        assertNull(MySharedPref.getRole(home));
        next(home, LoginOptionsActivity.class);
    }

    @Test
    public void attendanceIsMarkedRemarkedForTheDayAndTheParentSeesTheStatus() {
        Activity home = signIn(STAFF, "staff");
        SendAttendanceActivity send = open(home, SendAttendanceActivity.class);
        pick(send, 1, 0); // class 1, section A: Aarav, Diya
        TableLayout table = send.findViewById(R.id.tblStu);
        // A header row plus one row for each of the section's two students, so student rows are 1
        // and 2 and row 0 is never passed to radios.
        assertEquals(3, table.getChildCount());
        assertEquals("Aarav", cell(table, 1, 2));
        // Each student starts on the radio button with id 1. Ids run one above the child index:
        // clicking child 1 checks id 2 and clicking child 2 checks id 3, as the re-search below
        // asserts.
        for (int r = 1; r <= 2; r++) assertEquals(1, radios(table, r).getCheckedRadioButtonId());

        radios(table, 1).getChildAt(1).performClick(); // Aarav absent
        radios(table, 2).getChildAt(2).performClick(); // Diya on leave
        click(send, R.id.btnSend);
        assertEquals("Attendance Marked Successfully !", toast());

        // the same day again: the screen shows the marks given, and new ones replace them
        click(send, R.id.btnSearch);
        // Searching the same day again reloads the saved marks: absent comes back as id 2 and
        // leave as id 3.
        assertEquals(2, radios(table, 1).getCheckedRadioButtonId());
        assertEquals(3, radios(table, 2).getCheckedRadioButtonId());
        // The changed mark is sent over the earlier one for the same day.
        radios(table, 1).getChildAt(2).performClick(); // Aarav on leave after all
        click(send, R.id.btnSend);
        assertEquals("Attendance Marked Successfully !", toast());

        RecyclerView rv = tile(signIn(PARENT_ONE_CHILD, "parent"), R.id.cvAttendance, SearchAttendanceActivity.class).findViewById(R.id.rvAttendance);
        // One row, not two, shows that the second send replaced the day's mark instead of adding
        // another.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertRow(rv, TODAY, "Leave");
    }

    @Test
    public void homeworkGoesToTheCheckedSectionsAndNoneCheckedIsRefused() {
        Activity home = signIn(STAFF, "staff");
        SendHomeworkActivity send = open(home, SendHomeworkActivity.class);
        select(send, R.id.spClass, 1);
        RecyclerView rv = send.findViewById(R.id.rvSendHomework);
        // Choosing class 1 loads one list row per section, each with its own check box and
        // homework box.
        assertEquals(2, rv.getAdapter().getItemCount()); // sections A and B
        View a = row(rv, 0), b = row(rv, 1);
        assertEquals("A", ((CheckBox) a.findViewById(R.id.chkSec)).getText().toString());

        ((EditText) b.findViewById(R.id.etHomework)).setText("Learn table of 3");
        // Section B has text but no tick, and A has neither, so the send is refused: text alone
        // never selects a section.
        click(send, R.id.btnSend);
        assertEquals("Select Section", toast());

        a.findViewById(R.id.chkSec).performClick();
        ((EditText) a.findViewById(R.id.etHomework)).setText("Learn table of 2");
        click(send, R.id.btnSend);
        assertEquals("Homework Sent Successfully !", toast());

        Activity search = tile(signIn(PARENT_ONE_CHILD, "parent"), R.id.cvHomework, SearchHomeworkActivity.class);
        click(search, R.id.btnSearch);
        RecyclerView found = search.findViewById(R.id.rvHomework);
        // Only the ticked section A was sent; B's typed homework did not reach the parent, whose
        // child is in section A.
        assertEquals(1, found.getAdapter().getItemCount()); // section B's was not sent
        assertRow(found, TODAY, "Learn table of 2");
    }

    @Test
    public void aRecycledHomeworkRowShowsAndEditsOnlyItsOwnSection() {
        SendHomeworkActivity send = open(signIn(STAFF, "staff"), SendHomeworkActivity.class);
        select(send, R.id.spClass, 1);
        RecyclerView rv = send.findViewById(R.id.rvSendHomework);
        SendHomeworkAdapter adapter = (SendHomeworkAdapter) rv.getAdapter();
        // as a scrolled list does: one row view shows section A, then is reused for section B
        SendHomeworkAdapter.MyViewHolder h = adapter.createViewHolder(rv, 0);
        EditText et = h.itemView.findViewById(R.id.etHomework);
        adapter.bindViewHolder(h, 0);
        et.setText("Learn table of 2");
        // Rebinding the holder to section B must clear the box and move edits to B. Otherwise A's
        // text would show under B, or later typing would overwrite A's entry.
        adapter.bindViewHolder(h, 1);
        assertEquals("", et.getText().toString());
        et.setText("Learn table of 3");
        // Each section keeps its own text in the adapter's list: A keeps what was typed while
        // bound to A, and B gets what was typed after the rebind.
        assertEquals("Learn table of 2", adapter.getFinalSelectedClass().get(0).homework);
        assertEquals("Learn table of 3", adapter.getFinalSelectedClass().get(1).homework);
    }

    @Test
    public void homeworkIsNotSentToTheOldClassesSectionsWhenTheNewClassesFail() {
        SendHomeworkActivity send = open(signIn(STAFF, "staff"), SendHomeworkActivity.class);
        // Sending before any class is chosen must show the prompt and not fail on an empty section
        // list.
        click(send, R.id.btnSend); // no class chosen yet
        assertEquals("Select Section", toast());
        select(send, R.id.spClass, 1);
        View a = row((RecyclerView) send.findViewById(R.id.rvSendHomework), 0);
        a.findViewById(R.id.chkSec).performClick();
        ((EditText) a.findViewById(R.id.etHomework)).setText("Learn table of 2");
        // Every section request now fails, so switching to class 2 leaves no sections loaded for
        // the new class.
        server.failing = "admin/getSection_byClassId";
        select(send, R.id.spClass, 2);
        assertEquals(StaticClass.msgSomwthingWentWrong, toast());
        // Section A of class 1 is still ticked, but it belongs to the old class, so the send is
        // refused rather than sending class 1's homework under class 2.
        click(send, R.id.btnSend);
        assertEquals("Select Section", toast());
    }

    @Test
    public void aNewClassWhoseSectionsFailLeavesNoOldSectionToPickOnEachScreen() {
        Activity home = signIn(STAFF, "staff");
        Class<?>[] screens = {SendAttendanceActivity.class, SendHomeworkIncompleteActivity.class,
                SendIndeciplineActivity.class, SendTestActivity.class};
        for (Class<?> screen : screens) {
            Activity a = open(home, screen.asSubclass(Activity.class));
            // Each screen must survive a send with nothing chosen. Only the absence of a crash is
            // checked, since the screens differ in what they show.
            click(a, R.id.btnSend); // nothing chosen yet: refused or failed, no crash
            pick(a, 1, 0);
            server.failing = "admin/getSection_byClassId";
            // Switching to class 2 while section loading fails must empty the section spinner,
            // which the null adapter below confirms.
            select(a, R.id.spClass, 2);
            assertEquals(screen.getSimpleName(), StaticClass.msgSomwthingWentWrong, toast());
            // the old class's sections are gone: picking one crashed or used it with the new class
            assertNull(screen.getSimpleName(), ((Spinner) a.findViewById(R.id.spSec)).getAdapter());
            // Clears the failure so the next screen in the loop can load its sections for pick.
            server.failing = null;
        }
    }

    @Test
    public void homeworkIncompleteIsSavedForTheCheckedStudentsWithTheirSubject() {
        Activity home = signIn(STAFF, "staff");
        SendHomeworkIncompleteActivity send = open(home, SendHomeworkIncompleteActivity.class);
        pick(send, 1, 0);
        TableLayout table = send.findViewById(R.id.tblStu);
        // Sending before any student is ticked is refused.
        click(send, R.id.btnSend);
        assertEquals("Select Student", toast());

        // In a student row, child 0 is the check box and child 3 is the subject's EditText.
        row(table, 1).getChildAt(0).performClick(); // Aarav
        ((EditText) row(table, 1).getChildAt(3)).setText("Maths");
        click(send, R.id.btnSend);
        assertEquals("Sent Successfully !", toast());

        RecyclerView rv = tile(signIn(PARENT_ONE_CHILD, "parent"), R.id.cvHomeworkIncomplete, SearchHomeworkIncompleteActivity.class)
                .findViewById(R.id.rvHomework);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The parent's detail line joins a fixed prefix and the subject typed for the student.
        assertRow(rv, TODAY, "Homework not complete : Maths");
    }

    @Test
    public void indisciplineTakesAMessageFromTheServerAndRefusesNoMessageOrNoStudent() {
        Activity home = signIn(STAFF, "staff");
        SendIndeciplineActivity send = open(home, SendIndeciplineActivity.class);
        Spinner messages = send.findViewById(R.id.spIndeciplineMsgs);
        // Four entries: index 0 is the "Select Message" prompt and the other three are messages
        // loaded for the spinner.
        assertEquals(4, messages.getCount());
        assertEquals("Select Message", messages.getItemAtPosition(0));
        pick(send, 1, 0);
        TableLayout table = send.findViewById(R.id.tblStu);

        // A real message is chosen first, so the refusal that follows can only be for the missing
        // student.
        select(send, R.id.spIndeciplineMsgs, 2);
        click(send, R.id.btnSend);
        assertEquals("Select Student", toast());
        row(table, 1).getChildAt(0).performClick(); // Aarav
        // Index 0 is the prompt, so with a student ticked the send is now refused for the message.
        select(send, R.id.spIndeciplineMsgs, 0);
        click(send, R.id.btnSend);
        assertEquals("Select Message", toast());

        select(send, R.id.spIndeciplineMsgs, 2);
        click(send, R.id.btnSend);
        assertEquals("Sent Successfully !", toast());

        RecyclerView rv = tile(signIn(PARENT_ONE_CHILD, "parent"), R.id.cvIndesipline, SearchIndeciplineActivity.class).findViewById(R.id.rvIndecipline);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertRow(rv, TODAY, "Not in proper uniform");
    }

    @Test
    public void aSectionWithNoStudentsShowsNoRecordFoundOnEachScreen() {
        Activity home = signIn(STAFF, "staff");
        Class<?>[] screens = {SendAttendanceActivity.class, SendHomeworkIncompleteActivity.class, SendIndeciplineActivity.class};
        for (Class<?> screen : screens) {
            Activity a = open(home, screen.asSubclass(Activity.class));
            // Section B of class 2 has no students, so the list request comes back empty.
            pick(a, 2, 1); // class 2, section B
            assertEquals(screen.getSimpleName(), "No Record Found", toast());
            // An empty section clears the table completely, header row included.
            assertEquals(0, ((TableLayout) a.findViewById(R.id.tblStu)).getChildCount());
        }
    }

    /** Picks a class (after "Select Class") and a section; the screen lists the section's students. */
    static void pick(Activity a, int classIndex, int secIndex) {
        // Choosing the class loads its sections into spSec.
        select(a, R.id.spClass, classIndex);
        Spinner sec = a.findViewById(R.id.spSec);
        // The section spinner is first moved off the wanted index and settled. Spinner raises no
        // selection event when set to the index it already holds, so without this the final select
        // would load no students. For example, with secIndex 0 the spinner goes to 1 and then back
        // to 0.
        sec.setSelection(secIndex == 0 ? 1 : 0);
        settle();
        select(a, R.id.spSec, secIndex);
    }

    static void select(Activity a, int spinner, int index) {
        ((Spinner) a.findViewById(spinner)).setSelection(index);
        settle();
    }

    static TableRow row(TableLayout table, int i) {
        return (TableRow) table.getChildAt(i);
    }

    static RadioGroup radios(TableLayout table, int i) {
        // The radio group is the first child of a student row, so this only fits rows of the
        // attendance table.
        return (RadioGroup) row(table, i).getChildAt(0);
    }

    static String cell(TableLayout table, int r, int c) {
        // Column c has to hold a TextView; in the attendance table column 0 holds the radio group,
        // so it cannot be read here.
        return ((TextView) row(table, r).getChildAt(c)).getText().toString();
    }

    static void assertRow(RecyclerView rv, String heading, String detail) {
        // Only the first list row is checked, so callers pair it with an item count of 1.
        View v = row(rv, 0);
        assertEquals(heading, ((TextView) v.findViewById(R.id.tvHeading)).getText().toString());
        assertEquals(detail, ((TextView) v.findViewById(R.id.tvDetail)).getText().toString());
    }
}

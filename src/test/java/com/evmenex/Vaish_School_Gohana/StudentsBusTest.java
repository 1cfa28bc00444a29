/*
 * Covers students and buses as the director. Students are listed by class and section in
 * ViewStudentActivity, and its plus button or a tapped row opens AddStudentActivity to add, edit
 * or delete one. The bus tests assign checked students to a route and message every parent on it.
 * A last test sends a single SMS to one or two numbers. Sent SMS are checked in server.outbox as
 * "mobile: body" strings, counted from a size taken just before the send. Class 1, section A
 * starts with Aarav (roll 1, 9000000001) and Diya (roll 2, 9000000002), and the second section
 * holds Ishaan.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Students (view, add, edit, delete), bus routes, messages to a bus and single SMS. */
public class StudentsBusTest extends SchoolTest {

    /**
     * Returns the field's inline error as a String, or null when none is set, so a setError check
     * can be told apart from a toast.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * settle lets the selection listener, and any list it reloads, finish before the test reads
     * the screen.
     */
    static void select(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        settle();
    }

    /**
     * Returns the spinner's item object; tests compare its toString with the expected label.
     */
    static Object selected(Activity a, int spinnerId) {
        return ((Spinner) a.findViewById(spinnerId)).getSelectedItem();
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Students of class 1 (the first section, A, comes selected). */
    static ViewStudentActivity classOne(Activity home) {
        ViewStudentActivity view = open(home, ViewStudentActivity.class);
        // Position 1 is class 1; position 0 is the "Select Class" prompt, seen on the add form.
        select(view, R.id.spClass, 1);
        return view;
    }

    /** Leaves AddStudentActivity: the student list comes back to the front. */
    static void back(AddStudentActivity add, ViewStudentActivity view) {
        add.finish();
        // Finishing the form alone does not bring the list back, so onResume is called on it
        // directly; the list reloads there, and settle waits for that reload.
        getInstrumentation().callActivityOnResume(view);
        settle();
    }

    /**
     * The outbox view from n to its end is copied, so later sends cannot change the returned list;
     * for example, with a size of 3 taken before two sends, this returns entries 3 and 4.
     */
    static List<String> smsSince(int n) {
        return new ArrayList<>(server.outbox.subList(n, server.outbox.size()));
    }

    @Test
    public void classAndSectionListTheirStudents() {
        ViewStudentActivity view = classOne(signIn(DIRECTOR, "dir"));
        assertEquals(2, list(view, R.id.rvStu).getAdapter().getItemCount());
        View aarav = row(list(view, R.id.rvStu), 0);
        assertEquals("Aarav", text(aarav, R.id.tvStuName));
        // The list rows carry label prefixes ("Roll No : ", "Father : ", "Mobile : ") in front of
        // the values.
        assertEquals("Roll No : 1", text(aarav, R.id.tvRollNo));
        assertEquals("Father : Rajesh Sharma", text(aarav, R.id.tvFather));
        assertEquals("Mobile : 9000000001", text(aarav, R.id.tvMobile));

        // Section position 1 holds only Ishaan.
        select(view, R.id.spSec, 1);
        assertEquals(1, list(view, R.id.rvStu).getAdapter().getItemCount());
        assertEquals("Ishaan", text(row(list(view, R.id.rvStu), 0), R.id.tvStuName));
    }

    @Test
    public void plusOpensAnEmptyFormWhoseStudentIsListedAndWhoseParentSignsInToTheChild() {
        ViewStudentActivity view = classOne(signIn(DIRECTOR, "dir"));
        click(view, R.id.fabAddStu);
        AddStudentActivity add = next(view, AddStudentActivity.class);
        assertEquals("", text(add, R.id.etName));
        assertEquals("Save", text(add, R.id.btnSave));
        // The plus button opens the form blank, in Save mode, with the class spinner on its
        // prompt.
        assertEquals("Select Class", selected(add, R.id.spClass).toString());

        type(add, R.id.etName, "Meera");
        type(add, R.id.etFatherName, "Sunil Jain");
        type(add, R.id.etMobile, "9000000004");
        type(add, R.id.etRollNo, "3");
        select(add, R.id.spClass, 1);
        // Class 1 with section position 0 puts Meera beside Aarav and Diya, which is why the list
        // later shows 3 and Meera last.
        select(add, R.id.spSec, 0);
        click(add, R.id.btnSave);
        assertEquals("Saved Successfully !", toast());
        assertEquals("", text(add, R.id.etName));

        back(add, view);
        assertEquals(3, list(view, R.id.rvStu).getAdapter().getItemCount());
        assertEquals("Meera", text(row(list(view, R.id.rvStu), 2), R.id.tvStuName));

        Activity home = signIn("9000000004", "parent");
        // The new student's mobile signs in as a parent whose home lists that child.
        assertEquals("Meera", text(row(list(home, R.id.rvStudents), 0), R.id.tvStuName));
    }

    @Test
    public void aRowOpensTheStudentForUpdateAndDeleteRemovesItAfterTheConfirmation() {
        ViewStudentActivity view = classOne(signIn(DIRECTOR, "dir"));
        // Row 1 is Diya; tapping her opens the form filled with her data, including both spinners,
        // in Update mode.
        row(list(view, R.id.rvStu), 1).performClick();
        AddStudentActivity add = next(view, AddStudentActivity.class);
        assertEquals("Diya", text(add, R.id.etName));
        assertEquals("Vikram Gupta", text(add, R.id.etFatherName));
        assertEquals("9000000002", text(add, R.id.etMobile));
        assertEquals("2", text(add, R.id.etRollNo));
        assertEquals("1", selected(add, R.id.spClass).toString());
        assertEquals("A", selected(add, R.id.spSec).toString());
        assertEquals("Update", text(add, R.id.btnSave));

        type(add, R.id.etName, "Diya Gupta");
        click(add, R.id.btnSave);
        assertEquals("Saved Successfully !", toast());
        back(add, view);
        // The edit replaces Diya in place, so the count stays at 2 and the new name sits at row 1.
        assertEquals(2, list(view, R.id.rvStu).getAdapter().getItemCount());
        assertEquals("Diya Gupta", text(row(list(view, R.id.rvStu), 1), R.id.tvStuName));

        row(list(view, R.id.rvStu), 1).performClick();
        add = next(view, AddStudentActivity.class);
        click(add, R.id.btnDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Record Deleted Successfully !", toast());
        // A confirmed delete finishes the form; back() still resumes the list so it reloads with
        // Aarav alone.
        assertTrue(add.isFinishing());
        back(add, view);
        assertEquals(1, list(view, R.id.rvStu).getAdapter().getItemCount());
        assertEquals("Aarav", text(row(list(view, R.id.rvStu), 0), R.id.tvStuName));
    }

    @Test
    public void saveRefusesBlankFieldsNoClassAndTheSameStudentTwice() {
        ViewStudentActivity view = classOne(signIn(DIRECTOR, "dir"));
        click(view, R.id.fabAddStu);
        AddStudentActivity add = next(view, AddStudentActivity.class);
        click(add, R.id.btnSave);
        // Name, father and mobile are reported as inline errors on their fields, but the missing
        // class comes as a toast.
        assertEquals("Enter Name", error(add, R.id.etName));
        assertEquals("Enter Father Name", error(add, R.id.etFatherName));
        assertEquals("Enter Mobile No", error(add, R.id.etMobile));
        assertEquals("Enter Class", toast());

        type(add, R.id.etName, "Aarav");
        type(add, R.id.etFatherName, "Rajesh Sharma");
        type(add, R.id.etMobile, PARENT_ONE_CHILD);
        select(add, R.id.spClass, 1);
        click(add, R.id.btnSave);
        // PARENT_ONE_CHILD already belongs to a student, so this save is refused and the list
        // stays at 2.
        assertEquals("This Mobile No Already Exists", toast());
        back(add, view);
        assertEquals(2, list(view, R.id.rvStu).getAdapter().getItemCount());
    }

    @Test
    public void theCheckedStudentsAreAssignedToTheRouteAndNoneIsRefused() {
        Activity home = signIn(DIRECTOR, "dir");
        AssignBusRouteActivity assign = open(home, AssignBusRouteActivity.class);
        Spinner routes = assign.findViewById(R.id.spBusRoute);
        // Three entries are the prompt plus two routes.
        assertEquals(3, routes.getCount());
        // Send starts disabled; once a route and a class are chosen, the click reaches the check
        // for checked students.
        assertFalse(assign.findViewById(R.id.btnSend).isEnabled());
        select(assign, R.id.spBusRoute, 1);
        select(assign, R.id.spClass, 1);
        RecyclerView students = list(assign, R.id.rvStu);
        assertEquals(2, students.getAdapter().getItemCount());
        // The student's name is the text of the row's CheckBox.
        assertEquals("Diya", text(row(students, 1), R.id.chkStudent));

        click(assign, R.id.btnSend);
        // With nothing checked the send is refused; the text has a trailing space.
        assertEquals("Select Student ", toast());

        // Only Diya is checked, since Aarav is already on route 1.
        row(students, 1).findViewById(R.id.chkStudent).performClick();
        click(assign, R.id.btnSend);
        assertEquals("Successfully Assigned !", toast());

        // Route 1 now carries Diya as well as Aarav
        SendBusActivity bus = open(home, SendBusActivity.class);
        select(bus, R.id.spBusRoute, 1);
        type(bus, R.id.etMsgBody, "Bus late by 10 minutes");
        // n is taken just before sending, so smsSince(n) holds only this send: one SMS per parent,
        // in list order.
        int n = server.outbox.size();
        click(bus, R.id.btnSend);
        assertEquals(Arrays.asList("9000000001: Bus late by 10 minutes", "9000000002: Bus late by 10 minutes"), smsSince(n));
    }

    @Test
    public void aBusMessageGoesToTheParentOfEveryStudentOnTheRouteAndAnEmptyOneIsRefused() {
        SendBusActivity bus = open(signIn(DIRECTOR, "dir"), SendBusActivity.class);
        // Route 2 carries Diya alone.
        select(bus, R.id.spBusRoute, 2);
        int n = server.outbox.size();
        click(bus, R.id.btnSend);
        // The empty body is refused inline; the single entry at the end shows this click sent
        // nothing.
        assertEquals("Enter Message", error(bus, R.id.etMsgBody));

        type(bus, R.id.etMsgBody, "Bus leaves at 2 pm");
        click(bus, R.id.btnSend);
        assertEquals("Sent Successfully !", toast());
        assertEquals(Arrays.asList("9000000002: Bus leaves at 2 pm"), smsSince(n));
    }

    @Test
    public void aSingleSmsGoesToOneOrTwoNumbersAndEmptyFieldsAreRefused() {
        SendSingleSMSActivity sms = open(signIn(DIRECTOR, "dir"), SendSingleSMSActivity.class);
        int n = server.outbox.size();
        click(sms, R.id.btnSendSMS);
        // The first mobile is checked before the body, and each refusal sends nothing, as the zero
        // count after both shows.
        assertEquals("Enter Moile No.", error(sms, R.id.etMob1));
        type(sms, R.id.etMob1, "9800000001");
        click(sms, R.id.btnSendSMS);
        assertEquals("Enter SMS Body", error(sms, R.id.etSMSBody));
        assertEquals(0, smsSince(n).size());

        type(sms, R.id.etMob2, "9800000002");
        type(sms, R.id.etSMSBody, "School closed tomorrow");
        click(sms, R.id.btnSendSMS);
        assertEquals("SMS Sent Successfully !", toast());
        // Success shows twice, as a toast and in lblMsg, and each of the two numbers gets its own
        // outbox entry in the order typed.
        assertEquals("SMS Sent Successfully !", text(sms, R.id.lblMsg));
        assertEquals(Arrays.asList("9800000001: School closed tomorrow", "9800000002: School closed tomorrow"), smsSince(n));
    }
}

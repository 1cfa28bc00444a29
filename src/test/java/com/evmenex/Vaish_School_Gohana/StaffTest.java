/*
 * Exercises staff management end to end, starting from a single staff member, Suresh Kumar, a
 * Teacher whose mobile is STAFF. The director adds staff through the AddStaffActivity form. A
 * tapped row turns that form into an edit form, and a confirmed delete removes the member. The
 * director then messages the checked rows of SendStaffActivity, which can be narrowed by
 * designation and by a name search. Each recipient then reads the message in
 * DirectorMsgToStaffActivity. Every test signs in as DIRECTOR first, and several add Meena Rani
 * under NEW_STAFF, so her row always comes second.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The director adds, edits, deletes and messages staff; staff read their messages. */
public class StaffTest extends SchoolTest {

    /**
     * A mobile number that no starting staff member has, so it can be added and later used to sign
     * in.
     */
    static final String NEW_STAFF = "9000000012";

    static RecyclerView staffList(Activity a) {
        return a.findViewById(R.id.rvStaff);
    }

    /**
     * Fills the three fields in the order the form shows them and presses Save; it leaves clearing
     * the form to the screen.
     */
    static void addStaff(AddStaffActivity add, String name, String mobile, String designation) {
        type(add, R.id.etName, name);
        type(add, R.id.etMobNo, mobile);
        type(add, R.id.etDesignation, designation);
        click(add, R.id.btnSave);
    }

    /** The name in table row i (0 is the header) and whether its box is checked. */
    static String nameIn(TableLayout table, int i) {
        // Column 1 of each TableRow holds the name as a TextView; a layout change to that column
        // makes the casts throw.
        return ((TextView) ((TableRow) table.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    static CheckBox boxIn(TableLayout table, int i) {
        // Column 0 holds the CheckBox; the header's box in row 0 toggles every row, as the send
        // test relies on.
        return (CheckBox) ((TableRow) table.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void saveAddsAStaffMemberWhoCanThenSignInAsStaff() {
        AddStaffActivity add = open(signIn(DIRECTOR, "dir"), AddStaffActivity.class);
        // The starting list holds exactly one member, so row 0 is Suresh Kumar.
        View first = row(staffList(add), 0);
        assertEquals("Suresh Kumar", text(first, R.id.tvName));
        assertEquals(STAFF, text(first, R.id.tvMobile));
        assertEquals("Teacher", text(first, R.id.tvDesig));

        addStaff(add, "Meena Rani", NEW_STAFF, "Clerk");
        assertEquals("Saved Successfully !", toast());
        // A successful save empties the form, and the new member is appended at index 1 rather
        // than sorted in.
        assertEquals("", text(add, R.id.etName));
        assertEquals(2, staffList(add).getAdapter().getItemCount());
        assertEquals("Meena Rani", text(row(staffList(add), 1), R.id.tvName));

        // The added mobile signs in with the staff password and lands on AdminHomeActivity.
        assertTrue(signIn(NEW_STAFF, "staff") instanceof AdminHomeActivity);
    }

    @Test
    public void saveRefusesBlankFieldsAndAMobileAnotherStaffMemberHas() {
        AddStaffActivity add = open(signIn(DIRECTOR, "dir"), AddStaffActivity.class);
        click(add, R.id.btnSave);
        // One click on the empty form raises three toasts, so showedToast is used, because it
        // checks every toast shown and not only the latest.
        assertTrue(ShadowToast.showedToast("Enter Name"));
        assertTrue(ShadowToast.showedToast("Enter Mobile No"));
        assertTrue(ShadowToast.showedToast("Enter Designation"));

        // Both the director's number and an existing staff number are refused, so the count stays
        // at 1.
        addStaff(add, "Meena Rani", DIRECTOR, "Clerk");
        assertEquals("Mobile No Already Exists !", toast());
        addStaff(add, "Meena Rani", STAFF, "Clerk");
        assertEquals("Mobile No Already Exists !", toast());
        assertEquals(1, staffList(add).getAdapter().getItemCount());
    }

    @Test
    public void aTappedRowFillsTheFormForUpdateAndDeleteRemovesItAfterTheConfirmation() {
        Activity home = signIn(DIRECTOR, "dir");
        AddStaffActivity add = open(home, AddStaffActivity.class);
        row(staffList(add), 0).performClick();
        assertEquals("Suresh Kumar", text(add, R.id.etName));
        assertEquals(STAFF, text(add, R.id.etMobNo));
        assertEquals("Teacher", text(add, R.id.etDesignation));
        // The button label switching to Update shows that the next Save edits this member instead
        // of adding one, which is why the count stays at 1 after it.
        assertEquals("Update", text(add, R.id.btnSave));

        type(add, R.id.etDesignation, "Principal");
        click(add, R.id.btnSave);
        assertEquals("Saved Successfully !", toast());
        assertEquals(1, staffList(add).getAdapter().getItemCount());
        assertEquals("Principal", text(row(staffList(add), 0), R.id.tvDesig));

        row(staffList(add), 0).performClick();
        click(add, R.id.btnDel);
        // Delete first asks in an AlertDialog, and only its positive button removes the record;
        // settle lets the delete and its toast finish.
        Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        settle();
        assertEquals("Record Deleted Successfully !", toast());
        // After a delete the screen finishes itself.
        assertTrue(add.isFinishing());

        add = open(home, AddStaffActivity.class);
        assertEquals("No Record Found", toast());
        // With no staff left, the screen toasts and leaves the adapter null instead of setting an
        // empty one.
        assertNull(staffList(add).getAdapter());
    }

    @Test
    public void theMessageGoesToTheCheckedStaffWhoReadItAndOthersSeeNoRecord() {
        Activity home = signIn(DIRECTOR, "dir");
        addStaff(open(home, AddStaffActivity.class), "Meena Rani", NEW_STAFF, "Clerk");

        SendStaffActivity send = open(home, SendStaffActivity.class);
        Spinner designations = send.findViewById(R.id.spDesignation);
        // Three entries: the "Select All" prompt at 0, then the two designations, with Clerk at 1
        // and Teacher at 2.
        assertEquals(3, designations.getCount());
        assertEquals("Select All", designations.getItemAtPosition(0));
        assertEquals("Teacher", designations.getItemAtPosition(2));
        TableLayout table = send.findViewById(R.id.tblStu);
        // Three children are the header plus one row per staff member, and every row starts
        // checked.
        assertEquals(3, table.getChildCount());
        assertTrue(boxIn(table, 1).isChecked() && boxIn(table, 2).isChecked());

        // Choosing Teacher keeps only Suresh; going back to Select All restores both rows.
        designations.setSelection(2);
        settle();
        assertEquals(2, table.getChildCount());
        assertEquals("Suresh Kumar", nameIn(table, 1));
        designations.setSelection(0);
        settle();
        assertEquals(3, table.getChildCount());

        // The search is case-insensitive and filters as the text changes, with no settle needed;
        // it leaves Meena, still checked.
        type(send, R.id.etSearch, "meena");
        assertEquals(2, table.getChildCount());
        assertEquals("Meena Rani", nameIn(table, 1));
        assertTrue(boxIn(table, 1).isChecked());
        type(send, R.id.etMsg, "Staff meeting at 3 pm");
        click(send, R.id.imgBtnSend);
        // The success text carries a trailing space, so the exact string matters.
        assertEquals("Message Sent Successfully ! ", toast());

        open(signIn(STAFF, "staff"), DirectorMsgToStaffActivity.class);
        // Suresh was hidden by the search, so he got nothing: only rows still shown receive the
        // message.
        assertEquals("No Record Found !", toast());

        DirectorMsgToStaffActivity inbox = open(signIn(NEW_STAFF, "staff"), DirectorMsgToStaffActivity.class);
        RecyclerView messages = inbox.findViewById(R.id.rvCircular);
        assertEquals(1, messages.getAdapter().getItemCount());
        View msg = row(messages, 0);
        // The message is stamped with the day it was sent.
        assertEquals(TODAY, text(msg, R.id.tvDate));
        assertEquals("Staff meeting at 3 pm", text(msg, R.id.tvStaffMsg));
    }

    @Test
    public void sendRefusesNoMessageAndNoCheckedStaff() {
        SendStaffActivity send = open(signIn(DIRECTOR, "dir"), SendStaffActivity.class);
        click(send, R.id.imgBtnSend);
        // The message is checked before the boxes, so an empty message is reported even while
        // every row is checked.
        assertEquals("Enter Message ", toast());

        TableLayout table = send.findViewById(R.id.tblStu);
        boxIn(table, 0).performClick(); // the header box unchecks every row
        assertFalse(boxIn(table, 1).isChecked());
        type(send, R.id.etMsg, "Staff meeting at 3 pm");
        click(send, R.id.imgBtnSend);
        // With a message but no checked row, the send is refused.
        assertEquals("Select Staff", toast());
    }

    @Test
    public void aDesignationLeftWithoutStaffClearsTheTableAndABrokenDesignationListIsReported() {
        Activity home = signIn(DIRECTOR, "dir");
        addStaff(open(home, AddStaffActivity.class), "Meena Rani", NEW_STAFF, "Clerk");
        SendStaffActivity send = open(home, SendStaffActivity.class);

        AddStaffActivity add = open(home, AddStaffActivity.class); // Meena leaves: Clerk has nobody now
        // Meena was appended after Suresh, so she is row 1.
        row(staffList(add), 1).performClick();
        click(add, R.id.btnDel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((Spinner) send.findViewById(R.id.spDesignation)).setSelection(1);
        settle();
        assertEquals("No Record Added", toast());
        // An empty designation clears the whole table, the header included.
        assertEquals(0, ((TableLayout) send.findViewById(R.id.tblStu)).getChildCount());

        // server.failing names the endpoint that should fail, here the designation list loaded
        // when the send screen opens.
        server.failing = "admin/getDesignation";
        open(home, SendStaffActivity.class);
        assertEquals(StaticClass.msgSomwthingWentWrong, toast());
    }
}

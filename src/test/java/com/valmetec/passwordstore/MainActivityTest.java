/*
 * Drives the account list screen under Robolectric the way a user would: it enters through the
 * menu's store action, adds accounts through the add dialog, taps rows to view or edit them and
 * long-presses rows to delete them, then checks what the list shows. Saving or deleting makes the
 * activity finish and start itself again, so after each such change a test follows the started
 * intent with reloaded and reads rows from the new instance. Rows are read through the list
 * adapter, where passwords show as MASK, while the dialog opened by a tap holds the clear
 * password.
 */
package com.valmetec.passwordstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.passwordstore.database.DBAdapter;
import com.valmetec.passwordstore.database.DataValues;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shown in the list's password column in place of every stored password.
     */
    private static final String MASK = "**********";

    /** Saves mail/alice/pw1 and bank/bob/pw2, then opens the list from the menu's store. */
    private static MainActivity startWithTwoAccounts() {
        // Seeds the database directly, bypassing the add dialog, and closes the adapter before the
        // activity is built.
        DBAdapter dba = new DBAdapter(RuntimeEnvironment.getApplication());
        dba.open();
        for (String[] a : new String[][] { { "mail", "alice", "pw1" }, { "bank", "bob", "pw2" } }) {
            DataValues dv = new DataValues();
            dv.setService(a[0]);
            dv.setUsername(a[1]);
            dv.setPassword(a[2]);
            dba.insert(dv);
        }
        dba.close();
        return start();
    }

    private static MainActivity start() {
        // setup() runs create, start and resume, and store is then called directly with a null
        // view instead of through a button click.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.store(null);
        // Robolectric only records the intent the menu starts, so the list activity is built here
        // from that intent.
        return open(shadowOf(menu).getNextStartedActivity());
    }

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The activity finishes and starts itself again so that the list is reloaded. */
    private static MainActivity reloaded(MainActivity old) {
        // Asserting first that the old instance is finishing makes a test fail here when the
        // expected reload did not happen, instead of later on stale rows.
        assertTrue(old.isFinishing());
        return open(shadowOf(old).getNextStartedActivity());
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.listView);
    }

    private static View row(MainActivity main, int position) {
        // Asks the adapter for a new row view instead of reading the list's children, so any
        // position works whether or not it is laid out.
        return list(main).getAdapter().getView(position, null, list(main));
    }

    private static String rows(MainActivity main) {
        // Joins each row as service/username/password followed by a semicolon, e.g.
        // mail/alice/MASK;bank/bob/MASK; for two rows, and gives the empty string for an empty
        // list.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list(main).getAdapter().getCount(); i++) {
            View row = row(main, i);
            sb.append(((TextView) row.findViewById(R.id.service)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.username)).getText()).append('/')
                    .append(((TextView) row.findViewById(R.id.password)).getText()).append(';');
        }
        return sb.toString();
    }

    private static Dialog add(MainActivity main, String service, String username, String password) {
        main.findViewById(R.id.button_addAccount).performClick();
        // The button has just opened the add dialog, so it is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_service)).setText(service);
        ((EditText) dialog.findViewById(R.id.input_username)).setText(username);
        ((EditText) dialog.findViewById(R.id.input_password)).setText(password);
        dialog.findViewById(R.id.input_confirm).performClick();
        // Returned so a caller can check whether the dialog stayed open after a refused save.
        return dialog;
    }

    private static Dialog tap(MainActivity main, int position) {
        // Runs the list's item-click handler with the row view and position, passing the position
        // as the id too; the dialog it opens is then the latest.
        list(main).performItemClick(row(main, position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Holds a finger on a row past the long-press timeout and lifts it; only the options dialog may open,
     * not the tap's. Then picks Delete (0) or Delete All (1) and returns the "Are you sure?" dialog.
     */
    private static AlertDialog longPress(MainActivity main, int position, int option) {
        // Uses the laid-out child, unlike row, because the touch must land at the row's real
        // place: x is half the row's width, y its top plus half its height.
        View child = list(main).getChildAt(position);
        float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list(main).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock by two seconds lets the long-press timeout fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The up event keeps the down time so both events form one gesture.
        list(main).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // If a tap had also opened its plain dialog after the options, the latest dialog would
        // differ from the latest alert dialog.
        assertEquals(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
        // Picks the option by its index in the list, which opens the confirmation dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(sure).getTitle());
        return sure;
    }

    private static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /** Presses a button of the "Are you sure?" dialog; AlertDialog hands the press on through the main looper. */
    private static void answer(AlertDialog sure, int button) {
        sure.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sure.isShowing());
    }

    @Test
    public void addedAccountsAreListedTrimmedWithMaskedPasswords() {
        MainActivity main = start();
        // Robolectric gives each test a fresh application, so the store starts with no rows.
        assertEquals("", rows(main));
        // The spaces around each field are expected to be trimmed before saving.
        add(main, " mail ", " alice ", " pw1 ");
        // The add finished the activity, so the second add must run in the reloaded instance.
        main = reloaded(main);
        add(main, "bank", "bob", "pw2");
        main = reloaded(main);
        assertEquals("mail/alice/" + MASK + ";bank/bob/" + MASK + ";", rows(main));
        // Tapping the first row shows its trimmed clear password.
        assertEquals("pw1", text(tap(main, 0), R.id.showPassword));
    }

    @Test
    public void addWithAllFieldsEmptyIsRefusedAndCancelSavesNothing() {
        MainActivity main = start();
        // With all three fields empty, a toast refuses the save and the dialog stays open.
        Dialog dialog = add(main, "", "", "");
        assertEquals("Fields should not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input_service)).setText("mail");
        // Cancel closes without saving even after a service was typed, and no reload is started.
        dialog.findViewById(R.id.input_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A new instance, opened with a plain intent, reads the store again to show nothing was
        // saved.
        assertEquals("", rows(open(new Intent())));
    }

    @Test
    public void tappingARowShowsTheAccountAndOkSavesOnlyAChange() {
        MainActivity main = startWithTwoAccounts();
        Dialog dialog = tap(main, 1);
        // The dialog's title is the tapped row's service.
        assertEquals("bank", shadowOf(dialog).getTitle());
        assertEquals("bob", text(dialog, R.id.showUsername));
        assertEquals("pw2", text(dialog, R.id.showPassword));
        dialog.findViewById(R.id.showOk).performClick();
        assertFalse(dialog.isShowing());
        // Ok with nothing changed just closes the dialog; the activity keeps running, so no reload
        // follows.
        assertFalse(main.isFinishing());

        dialog = tap(main, 1);
        ((EditText) dialog.findViewById(R.id.showPassword)).setText("pw9");
        dialog.findViewById(R.id.showOk).performClick();
        assertEquals("Updated Succesfully", ShadowToast.getTextOfLatestToast());
        main = reloaded(main);
        // The list still masks the new password.
        assertEquals("mail/alice/" + MASK + ";bank/bob/" + MASK + ";", rows(main));
        assertEquals("pw9", text(tap(main, 1), R.id.showPassword));
        // Row 0 keeps pw1, so the update touched only the bank account.
        assertEquals("pw1", text(tap(main, 0), R.id.showPassword));
    }

    @Test
    public void deleteRemovesTheAccountOnlyAfterOk() {
        MainActivity main = startWithTwoAccounts();
        // Option 0 is Delete; answering with the negative button closes the dialog and the
        // activity keeps running, so nothing is removed.
        answer(longPress(main, 0, 0), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        // The positive button deletes the pressed row, mail, and reloads the list.
        answer(longPress(main, 0, 0), AlertDialog.BUTTON_POSITIVE);
        assertEquals("bank/bob/" + MASK + ";", rows(reloaded(main)));
    }

    @Test
    public void deleteAllEmptiesTheList() {
        MainActivity main = startWithTwoAccounts();
        // Option 1 is Delete All; though row 1 is pressed, every row goes.
        answer(longPress(main, 1, 1), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", rows(reloaded(main)));
    }

    @Test
    public void backFinishesTheList() {
        MainActivity main = start();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

}

/*
 * Checks the launcher menu's four buttons under Robolectric: store opens the account list,
 * changePassword edits the app password kept in shared preferences, more opens a web page and exit
 * finishes the menu. Each test gets a fresh menu from startAtLauncher, and buttons are reached by
 * their position in the layout, not by id.
 */
package com.valmetec.passwordstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity menu;

    @Before
    public void startAtLauncher() {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** The menu's buttons, in layout order: store, changePassword, more, exit. */
    private void click(int button) {
        // The content frame holds the inflated layout as its first child, whose children are the
        // buttons.
        ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // Fails if the layout gains or loses a child, which would shift the positions that click
        // relies on.
        assertEquals(4, root.getChildCount());
        root.getChildAt(button).performClick();
    }

    private static void changePassword(Dialog dialog, String oldPassword, String newPassword) {
        ((EditText) dialog.findViewById(R.id.oldpassword)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.newpassword)).setText(newPassword);
        dialog.findViewById(R.id.changepasswordokay).performClick();
    }

    private String storedPassword() {
        // The password is kept under mPassword in the mypref file; an unset one reads as the empty
        // string here.
        return menu.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("mPassword", "");
    }

    @Test
    public void storeOpensTheAccountList() {
        click(0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void changePasswordStoresTheNewOneAfterTheOldOneMatches() {
        click(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No password is set yet, so an empty old password matches: old "" and new "secret" stores
        // secret and closes the dialog.
        changePassword(dialog, "", "secret");
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", storedPassword());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changePasswordRefusesAWrongOldOrAnEmptyNewPassword() {
        click(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong old password and then an empty new one are each refused with a toast, and
        // neither changes the stored value.
        changePassword(dialog, "wrong", "secret");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        changePassword(dialog, "", "");
        assertEquals("Password must not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("", storedPassword());
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog without storing anything.
        dialog.findViewById(R.id.changepasswordcancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreOpensTheStorePage() {
        click(2);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // more starts a view intent for a web address instead of opening an activity of this app.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", next.getDataString());
    }

    @Test
    public void exitFinishesTheMenu() {
        click(3);
        // exit finishes the menu itself.
        assertTrue(menu.isFinishing());
    }

}

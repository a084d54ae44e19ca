/*
 * Covers password setup in Main25Activity, entering and leaving safe mode through the `hidden`
 * menu item, and favourites lists, on both MainActivity and MainActivity1. passwordSetup builds
 * the setup screen, fills both password fields and presses save. preferences reads the default
 * SharedPreferences, where the "passwordset" flag, the "pass1" value and the "favv" path set are
 * kept. Tests seed these preferences directly, then drive menu items, the drawer and prompt
 * dialogs, and check rows, toolbar titles, checked states and started intents.
 */
package com.valmevia.deepmal933.filemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Safe mode (Main25Activity and the `hidden` item) and favourites, in MainActivity and MainActivity1. */
@RunWith(RobolectricTestRunner.class)
public class SafeModeFavouritesTest extends AppTestSupport {

    static Main25Activity passwordSetup(Intent intent, String first, String second) {
        // Fills the two fields and presses save, then returns the activity so callers can read its
        // message, its finishing state or its result.
        Main25Activity activity = Robolectric.buildActivity(Main25Activity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.pass1)).setText(first);
        ((TextView) activity.findViewById(R.id.pass2)).setText(second);
        click(activity, R.id.pass3);
        return activity;
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String message(AlertDialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // Yields null when the dialog has no message view or hides it, so a dialog without a
        // message compares as null instead of failing.
        return message == null || message.getVisibility() != android.view.View.VISIBLE ? null : message.getText().toString();
    }

    @Test
    public void passwordRules() {
        // Two different passwords are rejected with a mismatch message.
        Main25Activity mismatch = passwordSetup(new Intent(), "123456", "654321");
        assertEquals("Password doesn't match", text(mismatch, R.id.passmsg));

        // Five digits are too short; the rule needs at least six, and the "passwordset" flag stays
        // false.
        Main25Activity tooShort = passwordSetup(new Intent(), "12345", "12345");
        assertEquals("Password must contain atleast 6 digit", text(tooShort, R.id.passmsg));
        assertFalse(preferences().getBoolean("passwordset", false));

        // Six matching digits are stored under "pass1" with the flag set, and the success dialog's
        // neutral button closes the setup screen.
        Main25Activity stored = passwordSetup(new Intent(), "123456", "123456");
        assertTrue(preferences().getBoolean("passwordset", false));
        assertEquals("123456", preferences().getString("pass1", null));
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        success.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(stored.isFinishing());
    }

    @Test
    public void passwordSetupWithAFileHidesIt() throws Exception {
        File file = write(new File(storage, "a.txt"), "x");

        // With a "file" extra, saving the password also hides that file by renaming it to its dot
        // name.
        passwordSetup(new Intent().putExtra("file", file.getAbsolutePath()), "123456", "123456");

        assertTrue(new File(storage, ".a.txt").exists());
        assertFalse(file.exists());
    }

    @Test
    public void hiddenWithNoPasswordOpensSetupAndReloadsWhenItReturns() throws Exception {
        MainActivity activity = startMain();

        // With no password stored, the hidden item starts the setup screen for a result instead of
        // prompting.
        activity.onOptionsItemSelected(menuItem(activity, R.id.hidden));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Main25Activity.class.getName(), started.getComponent().getClassName());
        // This file is written after the list was loaded, so its appearing later proves the screen
        // reloads when the setup returns.
        write(new File(storage, "late.txt"), "x");
        Main25Activity setup = passwordSetup(started, "123456", "123456");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Hands the setup's result code and intent back to the main screen.
        shadowOf(activity).receiveResult(started, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        idle();

        assertEquals(Collections.singletonList("late.txt"), rows(activity));
    }

    @Test
    public void hiddenWithAPasswordListsDotFilesOnlyForTheRightOne() throws Exception {
        write(new File(storage, "a.txt"), "x");
        write(new File(storage, ".b.txt"), "x");
        setPassword("123456");
        MainActivity activity = startMain();

        activity.onOptionsItemSelected(menuItem(activity, R.id.hidden));
        // A wrong password shows "Wrong Password" and leaves the dot file out of the list.
        typeIntoPrompt("000000");
        assertEquals("Wrong Password", message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertEquals(Collections.singletonList("a.txt"), rows(activity));

        // The right password lists the dot file too, giving two rows, and checks the menu item.
        typeIntoPrompt("123456");
        assertEquals(2, rows(activity).size());
        assertTrue(menuItem(activity, R.id.hidden).isChecked());

        // Selecting the item again leaves safe mode, dropping the dot file and unchecking the
        // item.
        activity.onOptionsItemSelected(menuItem(activity, R.id.hidden));
        assertEquals(Collections.singletonList("a.txt"), rows(activity));
        assertFalse(menuItem(activity, R.id.hidden).isChecked());
    }

    @Test
    public void favouritesFromToolbarDrawerAndStartType() throws Exception {
        File x = write(new File(storage, "b/x.txt"), "x");
        File y = write(new File(storage, "a/y.txt"), "x");
        write(new File(storage, "other.txt"), "x");
        // Favourites are stored as a set of absolute paths; the order of the set is not what the
        // screen's order follows.
        preferences().edit().putStringSet("favv", new HashSet<>(Arrays.asList(x.getAbsolutePath(), y.getAbsolutePath()))).commit();
        MainActivity activity = startMain();

        activity.onOptionsItemSelected(menuItem(activity, R.id.fav));
        assertEquals("Favourite", text(activity, R.id.toolbartitle));
        // The toolbar item switches to the favourites list in this exact order, and selecting it
        // again returns to the folder listing.
        assertEquals(Arrays.asList("y.txt", "x.txt"), rows(activity));
        activity.onOptionsItemSelected(menuItem(activity, R.id.fav));
        assertEquals(Arrays.asList("a", "b", "other.txt"), MainActivityTest.sorted(rows(activity)));

        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        // The drawer's favourites entry shows the same list and also checks the toolbar item.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.favv));
        assertEquals(Arrays.asList("y.txt", "x.txt"), rows(activity));
        assertTrue(menuItem(activity, R.id.fav).isChecked());

        // A "fav" type extra starts the main screen straight in favourites.
        MainActivity started = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "fav"));
        assertEquals("Favourite", text(started, R.id.toolbartitle));
        assertEquals(Arrays.asList("y.txt", "x.txt"), rows(started));
    }

    @Test
    public void mediaScreenToolbarStartsSafeModeAndFavourites() throws Exception {
        File x = write(new File(storage, "x.txt"), "x");
        write(new File(storage, "song.mp3"), "x");
        preferences().edit().putStringSet("favv", Collections.singleton(x.getAbsolutePath())).commit();
        MainActivity1 activity = MultiSelectTest.startMedia("Music");

        // The media screen's favourites toggle works the same way; toggling back shows only the
        // Music category's file.
        activity.onOptionsItemSelected(menuItem(activity, R.id.fav));
        assertEquals("Favourite", text(activity, R.id.toolbartitle));
        assertEquals(Collections.singletonList("x.txt"), rows(activity));
        activity.onOptionsItemSelected(menuItem(activity, R.id.fav));
        assertEquals(Collections.singletonList("song.mp3"), rows(activity));

        activity.onOptionsItemSelected(menuItem(activity, R.id.hidden));
        // Without a password, the hidden item here also opens the password setup.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Main25Activity.class.getName(), started.getComponent().getClassName());

        setPassword("123456");
        // Once a password exists, the item prompts with "Enter to Safe Mode", and the right
        // password sets showHidden.
        activity.onOptionsItemSelected(menuItem(activity, R.id.hidden));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter to Safe Mode", ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
        typeIntoPrompt("123456");
        assertTrue(activity.showHidden);
    }
}

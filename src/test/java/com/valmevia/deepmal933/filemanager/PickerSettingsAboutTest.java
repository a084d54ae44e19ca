/*
 * Drives four areas through Robolectric-built activities: the folder picker, the settings theme
 * preference, the about and help feedback mail, and the SD card drawer entry. startPicker launches
 * Main24Activity with a "movefiles" request carrying a file list. The picker tests then browse,
 * create folders and finish with OK or cancel, and check the result the picker hands back. The
 * theme test changes the "materialtheme" list preference through its dialog, then starts fresh
 * screens and compares their background colours with the Color constants. The mail and SD card
 * tests reuse drawer and media-screen helpers from sibling test classes, and the SD card test
 * creates and then removes a real card folder around its checks.
 */
package com.valmevia.deepmal933.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder picker, settings, about and help, and the SD card entry. */
@RunWith(RobolectricTestRunner.class)
public class PickerSettingsAboutTest extends AppTestSupport {

    /**
     * Builds the picker the way a move request does, with type "movefiles" and the files as a
     * string list extra; setup() takes the activity through resume, and idle() lets posted work
     * finish before any rows are read.
     */
    static Main24Activity startPicker(String... files) {
        Intent intent = new Intent().putExtra("type", "movefiles")
                .putStringArrayListExtra("movefilelist", new ArrayList<>(Arrays.asList(files)));
        Main24Activity picker = Robolectric.buildActivity(Main24Activity.class, intent).setup().get();
        idle();
        return picker;
    }

    @Test
    public void pickerBrowsesCreatesAFolderAndReturnsTheOpenFolder() throws Exception {
        write(new File(storage, "Docs/Inner/x.txt"), "x");
        write(new File(storage, "a.txt"), "x");
        Main24Activity picker = startPicker("/some/file.txt");
        // The rows are sorted before comparing, so only the set of names at the storage root is
        // checked, not the order the picker lists them in.
        assertEquals(Arrays.asList("Docs", "a.txt"), MainActivityTest.sorted(rows(picker)));

        tap(picker, "Docs");
        assertEquals(Collections.singletonList("Inner"), rows(picker));
        // A folder made through the create-folder prompt must show up both on disk inside the open
        // folder Docs and as a new row.
        click(picker, R.id.cfolder);
        typeIntoPrompt("New");
        assertTrue(new File(storage, "Docs/New").isDirectory());
        assertEquals(Arrays.asList("Inner", "New"), MainActivityTest.sorted(rows(picker)));
        click(picker, R.id.cfolder);
        // Confirming a blank name must leave Docs with exactly its two entries, Inner and New, so
        // no folder is created for empty input.
        typeIntoPrompt("");
        assertEquals(2, new File(storage, "Docs").list().length);

        // Opening Inner and then pressing back returns to Docs, so OK reports Docs rather than
        // Inner; the result is whichever folder is open when OK is pressed.
        tap(picker, "Inner");
        click(picker, R.id.back);
        click(picker, R.id.ok);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(new File(storage, "Docs").getAbsolutePath(), result.getStringExtra("moveto"));
        // The file list comes back under the key "movefilelis", not the request key
        // "movefilelist", and callers read it under that name.
        assertEquals(Collections.singletonList("/some/file.txt"), result.getStringArrayListExtra("movefilelis"));
        assertEquals("movefiles", result.getStringExtra("type"));
    }

    @Test
    public void pickerCancelClosesWithNoResultAndARefusalIsTold() {
        Main24Activity picker = startPicker();
        // Answers the picker's last permission request with a denial, reusing the request code it
        // asked with, so the refusal toast below can be checked.
        picker.onRequestPermissionsResult(shadowOf(picker).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission deny ", ShadowToast.getTextOfLatestToast());

        click(picker, R.id.cancel);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Cancel finishes the picker with RESULT_CANCELED and sets no result intent at all.
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void darkThemeFromSettingsColoursBothScreens() {
        MainActivity main = startMain();
        // The drawer helper selects the settings entry and returns the intent it started, which is
        // then used to build the settings screen.
        Intent started = MediaCategoriesTest.drawer(main, R.id.settingt);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Baseline before any theme change: the media list is drawn on white.
        assertEquals(Color.WHITE, background(MultiSelectTest.startMedia("Music").findViewById(R.id.listView)));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ListView preferences = settings.getListView();
        // Clicks the first preference row to open the list dialog, so this relies on
        // "materialtheme" being the first preference on the screen.
        preferences.performItemClick(preferences.getAdapter().getView(0, null, preferences), 0, 0);
        AlertDialog choices = (AlertDialog) ((ListPreference) settings.findPreference("materialtheme")).getDialog();
        ListView themes = choices.getListView();
        // Picks the second theme entry, index 1, which the later assertions expect to give the
        // dark colour.
        themes.performItemClick(themes.getAdapter().getView(1, null, themes), 1, 1);
        // The preference posts its dismissal to the dialog's window, which the host never draws.
        choices.dismiss();
        idle();

        // Only activities started after the change are checked; both the drawer of a new main
        // screen and a new media list must use DARK.
        assertEquals(Color.DARK, background(startMain().findViewById(R.id.nav_view)));
        assertEquals(Color.DARK, background(MultiSelectTest.startMedia("Music").findViewById(R.id.listView)));
    }

    static final class Color {
        /**
         * Opaque ARGB values compared against ColorDrawable colours read from view backgrounds.
         */
        static final int WHITE = 0xFFFFFFFF, DARK = 0xFF2E2E2E;
    }

    static int background(View view) {
        // Casts the background, so the view must have a plain colour background; any other
        // drawable throws ClassCastException and fails the test.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void aboutAndHelpSendFeedbackMail() {
        MainActivity main = startMain();
        MediaCategoriesTest.drawer(main, R.id.about);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        assertMail(shadowOf(main).getNextStartedActivity(), "Report Bugs");
        // The help entry starts its mail directly, so the intent the drawer helper returns is
        // checked as is.
        assertMail(MediaCategoriesTest.drawer(main, R.id.helpfeedback), "Help & Feedback");

        // The same checks repeat on the media screen, which has its own drawer.
        MainActivity1 media = MultiSelectTest.startMedia("Music");
        MediaCategoriesTest.drawer(media, R.id.about);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        assertMail(shadowOf(media).getNextStartedActivity(), "Report Bugs");
        assertMail(MediaCategoriesTest.drawer(media, R.id.helpfeedback), "Help & Feedback");
    }

    static void assertMail(Intent mail, String subject) {
        // A feedback mail must be an ACTION_SEND of type message/rfc822 with exactly one recipient
        // and the given subject.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@filemanager.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sdCardEntryShowsOnlyWhereACardIsIn() throws Exception {
        // The app probes fixed card paths, so the card-absent case can only be checked when
        // neither path already exists on the machine running the test.
        File card = new File("/storage/sdcard1");
        // Records whether a card path existed beforehand, so the cleanup removes only what this
        // test created.
        boolean cardWasIn = card.exists() || new File("/storage/extSdCard").exists();
        if (!cardWasIn) {
            MainActivity without = startMain();
            assertFalse(sdcardItem(without).isVisible());
            assertEquals(View.GONE, without.findViewById(R.id.ext).getVisibility());
        }
        // Whether the card's parent folder existed beforehand decides whether the cleanup deletes
        // that folder as well.
        boolean storageWasThere = card.getParentFile().exists();
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(card.mkdirs() || card.isDirectory());
        File onCard = write(new File(card, "card-file.txt"), "x");
        try {
            MainActivity with = startMain();
            assertTrue(sdcardItem(with).isVisible());
            assertEquals(View.VISIBLE, with.findViewById(R.id.ext).getVisibility());

            // Selecting the entry must open the card folder, shown by its test file appearing as a
            // row.
            with.onNavigationItemSelected(sdcardItem(with));
            assertTrue(rows(with).contains("card-file.txt"));
        } finally {
            // Runs even when an assertion fails; the file is deleted first because File.delete
            // removes a folder only when it is empty.
            onCard.delete();
            if (!cardWasIn) {
                card.delete();
                if (!storageWasThere) {
                    card.getParentFile().delete();
                }
            }
        }
    }

    static android.view.MenuItem sdcardItem(MainActivity activity) {
        // Looks up the SD card entry in the drawer's menu, which is where its visibility is set.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.sdcard);
    }
}

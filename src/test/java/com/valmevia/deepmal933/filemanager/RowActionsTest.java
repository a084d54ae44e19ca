/*
 * Exercises each entry of the per-row action dialog in the main file list, plus paste, the
 * folder-picker round trip and the entries SimpleAdapters builds for each kind of file. act opens
 * a row's popup menu, finds the "Action" list by walking the activity window's view tree, and
 * clicks the entry whose index is given by the constants. For move, zip and unzip, pick answers
 * the picker request the activity started: it builds Main24Activity from that intent, opens the
 * target folder, presses OK and feeds the picker's result back to the caller. Tests then check the
 * disk, row views, toasts, the clipboard, preferences and started intents.
 */
package com.valmevia.deepmal933.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The action dialog of each row (ListAdapter4, SimpleAdapters, DialogPlus) and paste. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends AppTestSupport {

    /**
     * Entry indexes in the action list, counted without header rows; every test relies on the list
     * keeping this order.
     */
    static final int DELETE = 0, RENAME = 1, CUT = 2, COPY = 3, HIDE = 4, MOVE = 5, ZIP = 6, UNZIP = 7,
            SHARE = 8, FAVOURITE = 9, PROPERTIES = 10;

    /** Taps the row's popmenu icon, then the entry of the "Action" list; returns the row. */
    static View act(Activity activity, String name, int entry) {
        // Locates the row view by the file's list position and taps its popup icon to open the
        // action dialog.
        View row = row(activity, position(activity, name));
        row.findViewById(R.id.popmenu).performClick();
        idle();
        // The list is searched for in the activity's own decor view rather than in a separate
        // dialog window.
        ListView actions = actionList(activity.getWindow().getDecorView());
        assertEquals("Action", text(actions, R.id.dialogtitle));
        // Header rows come first in a HeaderViewListAdapter, so with one header RENAME (1) is
        // clicked at adapter position 2.
        int position = entry + actions.getHeaderViewsCount();
        actions.performItemClick(actions.getAdapter().getView(position, null, actions), position, position);
        idle();
        return row;
    }

    static ListView actionList(View root) {
        // A root that is itself a matching list is returned at once, without searching its
        // children.
        if (root instanceof ListView && ((ListView) root).getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) ((ListView) root).getAdapter()).getWrappedAdapter() instanceof SimpleAdapters) {
            return (ListView) root;
        }
        ListView found = null;
        // Depth-first over all children; when several subtrees hold a match, the last one found
        // wins, because each non-null result overwrites found.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView inner = actionList(((ViewGroup) root).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /** Answers the folder picker the activity started as Main24Activity really does: opens the folder, OK. */
    static void pick(Activity activity, String type, File folder) {
        // Uses the next intent started for a result; if the action started no activity, that
        // intent is missing and the test fails.
        pick(activity, shadowOf(activity).getNextStartedActivityForResult().intent, type, folder);
    }

    static void pick(Activity activity, Intent started, String type, File folder) {
        // The started request must name the picker and carry the expected type, such as
        // "movefiles", "zip" or "unzip".
        assertEquals(Main24Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("type"));
        Main24Activity picker = Robolectric.buildActivity(Main24Activity.class, started).setup().get();
        // openfile moves the picker straight to the target folder without tapping through rows.
        picker.openfile(folder.getAbsolutePath());
        picker.findViewById(R.id.ok).performClick();
        // Delivers the picker's result to the calling activity as if the system returned it;
        // Robolectric matches the started intent to recover the request code.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void deleteRemovesAFolderWithItsContentsAndCollapsesTheRow() throws Exception {
        write(new File(storage, "Old/inner/x.txt"), "x");
        write(new File(storage, "b.txt"), "x");
        MainActivity activity = startMain();

        View row = act(activity, "Old", DELETE);
        // Delete asks for confirmation first; the folder is removed together with its nested
        // contents.
        confirm();

        assertFalse(new File(storage, "Old").exists());
        // The deleted row stays in the list but is collapsed to a height of 1 instead of being
        // removed.
        assertEquals(1, row.getLayoutParams().height);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Old deleted Successfully.", ShadowToast.getTextOfLatestToast());
        ListView list = list(activity);
        // Re-binding the deleted position keeps the collapse, while binding another file into the
        // same view restores WRAP_CONTENT, so a recycled view never carries a collapse over to a
        // live file.
        assertEquals(1, list.getAdapter().getView(position(activity, "Old"), row, list).getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                list.getAdapter().getView(position(activity, "b.txt"), row, list).getLayoutParams().height);
    }

    @Test
    public void renameGivesTheTypedNameOnDiskAndInTheRow() throws Exception {
        write(new File(storage, "a.txt"), "x");
        write(new File(storage, "c.txt"), "c");
        MainActivity activity = startMain();

        int renamed = position(activity, "a.txt");
        View row = act(activity, "a.txt", RENAME);
        // Types the new name into the rename prompt and confirms it.
        answer("b.txt");

        assertTrue(new File(storage, "b.txt").exists());
        assertFalse(new File(storage, "a.txt").exists());
        assertEquals("b.txt", text(row, R.id.filename));
        ListView list = list(activity);
        // A view bound to c.txt is passed back in for the renamed position, to check that the
        // adapter writes the new name into recycled views too.
        View recycled = list.getAdapter().getView(position(activity, "c.txt"), null, list);
        assertEquals("b.txt", text(list.getAdapter().getView(renamed, recycled, list), R.id.filename));
    }

    @Test
    public void cutThenPasteInAnotherFolderMovesTheFile() throws Exception {
        write(new File(storage, "a.txt"), "moved");
        new File(storage, "Dest").mkdir();
        MainActivity activity = startMain();

        act(activity, "a.txt", CUT);
        // Cut puts a clip labelled "cutfile" on the system clipboard, which is how paste knows to
        // move rather than copy.
        assertEquals("cutfile", clipboard().getPrimaryClip().getDescription().getLabel());
        tap(activity, "Dest");
        // The paste button appears once another folder is open while a clip is waiting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clipboard).getVisibility());
        click(activity, R.id.clipboard);

        assertEquals("moved", MainActivityTest.read(new File(storage, "Dest/a.txt")));
        assertFalse(new File(storage, "a.txt").exists());
        // Pasting shows a ProgressDialog while it works.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        assertEquals(Collections.singletonList("a.txt"), rows(activity));
        // Afterwards the list shows the destination's contents, and the paste button hides because
        // the cut clip has been used.
        assertEquals(View.GONE, activity.findViewById(R.id.clipboard).getVisibility());
    }

    @Test
    public void cutThenPasteOnAnotherVolumeMovesTheFile() throws Exception {
        write(new File(storage, "a.txt"), "moved");
        MainActivity activity = startMain();

        act(activity, "a.txt", CUT);
        // Pasting into the root of a second volume must still move the file, leaving no source
        // behind.
        activity.openfile(otherVolume.getRoot().getAbsolutePath());
        click(activity, R.id.clipboard);

        assertEquals("moved", MainActivityTest.read(new File(otherVolume.getRoot(), "a.txt")));
        assertFalse(new File(storage, "a.txt").exists());
    }

    @Test
    public void pasteIntoTheSameFolderKeepsTheFile() throws Exception {
        File file = write(new File(storage, "a.txt"), "kept");
        MainActivity activity = startMain();

        // Copy and then cut are each pasted back into the file's own folder; both times the file
        // must survive with its contents intact.
        act(activity, "a.txt", COPY);
        activity.openfile(storage.getAbsolutePath());
        click(activity, R.id.clipboard);
        assertEquals("kept", MainActivityTest.read(file));

        act(activity, "a.txt", CUT);
        activity.openfile(storage.getAbsolutePath());
        click(activity, R.id.clipboard);
        assertEquals("kept", MainActivityTest.read(file));
    }

    @Test
    public void copyThenPasteCopiesAFolderWithItsContents() throws Exception {
        write(new File(storage, "Src/deep/x.txt"), "copied");
        new File(storage, "Dest").mkdir();
        MainActivity activity = startMain();

        act(activity, "Src", COPY);
        tap(activity, "Dest");
        click(activity, R.id.clipboard);

        // Copy is recursive, reaching the nested file, and leaves the source in place.
        assertEquals("copied", MainActivityTest.read(new File(storage, "Dest/Src/deep/x.txt")));
        assertTrue(new File(storage, "Src/deep/x.txt").exists());
        assertEquals(Collections.singletonList("Src"), rows(activity));
    }

    @Test
    public void hideWithAPasswordRenamesToTheDotNameAndDropsTheRow() throws Exception {
        write(new File(storage, "a.txt"), "x");
        write(new File(storage, "b.txt"), "x");
        // With a password already set, hide renames the file directly after confirmation.
        setPassword("123456");
        MainActivity activity = startMain();

        View row = act(activity, "a.txt", HIDE);
        confirm();

        assertTrue(new File(storage, ".a.txt").exists());
        // The hidden file's row is set to GONE; binding b.txt into the same view makes it VISIBLE
        // again, so recycling never hides a shown file.
        assertEquals(View.GONE, row.getVisibility());
        ListView list = list(activity);
        assertEquals(View.VISIBLE, list.getAdapter().getView(position(activity, "b.txt"), row, list).getVisibility());
    }

    @Test
    public void hideWithoutAPasswordOpensPasswordSetupWithTheFile() throws Exception {
        // Without a password, hide opens the password setup for a result, passes the file path as
        // the "file" extra, and leaves the file unchanged for now.
        File file = write(new File(storage, "a.txt"), "x");
        MainActivity activity = startMain();

        act(activity, "a.txt", HIDE);
        confirm();

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Main25Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), started.getStringExtra("file"));
        assertTrue(file.exists());
    }

    @Test
    public void showInHiddenModeRemovesTheDot() throws Exception {
        write(new File(storage, ".a.txt"), "x");
        setPassword("123456");
        MainActivity activity = startMain();
        // Entering safe mode with the right password lists dot files, and the same entry then acts
        // as Show.
        activity.onOptionsItemSelected(menuItem(activity, R.id.hidden));
        typeIntoPrompt("123456");

        // Show takes effect with no confirmation and strips the leading dot on disk and in the
        // row.
        View row = act(activity, "a.txt", HIDE);

        assertTrue(new File(storage, "a.txt").exists());
        assertFalse(new File(storage, ".a.txt").exists());
        assertEquals("a.txt", text(row, R.id.filename));
    }

    @Test
    public void moveZipAndUnzipGoThroughTheFolderPicker() throws Exception {
        write(new File(storage, "a.txt"), "x");
        write(new File(storage, "b.txt"), "y");
        MainActivityTest.zip(new File(storage, "pack.zip"), "one.txt");
        File dest = new File(storage, "Dest");
        dest.mkdir();
        MainActivity activity = startMain();

        act(activity, "a.txt", MOVE);
        // Each of move, zip and unzip starts the picker with its own type, and the picker's answer
        // decides the destination.
        pick(activity, "movefiles", dest);
        assertTrue(new File(dest, "a.txt").exists());
        assertFalse(new File(storage, "a.txt").exists());

        // Reopens the storage root before each further action so the next row is found there.
        activity.openfile(storage.getAbsolutePath());
        act(activity, "b.txt", ZIP);
        pick(activity, "zip", dest);
        // Zipping b.txt writes b.zip into the destination with an entry named b.txt.
        try (ZipFile zip = new ZipFile(new File(dest, "b.zip"))) {
            assertTrue(zip.getEntry("b.txt") != null);
        }

        activity.openfile(storage.getAbsolutePath());
        act(activity, "pack.zip", UNZIP);
        pick(activity, "unzip", dest);
        // Unzipping extracts one.txt with the content the zip helper stored for it.
        assertEquals("content of one.txt", MainActivityTest.read(new File(dest, "one.txt")));
    }

    @Test
    public void shareStartsASendChooserWithTheFileUri() throws Exception {
        write(new File(storage, "a.txt"), "shared");
        MainActivity activity = startMain();

        act(activity, "a.txt", SHARE);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps an ACTION_SEND in a chooser; the stream URI must be readable and carry the
        // read grant, and the type is text/plain for a .txt file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("shared", readUri(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void addToFavouriteStoresThePathOnce() throws Exception {
        File file = write(new File(storage, "a.txt"), "x");
        MainActivity activity = startMain();

        act(activity, "a.txt", FAVOURITE);
        // Adding the same file twice must still leave the "favv" set with a single path.
        act(activity, "a.txt", FAVOURITE);

        Set<String> favourites = PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("favv", null);
        assertEquals(Collections.singleton(file.getAbsolutePath()), favourites);
    }

    @Test
    public void propertiesShowTheDetailDialog() throws Exception {
        write(new File(storage, "Docs/a.txt"), "x");
        write(new File(storage, "Docs/b.txt"), "x");
        new File(storage, "Docs/Sub").mkdir();
        MainActivity activity = startMain();

        // Docs holds two files and one empty subfolder, which the dialog reports as "1 Folders, 2
        // Files".
        act(activity, "Docs", PROPERTIES);

        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Folder Detail", text(detail.getWindow().getDecorView(), R.id.filefolder));
        assertEquals("Docs", text(detail.getWindow().getDecorView(), R.id.filefoldername));
        assertEquals(new File(storage, "Docs").getPath(), text(detail.getWindow().getDecorView(), R.id.filefolderloc));
        assertEquals("1 Folders, 2 Files", text(detail.getWindow().getDecorView(), R.id.filesize));
        detail.findViewById(R.id.btncancle).performClick();
        assertFalse(detail.isShowing());

        // Opening properties from a row whose folder is gone from disk shows zero counts rather
        // than failing.
        MainActivity.removeDirectory(new File(storage, "Docs"));
        act(activity, "Docs", PROPERTIES);
        assertEquals("0 Folders, 0 Files", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.filesize));
    }

    @Test
    public void entriesFollowTheFile() throws Exception {
        File dotFile = write(new File(storage, ".a.txt"), "x");
        File archive = write(new File(storage, "b.zip"), "x");
        File folder = new File(storage, "Folder");
        folder.mkdir();

        // Entries depend on the file: a dot file shows "Show" and any other file "Hide", a zip
        // offers unZip but not Zip, other files offer Zip but not unZip, and a folder has no
        // Share.
        assertEquals("Show", entry(dotFile, HIDE));
        assertEquals("Hide", entry(archive, HIDE));
        assertEquals(null, entry(archive, ZIP));
        assertEquals("unZip", entry(archive, UNZIP));
        assertEquals("Zip", entry(dotFile, ZIP));
        assertEquals(null, entry(dotFile, UNZIP));
        assertEquals(null, entry(folder, SHARE));
        assertEquals("Share", entry(archive, SHARE));

        Context context = RuntimeEnvironment.getApplication();
        // A view collapsed for a folder's Share entry and reused for a file that does have Share
        // must become visible again.
        View collapsed = new SimpleAdapters(context, folder).getView(SHARE, null, new FrameLayout(context));
        assertEquals(View.VISIBLE, new SimpleAdapters(context, archive).getView(SHARE, collapsed, new FrameLayout(context)).getVisibility());
    }

    /** The entry's text, or null where SimpleAdapters collapses it. */
    static String entry(File file, int position) {
        // Builds the adapter directly on the application context; the FrameLayout only serves as
        // the parent for inflation.
        Context context = RuntimeEnvironment.getApplication();
        View view = new SimpleAdapters(context, file).getView(position, null, new FrameLayout(context));
        // A GONE view maps to null, which is how a missing entry shows up in the assertions above.
        return view.getVisibility() == View.GONE ? null : text(view, R.id.text_view);
    }

    static ClipboardManager clipboard() {
        // The system clipboard, where cut and copy leave their labelled clip.
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}

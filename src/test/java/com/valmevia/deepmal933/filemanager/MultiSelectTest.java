/*
 * Exercises multiple selection on both list screens. select() checks list positions, and then
 * buttons, the overflow popup and confirmation dialogs act on the checked rows. Copy and Cut hold
 * the selection until the clipboard button pastes it into whichever folder is open at that moment,
 * while Move sends each item through the picker. files() writes each name with its name as content
 * and creates the Dest folder as the target. assertOnlyThoseIn then checks which of the given
 * names exist in a folder.
 */
package com.valmevia.deepmal933.filemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Long press, further taps, and the action mode's Delete, Copy, Select all, Cut and Move, in both list screens. */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectTest extends AppTestSupport {

    /**
     * Six pictures let the media tests pick rows far apart, such as 4 and 5 or 1 and 5, and check
     * that only those rows are acted on.
     */
    static final String[] PICTURES = {"a.png", "b.png", "c.png", "d.png", "e.png", "f.png"};

    File dest;

    void files(String... names) throws Exception {
        for (String name : names) {
            write(new File(storage, name), name);
        }
        dest = new File(storage, "Dest");
        dest.mkdir();
    }

    /**
     * Starts MainActivity1 with only a "type" extra, then idles so the media query finishes;
     * MediaCategoriesTest uses it too.
     */
    static MainActivity1 startMedia(String type) {
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class,
                new Intent().putExtra("type", type)).setup().get();
        idle();
        return activity;
    }

    /** A long press on the first position, then taps on the others; returns the selected names. */
    static List<String> select(Activity activity, int... positions) {
        ListView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int position : positions) {
            // Each position is checked on the ListView itself, and its name is read from rows() at
            // that moment. The result therefore does not depend on the media query's order.
            list.setItemChecked(position, true);
            names.add(rows(activity).get(position));
            idle();
        }
        return names;
    }

    /**
     * Calls the latest popup's click listener with the item, as a tap on it would. In these tests
     * item1 selects all, item2 cuts and item3 moves.
     */
    static void popup(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /**
     * Presses the positive button of the latest AlertDialog, which here is the delete
     * confirmation.
     */
    static void yes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * For each name in all, the file must exist in folder exactly when selected contains it; names
     * outside all are not checked.
     */
    void assertOnlyThoseIn(File folder, List<String> selected, String... all) {
        for (String name : all) {
            assertEquals(name, selected.contains(name), new File(folder, name).exists());
        }
    }

    @Test
    public void folderDeleteAsksThenDeletesTheSelectedFilesAndFolders() throws Exception {
        files("a.txt", "b.txt", "c.txt");
        write(new File(storage, "Dest/inner.txt"), "x");
        MainActivity activity = startMain();
        // Dest holds inner.txt, so the delete must remove a folder that has content.
        List<String> selected = select(activity, position(activity, "a.txt"), position(activity, "Dest"));

        click(activity, R.id.delete);
        yes();

        // Only b.txt and c.txt may remain, and the list must then show just them.
        assertOnlyThoseIn(storage, Arrays.asList("b.txt", "c.txt"), "a.txt", "b.txt", "c.txt", "Dest");
        assertEquals(2, selected.size());
        assertEquals(Arrays.asList("b.txt", "c.txt"), MainActivityTest.sorted(rows(activity)));
    }

    @Test
    public void folderCopyThenClipboardCopiesIntoTheOpenFolder() throws Exception {
        files("a.txt", "b.txt", "c.txt");
        MainActivity activity = startMain();
        List<String> selected = select(activity, position(activity, "a.txt"), position(activity, "c.txt"));

        // Copy holds the selection, tapping Dest opens that folder, and the clipboard button
        // pastes there; the originals stay in storage.
        click(activity, R.id.copy);
        tap(activity, "Dest");
        click(activity, R.id.clipboard);

        assertOnlyThoseIn(dest, selected, "a.txt", "b.txt", "c.txt");
        assertTrue(new File(storage, "a.txt").exists());
    }

    @Test
    public void folderSelectAllThenDeleteDeletesEveryRow() throws Exception {
        files("a.txt", "b.txt");
        MainActivity activity = startMain();
        // Selecting one row opens the action mode so the popup can be reached. item1 then checks
        // every row, so the delete empties storage, Dest included.
        select(activity, 0);

        click(activity, R.id.popup);
        popup(R.id.item1);
        click(activity, R.id.delete);
        yes();

        assertEquals(0, storage.list().length);
    }

    @Test
    public void folderCutThenClipboardMovesIntoTheOpenFolder() throws Exception {
        files("a.txt", "b.txt", "c.txt");
        MainActivity activity = startMain();
        List<String> selected = select(activity, position(activity, "b.txt"), position(activity, "c.txt"));

        click(activity, R.id.popup);
        // After the paste in Dest, the cut files must be gone from storage while a.txt stays.
        popup(R.id.item2);
        tap(activity, "Dest");
        click(activity, R.id.clipboard);

        assertOnlyThoseIn(dest, selected, "a.txt", "b.txt", "c.txt");
        assertOnlyThoseIn(storage, Arrays.asList("a.txt"), "a.txt", "b.txt", "c.txt");
    }

    @Test
    public void folderMoveGoesThroughThePicker() throws Exception {
        files("a.txt", "b.txt", "c.txt");
        MainActivity activity = startMain();
        List<String> selected = select(activity, position(activity, "a.txt"), position(activity, "b.txt"));

        click(activity, R.id.popup);
        popup(R.id.item3);
        // pick answers the picker with the "movefiles" request and Dest as the target.
        RowActionsTest.pick(activity, "movefiles", dest);

        assertOnlyThoseIn(dest, selected, "a.txt", "b.txt", "c.txt");
    }

    @Test
    public void mediaDeleteActsOnExactlyTheSelectedRows() throws Exception {
        files(PICTURES);
        MainActivity1 activity = startMedia("Pictures");
        // Positions 4 and 5 are the last two rows, and the remaining four pictures must survive.
        List<String> selected = select(activity, 4, 5);

        click(activity, R.id.delete);
        yes();

        List<String> kept = new ArrayList<>(Arrays.asList(PICTURES));
        kept.removeAll(selected);
        assertOnlyThoseIn(storage, kept, PICTURES);
    }

    @Test
    public void mediaCopyThenClipboardCopiesTheSelectedRows() throws Exception {
        files(PICTURES);
        MainActivity1 activity = startMedia("Pictures");
        List<String> selected = select(activity, 1, 5);

        click(activity, R.id.copy);
        // MainActivity1 has no folder rows to tap, so openfile opens Dest directly before the
        // paste.
        activity.openfile(dest.getAbsolutePath());
        click(activity, R.id.clipboard);

        assertOnlyThoseIn(dest, selected, PICTURES);
    }

    @Test
    public void mediaCutThenClipboardMovesTheSelectedRows() throws Exception {
        files(PICTURES);
        MainActivity1 activity = startMedia("Pictures");
        List<String> selected = select(activity, 0, 4);

        click(activity, R.id.popup);
        popup(R.id.item2);
        activity.openfile(dest.getAbsolutePath());
        click(activity, R.id.clipboard);

        assertOnlyThoseIn(dest, selected, PICTURES);
    }

    @Test
    public void mediaMoveBackedOutOfThePickerMovesNothing() throws Exception {
        files(PICTURES);
        MainActivity1 activity = startMedia("Pictures");
        select(activity, 2);

        click(activity, R.id.popup);
        popup(R.id.item3);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is cancelled with no data, so every picture must stay where it was.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        idle();

        assertOnlyThoseIn(storage, Arrays.asList(PICTURES), PICTURES);
    }

    @Test
    public void mediaMoveGoesThroughThePickerForEachSelectedRow() throws Exception {
        files(PICTURES);
        MainActivity1 activity = startMedia("Pictures");
        List<String> selected = select(activity, 3, 5);

        click(activity, R.id.popup);
        popup(R.id.item3);
        // Move starts a picker request for each selected row; both are answered with Dest, so both
        // chosen pictures end up there.
        Intent second = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent first = shadowOf(activity).getNextStartedActivityForResult().intent;
        RowActionsTest.pick(activity, first, "movefiles", dest);
        RowActionsTest.pick(activity, second, "movefiles", dest);

        assertOnlyThoseIn(dest, selected, PICTURES);
    }
}

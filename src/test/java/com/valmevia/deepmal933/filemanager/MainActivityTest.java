/*
 * Drives MainActivity through the helpers inherited from AppTestSupport. Each test writes files
 * into its own storage folder, starts the activity from the launcher intent or from an intent with
 * a "type" extra, and then reads rows, titles and started intents as a user would see them.
 * Background tasks run in place and idle() drains the main looper, so an assertion made right
 * after a tap or click sees the finished result. The static helpers at the end, zip, read and
 * sorted, are also used by the other test classes in this package.
 */
package com.valmevia.deepmal933.filemanager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder screen: start and list, browse, open, create, search. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startListsFilesAndFoldersButNotDotFiles() throws Exception {
        // Files are written before startMain because the listing is built while the activity is
        // set up.
        write(new File(storage, "notes.txt"), "hello");
        write(new File(storage, "Music/a.mp3"), "x");
        // A name that starts with a dot must not appear among the rows.
        write(new File(storage, ".secret"), "hidden");

        MainActivity activity = startMain();

        // The adapter's order is not part of the check, so the rows are sorted before they are
        // compared.
        assertEquals(Arrays.asList("Music", "notes.txt"), sorted(rows(activity)));
        View folder = row(activity, position(activity, "Music"));
        // A folder's detail text counts its entries: Music holds one file, so it reads "1 item".
        assertEquals("1 item", text(folder, R.id.last1));
        // notes.txt holds five bytes, and 5 / 1024 is about 0.0049, which shows as 0.00 at two
        // decimals.
        assertEquals("0.00 KB", text(row(activity, position(activity, "notes.txt")), R.id.last1));
        // The header must start with the label "Available:" followed by two spaces, and no figure
        // after a slash may read 0.00. device() registered the real file system's block counts for
        // the data directory.
        String header = text(activity.findViewById(R.id.nav_view), R.id.sz1);
        assertTrue(header, header.startsWith("Available:  ") && !header.contains("/0.00"));
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        // Nothing is written, so the storage folder is empty.
        MainActivity activity = startMain();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        // rows() would also return nothing here, because it checks that the list is visible.
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void withoutPermissionItAsksAndRestartsOnGrant() {
        // The permission is denied before start, so onCreate has to request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // The grant is answered with the request code the activity itself used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // A grant finishes this instance and starts MainActivity again, by class name.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The application shadow still denies the permission, so this start is the refused case,
        // and back must finish it.
        MainActivity refused = startMain();
        refused.onBackPressed();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void browseIntoFolderUpByBreadcrumbAndBackThenExitSheet() throws Exception {
        // write() creates Docs and Inner through mkdirs.
        write(new File(storage, "Docs/Inner/deep.txt"), "x");
        MainActivity activity = startMain();

        // tap() finds the row by its name, performs the item click and idles.
        tap(activity, "Docs");
        assertEquals("Docs", text(activity, R.id.toolbartitle));
        assertEquals(Collections.singletonList("Inner"), rows(activity));
        tap(activity, "Inner");
        assertEquals(Collections.singletonList("deep.txt"), rows(activity));

        // The breadcrumb goes up one level, from Inner to Docs.
        click(activity, R.id.parentpath);
        assertEquals("Docs", text(activity, R.id.toolbartitle));
        // Back from Docs returns to the root, whose title is the folder's own name.
        activity.onBackPressed();
        idle();
        assertEquals(storage.getName(), text(activity, R.id.toolbartitle));

        // Back at the root opens an exit sheet instead of finishing.
        activity.onBackPressed();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // txt_uninstall only closes the sheet; txt_open on the next sheet finishes the activity.
        sheet.findViewById(R.id.txt_uninstall).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_open).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshShowsAFileAddedMeanwhile() throws Exception {
        MainActivity activity = startMain();
        // The file is written after start, so only the refresh below can bring it into the list.
        write(new File(storage, "late.txt"), "x");

        activity.onRefresh();

        assertEquals(Collections.singletonList("late.txt"), rows(activity));
    }

    @Test
    public void aFolderThatCannotBeListedShowsEmpty() throws Exception {
        write(new File(storage, "Docs/a.txt"), "x");
        MainActivity activity = startMain();
        tap(activity, "Docs");
        // Docs is deleted while it is open, and the refresh then has no folder to list.
        MainActivity.removeDirectory(new File(storage, "Docs"));

        activity.onRefresh();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());

        // With no card folder to list, the sdcard screen also has to show the empty view.
        MainActivity card = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "sdcard"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void tappingAFileStartsAViewChooserWithItsUriAndType() throws Exception {
        File notes = write(new File(storage, "notes.txt"), "hello");
        MainActivity activity = startMain();

        // Tapping a file wraps an ACTION_VIEW intent in a chooser.
        tap(activity, "notes.txt");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over as a content URI that grants read access, not as a file path.
        assertEquals("content", view.getData().getScheme());
        // readUri opens the URI through the content resolver, which proves the URI resolves to the
        // file's bytes.
        assertEquals("hello", readUri(view.getData()));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The MIME type comes from the .txt extension.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void tappingAZipExtractsItIntoItsFolder() throws Exception {
        // The archive holds a top-level file, a directory entry and a file inside that directory.
        zip(new File(storage, "pack.zip"), "one.txt", "sub/", "sub/two.txt");
        MainActivity activity = startMain();

        // The archive is extracted into the folder that holds it, here the storage root, and the
        // list then shows the new file.
        tap(activity, "pack.zip");

        assertEquals("content of one.txt", read(new File(storage, "one.txt")));
        assertEquals("content of sub/two.txt", read(new File(storage, "sub/two.txt")));
        assertTrue(rows(activity).contains("one.txt"));
    }

    @Test
    public void createFolderAndFileFromTheFloatingButtons() {
        MainActivity activity = startMain();

        // action_a makes a folder and action_b makes a file; each opens a MaterialDialog that
        // answer() fills in.
        click(activity, R.id.action_a);
        answer("Projects");
        click(activity, R.id.action_b);
        answer("todo.txt");
        // The empty name is submitted as well, and the listing below shows it adds no row.
        click(activity, R.id.action_b);
        answer("");

        assertTrue(new File(storage, "Projects").isDirectory());
        assertTrue(new File(storage, "todo.txt").isFile());
        assertEquals(Arrays.asList("Projects", "todo.txt"), sorted(rows(activity)));
    }

    @Test
    public void searchListsMatchesUnderTheStorageRootAnyCase() throws Exception {
        write(new File(storage, "a/Report.txt"), "x");
        write(new File(storage, "b/reports/old.txt"), "x");
        write(new File(storage, "b/other.txt"), "x");
        MainActivity activity = startMain();
        // The search starts from inside "a", but its results include b/reports, so it searches the
        // whole storage root.
        tap(activity, "a");

        activity.onOptionsItemSelected(menuItem(activity, R.id.menuSearch));
        // "REPORT" matches Report.txt and the folder reports regardless of case. old.txt inside
        // reports and other.txt do not match, so a folder is matched by its own name.
        answer("REPORT");

        assertEquals("Search", text(activity, R.id.toolbartitle));
        assertEquals(Arrays.asList("Report.txt", "reports"), sorted(rows(activity)));

        activity.onOptionsItemSelected(menuItem(activity, R.id.menuSearch));
        // A query with no match shows the empty view.
        answer("nothing-like-this");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void rowIconFollowsTheExtension() throws Exception {
        // names and icons are paired by index. "Mp3.Mp3" gets the plain file icon while b.mp3 gets
        // music, so the extension check distinguishes case.
        String[] names = {"a.apk", "b.mp3", "c.png", "d.mp4", "e.pdf", "f.html", "g.zip", "h.txt", "Mp3.Mp3"};
        int[] icons = {R.drawable.apk, R.drawable.music, R.drawable.image, R.drawable.play, R.drawable.pdf,
                R.drawable.code, R.drawable.zip, R.drawable.file, R.drawable.file};
        for (String name : names) {
            write(new File(storage, name), "x");
        }
        // An empty folder and a folder with one file must get different folder icons.
        new File(storage, "empty").mkdir();
        write(new File(storage, "full/x.txt"), "x");
        MainActivity activity = startMain();

        for (int i = 0; i < names.length; i++) {
            // The name is the assertion message, so a failure says which row was wrong.
            assertEquals(names[i], icons[i], icon(activity, names[i]));
        }
        assertEquals(R.drawable.emptydir, icon(activity, "empty"));
        assertEquals(R.drawable.dir, icon(activity, "full"));
    }

    @Test
    public void aLateThumbnailLeavesARecycledRowAlone() throws Exception {
        write(new File(storage, "c.png"), "x");
        write(new File(storage, "h.txt"), "x");
        List<Runnable> thumbnails = new ArrayList<>();
        // This replaces the in-place executor set by device(): tasks are collected, so the
        // thumbnail loads stay pending until the row has been reused.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(thumbnails::add);
        MainActivity activity = startMain();
        android.widget.ListView list = list(activity);
        // Which position holds c.png depends on the adapter's order, so it is looked up rather
        // than assumed. image is 0 or 1, and 1 - image is the other row.
        int image = ((DataProvider3) list.getAdapter().getItem(0)).getItemname1().equals("c.png") ? 0 : 1;

        View row = list.getAdapter().getView(image, null, list);
        // The image row's view is passed as convertView for the text row, as ListView does when it
        // recycles a row.
        list.getAdapter().getView(1 - image, row, list);
        // The pending thumbnail work runs only now. The row already shows h.txt, so its icon must
        // stay the file drawable.
        thumbnails.forEach(Runnable::run);
        idle();

        android.widget.ImageView icon = (android.widget.ImageView) row.findViewById(R.id.fileicon);
        assertEquals(R.drawable.file, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sizeTextSteps() {
        // Each unit step is 1024 with two decimals. 512 is 0.5 KB, 1572864 is 1.5 × 1024², and 2 ×
        // 1024³ is 2.00 GB.
        assertEquals("0.50 KB", MainActivity.getStringSizeLengthFile(512));
        assertEquals("1.50 MB", MainActivity.getStringSizeLengthFile(1572864));
        assertEquals("2.00 GB", MainActivity.getStringSizeLengthFile(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void unzipRefusesAnEntryThatWouldLandOutsideItsFolder() throws Exception {
        // Extracted into storage/target, "../escaped.txt" would resolve to storage/escaped.txt.
        // unzip must skip that entry and still extract ok.txt.
        File archive = zip(new File(storage, "evil.zip"), "../escaped.txt", "ok.txt");
        File target = new File(storage, "target");
        MainActivity activity = startMain();

        // target does not exist beforehand, so ok.txt appearing in it shows that unzip creates the
        // folder.
        activity.unzip(archive.getAbsolutePath(), target.getAbsolutePath());

        assertFalse(new File(storage, "escaped.txt").exists());
        assertTrue(new File(target, "ok.txt").exists());
    }

    /**
     * Reads the drawable id stored in the row's DataProvider3 item through getImages, not from the
     * ImageView.
     */
    static int icon(MainActivity activity, String name) {
        return ((DataProvider3) list(activity).getAdapter().getItem(position(activity, name))).getImages();
    }

    /**
     * Each entry's content is "content of " followed by the entry's name, and the unzip tests
     * compare against that.
     */
    static File zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(("content of " + entry).getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Sorts a copy, so the list passed in keeps its order.
     */
    static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }
}

/*
 * Tests MainActivity1, the media category screen chosen by the "type" extra, whose rows come from
 * queries to the media provider that device() registered. media() writes one file of each kind
 * under storage/media. Each test starts a category through MultiSelectTest.startMedia. Row actions
 * go through RowActionsTest's act and pick helpers, which choose a row action and answer the
 * picker it opens. Drawer navigation is checked by calling onNavigationItemSelected directly and
 * reading the next started intent.
 */
package com.valmevia.deepmal933.filemanager;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity1's media categories, answered by the media provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaCategoriesTest extends AppTestSupport {

    void media() throws Exception {
        for (String name : new String[]{"song.mp3", "pic.png", "clip.mp4", "doc.pdf", "note.txt"}) {
            // Each file's content is its own name, so reading a file or its URI tells which one
            // was opened.
            write(new File(storage, "media/" + name), name);
        }
    }

    /**
     * Calls the activity's navigation listener with the drawer's menu item and returns the intent
     * it started, or null if it started none.
     */
    static Intent drawer(Activity activity, int item) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        MenuItem menuItem = navigation.getMenu().findItem(item);
        ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(menuItem);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachCategoryListsExactlyItsFiles() throws Exception {
        // Each category must list exactly one file by its extension. note.txt belongs to none of
        // them, and Documents shows only the pdf.
        media();

        assertEquals(Collections.singletonList("song.mp3"), rows(MultiSelectTest.startMedia("Music")));
        assertEquals(Collections.singletonList("pic.png"), rows(MultiSelectTest.startMedia("Pictures")));
        assertEquals(Collections.singletonList("clip.mp4"), rows(MultiSelectTest.startMedia("Play")));
        MainActivity1 documents = MultiSelectTest.startMedia("Documents");
        assertEquals(Collections.singletonList("doc.pdf"), rows(documents));
        assertEquals("Documents", text(documents, R.id.toolbartitle));
    }

    @Test
    public void pullToRefreshListsAFileAddedMeanwhile() throws Exception {
        media();
        MainActivity1 activity = MultiSelectTest.startMedia("Music");
        // late.mp3 sits in storage/more, outside media, so the refreshed query must cover all of
        // storage.
        write(new File(storage, "more/late.mp3"), "x");

        activity.onRefresh();

        assertEquals(Arrays.asList("late.mp3", "song.mp3"), MainActivityTest.sorted(rows(activity)));
    }

    @Test
    public void tappingAFileStartsTheViewer() throws Exception {
        media();
        MainActivity1 activity = MultiSelectTest.startMedia("Pictures");

        tap(activity, "pic.png");

        // Unlike the folder screen's chooser, this screen starts ACTION_VIEW directly.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI reads back "pic.png" because media() wrote each file's name as its content.
        assertEquals("pic.png", readUri(view.getData()));
        assertEquals("image/png", view.getType());
    }

    @Test
    public void rowActionsComeBackFromThePicker() throws Exception {
        media();
        MainActivityTest.zip(new File(storage, "media/pack.zip"), "one.mp3");
        File dest = new File(storage, "Dest");
        dest.mkdir();
        MainActivity1 activity = MultiSelectTest.startMedia("Music");

        RowActionsTest.act(activity, "song.mp3", RowActionsTest.ZIP);
        // The picker answers with Dest, and the archive is named after the file without its
        // extension: song.mp3 becomes song.zip.
        RowActionsTest.pick(activity, "zip", dest);
        try (ZipFile zip = new ZipFile(new File(dest, "song.zip"))) {
            assertTrue(zip.getEntry("song.mp3") != null);
        }

        // Zipping left song.mp3 in place, so the move still finds it, and afterwards it must be
        // gone from media.
        RowActionsTest.act(activity, "song.mp3", RowActionsTest.MOVE);
        RowActionsTest.pick(activity, "movefiles", dest);
        assertTrue(new File(dest, "song.mp3").exists());
        assertFalse(new File(storage, "media/song.mp3").exists());

        // pack.zip is not music, so it is reached through favourites: its path is stored under
        // "favv" and the fav menu item lists it on this screen.
        SafeModeFavouritesTest.preferences().edit()
                .putStringSet("favv", Collections.singleton(new File(storage, "media/pack.zip").getAbsolutePath())).commit();
        activity.onOptionsItemSelected(menuItem(activity, R.id.fav));
        RowActionsTest.act(activity, "pack.zip", RowActionsTest.UNZIP);
        // Unzip through the picker extracts one.mp3 into Dest.
        RowActionsTest.pick(activity, "unzip", dest);
        assertTrue(new File(dest, "one.mp3").exists());
    }

    @Test
    public void moveOnAnotherVolumeMovesTheFile() throws Exception {
        media();
        MainActivity1 activity = MultiSelectTest.startMedia("Music");

        RowActionsTest.act(activity, "song.mp3", RowActionsTest.MOVE);
        // otherVolume lies under /dev/shm, another file system than storage. The file must arrive
        // there with its content and leave media.
        RowActionsTest.pick(activity, "movefiles", otherVolume.getRoot());

        assertEquals("song.mp3", MainActivityTest.read(new File(otherVolume.getRoot(), "song.mp3")));
        assertFalse(new File(storage, "media/song.mp3").exists());
    }

    @Test
    public void aClipFromAnotherAppIsNoPaste() throws Exception {
        media();
        ClipboardManager clipboard = RowActionsTest.clipboard();
        // A plain-text clip from another app must leave the paste button hidden and the clip
        // untouched, with no "File Copied" toast.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "some words"));
        MainActivity1 activity = MultiSelectTest.startMedia("Music");

        assertEquals(View.GONE, activity.findViewById(R.id.clipboard).getVisibility());
        assertEquals("some words", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(ShadowToast.showedToast("File Copied"));

        // A raw URI clip pointing at another authority must not keep the Music screen from listing
        // normally.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://elsewhere/item")));
        assertEquals(Collections.singletonList("song.mp3"), rows(MultiSelectTest.startMedia("Music")));
    }

    @Test
    public void drawersLeadToTheCategoriesAndBack() throws Exception {
        MainActivity main = startMain();
        // From MainActivity, each media drawer item starts MainActivity1 with the matching type;
        // the apk item leads to "Documents".
        int[] items = {R.id.music, R.id.image, R.id.play, R.id.apk};
        String[] types = {"Music", "Pictures", "Play", "Documents"};
        for (int i = 0; i < items.length; i++) {
            Intent started = drawer(main, items[i]);
            assertEquals(MainActivity1.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("type"));
        }

        MainActivity1 media = MultiSelectTest.startMedia("Music");
        for (int i = 0; i < items.length; i++) {
            Intent started = drawer(media, items[i]);
            assertEquals(MainActivity1.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("type"));
        }
        // From MainActivity1, the storage and favourites items lead back to MainActivity with the
        // types internal, sdcard and fav.
        int[] back = {R.id.internal, R.id.sdcard, R.id.favv};
        String[] backTypes = {"internal", "sdcard", "fav"};
        for (int i = 0; i < back.length; i++) {
            Intent started = drawer(media, back[i]);
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(backTypes[i], started.getStringExtra("type"));
        }
    }

    @Test
    public void aRefusedPermissionIsTold() {
        MainActivity1 activity = MultiSelectTest.startMedia("Music");

        // The denial uses the request code the activity itself sent; the expected toast text ends
        // with a space.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Permission deny ", ShadowToast.getTextOfLatestToast());
    }
}

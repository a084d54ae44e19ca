package com.valmevia.deepmal933.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the device's part for the tests, as the start does: a storage folder of the test's own,
 * the storage permission granted, the media provider stand-in registered, the real file system's
 * figures given to StatFs; background tasks run in place. Helpers read the screen and answer
 * dialogs as a user would.
 */
public abstract class AppTestSupport {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A folder on another file system than storage, as an SD card is. */
    @Rule
    public TemporaryFolder otherVolume = new TemporaryFolder(new File("/dev/shm"));

    File storage;

    @Before
    public void setUpDevice() throws IOException {
        storage = temp.newFolder("storage");
        device(storage);
    }

    /**
     * The device's part, shared with the start: storage, the granted permission, the media provider,
     * and StatFs figures for the data directory (those of the file system that holds storage) and
     * for each card folder that exists.
     */
    static void device(File storage) {
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        registerStats(Environment.getDataDirectory(), storage);
        for (String card : new String[] {"/storage/extSdCard", "/storage/sdcard1"}) {
            if (new File(card).exists()) {
                registerStats(new File(card), new File(card));
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Gives path the block counts of the real file system that holds folder. */
    private static void registerStats(File path, File folder) {
        ShadowStatFs.registerStats(path, blocks(folder.getTotalSpace()), blocks(folder.getFreeSpace()),
                blocks(folder.getUsableSpace()));
    }

    /** StatFs counts blocks in an int, as on a device. */
    private static int blocks(long bytes) {
        return (int) Math.min(bytes / ShadowStatFs.BLOCK_SIZE, Integer.MAX_VALUE);
    }

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** What an app given uri reads from it, as a viewer or share target does. */
    static String readUri(Uri uri) throws IOException {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity built from the app's launcher intent, as the device starts it. */
    MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        return startMain(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** The rows the list shows: name, then detail text. */
    static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = list(activity);
        ListAdapter adapter = list.getAdapter();
        if (list.getVisibility() != View.VISIBLE || adapter == null) {
            return rows;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(text(row(activity, i), R.id.filename));
        }
        return rows;
    }

    static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    static int position(Activity activity, String name) {
        int position = rows(activity).indexOf(name);
        if (position < 0) {
            throw new AssertionError(name + " is not listed: " + rows(activity));
        }
        return position;
    }

    static void tap(Activity activity, String name) {
        ListView list = list(activity);
        int position = position(activity, name);
        list.performItemClick(row(activity, position), position, position);
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types into the open MaterialDialog's input and presses its positive button. */
    static void answer(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    static void confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** Types into the open AlertDialog prompt (safe-mode password, folder name) and presses OK. */
    static void typeIntoPrompt(String text) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) first(dialog.getWindow().getDecorView(), android.widget.EditText.class)).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void setPassword(String password) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("passwordset", true).putString("pass1", password).commit();
    }

    static android.view.MenuItem menuItem(Activity activity, int id) {
        return ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** The first view under root of the given type. */
    static View first(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

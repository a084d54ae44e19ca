/*
 * Lists the media files of one category, picked by the "type" extra, and lets the user open, copy,
 * cut, move, delete, zip and unzip them. A Loadfile task runs the matching MediaStore query off
 * the main thread and fills extfile. Its onPostExecute then calls openfile, which rebuilds filer
 * and the adapter rows from extfile, or from the saved favourites when showFavourites is set, and
 * attaches the click and multi-select handlers. Copy and cut picks wait in copyfile, cutfile or
 * the system clipboard until the paste icon starts one DownloadFileFromURL task per file, and each
 * task reloads the list when it ends. Other screens send their chosen targets back through
 * onActivityResult, keyed by request code.
 */
package com.valmevia.deepmal933.filemanager;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.vstechlab.easyfonts.EasyFonts;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The activity is its own drawer-item listener and pull-to-refresh listener, so the drawer calls
 * onNavigationItemSelected and the swipe container calls onRefresh.
 */
public class MainActivity1 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    TextView childpath;
    /**
     * Scroll and choice state of the list, captured by openfile after the adapter is attached.
     */
    Parcelable state;
    private ActionMenuView amvMenu;
    /**
     * Category taken from the launching intent. It chooses which MediaStore query fills extfile
     * and is also shown as the toolbar title.
     */
    String type;
    TextView toolbartitle;
    ListView filelist;
    int index;
    int top;
    CoordinatorLayout cc;
    private ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    /**
     * Row icons indexed by kind: 0 folder, 1 generic file, 2 apk, 3 audio, 4 image, 5 video, 6
     * pdf, 7 web source, 8 zip. openfile picks the index from the file extension.
     */
    int ICONS[] = {R.drawable.dir, R.drawable.file, R.drawable.apk, R.drawable.music, R.drawable.image, R.drawable.play, R.drawable.pdf, R.drawable.code, R.drawable.zip};
    Toolbar toolbar;
    private SwipeRefreshLayout swipeContainer;
    ListAdapter4 listAdapter;
    /**
     * Parallel to navtit: both arrays hold six entries in the same order, one icon per drawer
     * title.
     */
    int[] IC = {R.drawable.internal, R.drawable.sdcard,
            R.drawable.music1, R.drawable.image1, R.drawable.play1, R.drawable.android1};
    String[] navtit = {"Internal Storage", "SD Card", "Music", "Images", "Videos", "APKs"};
    TextView parentpath;
    /**
     * File paths returned by the category query. Each query only appends, so onRefresh clears it
     * first to avoid doubled rows.
     */
    List<File> extfile = new ArrayList<>();
    List<DataProvider3> dataProviders;
    /**
     * The files currently shown, in row order. An adapter position is used as an index into this
     * list, so it must be rebuilt together with dataProviders.
     */
    List<File> filer = new ArrayList<>();
    LinearLayout pathlayout;
    /**
     * Files picked with Copy. While this list is non-empty, openfile shows the paste icon, and
     * pasting copies the files into the current folder.
     */
    List<File> copyfile = new ArrayList<>();
    /**
     * Files picked with Cut. Pasting starts move tasks for them and then empties the list.
     */
    List<File> cutfile = new ArrayList<>();
    List<Integer> pos = new ArrayList<>();
    /**
     * Favourite paths read from the "favv" string set in default preferences. favlist holds the
     * same paths as File objects for display.
     */
    List<String> favourites = new ArrayList<>();
    List<File> favlist = new ArrayList<>();
    /**
     * Holds a single path per launch of Main24Activity. Each launch gets a list of its own.
     */
    ArrayList<String> movefile = new ArrayList<>();
    ListAdapter4 listAdapter6;
    private String m_Text = "";
    /**
     * Last folder passed to openfile. It is the paste target and the folder reloaded after the
     * password screen returns.
     */
    String path;
    /**
     * showHidden is passed into every row's DataProvider3 and becomes true after a correct password.
     * showFavourites switches the listing from the media results to the favourites.
     */
    Boolean showHidden = false, showFavourites = false;
    /**
     * Scratch value for the row being built. openfile overwrites it for every file.
     */
    int icon;
    /**
     * Dialog built by onCreateDialog. DownloadFileFromURL writes its percentage into whichever
     * dialog was stored here last.
     */
    private ProgressDialog progress;
    View v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main26);


        toolbar = (Toolbar) findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        toolbartitle = (TextView) findViewById(R.id.toolbartitle);
        toolbartitle.setTypeface(EasyFonts.robotoLight(this));
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(this);


        swipeContainer.setColorSchemeResources(R.color.colorPrimaryDark);
        TextView emptyText = (TextView) findViewById(R.id.em);
        emptyText.setTypeface(EasyFonts.robotoRegular(this));


        cc = (CoordinatorLayout) findViewById(R.id.tyu);

        // Asks for write access with request code 2. The user's answer is delivered to
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(MainActivity1.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        pathlayout = (LinearLayout) findViewById(R.id.paths);
        // The breadcrumb bar stays hidden because this screen lists search results, not one
        // folder.
        pathlayout.setVisibility(View.GONE);
        type = getIntent().getStringExtra("type");
        toolbar.setTitle(type);


        // The task is started before the drawer views are looked up. Its onPostExecute runs on the
        // main thread, so it can only reach openfile after onCreate has returned and every view
        // used there is bound.
        new Loadfile().execute(type);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        parentpath = (TextView) findViewById(R.id.parentpath);
        childpath = (TextView) findViewById(R.id.childpath);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        ProgressBar gh = (ProgressBar) header.findViewById(R.id.po1);
        TextView size1 = (TextView) header.findViewById(R.id.sz1);
        // The header bar shows used space as total minus available. Both values are the
        // whole-number sizes returned by formatSizeValue.
        int av = formatSizeValue(getAvailableInternalMemorySize());
        int avv = formatSizeValue(getTotalInternalMemorySize());
        if (formatSize(getAvailableInternalMemorySize()).endsWith("MB")) {
            av = av / 100;
        }
        gh.setProgress(avv - av);
        gh.setMax(avv);
        size1.setText("Available:  " + formatSize(getAvailableInternalMemorySize()) + "/" + formatSize(getTotalInternalMemorySize()));
        // The external-card block is shown only when one of the two known card folders exists. The
        // external size helpers need exactly that condition, because otherwise they have no folder
        // to measure.
        if (new File("/storage/extSdCard/").exists() || new File("/storage/sdcard1/").exists()) {
            LinearLayout r = (LinearLayout) header.findViewById(R.id.ext);
            r.setVisibility(View.VISIBLE);
            ProgressBar ghh = (ProgressBar) header.findViewById(R.id.po2);
            TextView size2 = (TextView) header.findViewById(R.id.sz2);
            int av1 = formatSizeValue(getAvailableExternalMemorySize());
            int avv1 = formatSizeValue(getTotalExternalMemorySize());
            if (formatSize(getAvailableExternalMemorySize()).endsWith("MB")) {
                av1 = av1 / 1024;
            }
            ghh.setProgress(avv1 - av1);
            ghh.setMax(avv1);
            size2.setText("Available:  " + formatSize(getAvailableExternalMemorySize()) + "/" + formatSize(getTotalExternalMemorySize()));
        }

        // The SD card drawer entry follows the same two-folder test as the header block.
        if (new File("/storage/extSdCard/").exists()) {
            navigationView.getMenu().findItem(R.id.sdcard).setVisible(true);
        } else if (new File("/storage/sdcard1/").exists()) {
            navigationView.getMenu().findItem(R.id.sdcard).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.sdcard).setVisible(false);
        }
        navigationView.setNavigationItemSelectedListener(this);


        final FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // The floating menu starts hidden. A click on it opens the create-folder dialog.
        fab.setVisibility(View.GONE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openfolderdialog();

            }
        });


        // A second toggle bound to the drawer. onPostCreate and onConfigurationChanged sync this
        // one, and its empty callbacks add no behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {

            }

            public void onDrawerOpened(View drawerView) {

            }
        };

        // Colours the status bar area that the drawer layout draws behind.
        mDrawerLayout.setStatusBarBackgroundColor(Color.parseColor("#0F1315"));
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // The sync runs after the drawer has restored its open or closed state, so the hamburger
        // icon matches it.
        mDrawerToggle.syncState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passing the new configuration lets the toggle reload its drawable sizes after a
        // rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);

    }

    /**
     * Asks for a name and creates that folder beside the first listed entry. filer must not be
     * empty, because the parent folder is taken from filer.get(0).
     */
    public void openfolderdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Create Folder");


// Set up the input
        final EditText input = new EditText(this);
// Specify the type of input expected;
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Enter Folder Name");
        input.setTypeface(EasyFonts.robotoRegular(this));
        builder.setView(input, 50, 50, 50, 50);

// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_Text = input.getText().toString();
                // For example, a first entry at /a/b/song.mp3 and the name New give /a/b/New/.
                String dir = filer.get(0).getParent() + "/" + m_Text + "/";

                File newdir = new File(dir);

                // mkdirs returns false when the folder already exists or cannot be made. In that
                // case no message is shown and the list is not reloaded.
                if (newdir.mkdirs()) {
                    Snackbar.make(cc, "Folder Created Successfully.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    openfile(filer.get(0).getParent());

                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();

    }


    /**
     * True only when the primary external storage reports the MEDIA_MOUNTED state.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Free bytes on the data partition are the available block count times the block size. For
     * example, 1000 blocks of 4096 bytes give 4,096,000. Both factors are long, so large volumes
     * do not overflow an int.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    /**
     * Same calculation with the total block count, which gives the partition's full capacity.
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * When both card folders exist, the second check overwrites path, so the sdcard1 folder is
     * measured. At least one folder must exist before calling.
     */
    public static long getAvailableExternalMemorySize() {
        File path = null;
        if (new File("/storage/extSdCard/").exists()) {
            path = new File("/storage/extSdCard/");

        }

        if (new File("/storage/sdcard1/").exists()) {
            path = new File("/storage/sdcard1/");

        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    /**
     * Uses the same folder choice as the available-size helper, so the two numbers always describe
     * the same volume.
     */
    public static long getTotalExternalMemorySize() {
        File path = null;
        if (new File("/storage/extSdCard/").exists()) {
            path = new File("/storage/extSdCard/");

        }

        if (new File("/storage/sdcard1/").exists()) {
            path = new File("/storage/sdcard1/");

        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Picks GB at or above 1 GiB and MB below it, always with two decimals. For example,
     * 3,221,225,472 bytes give 3.00GB and 524,288,000 bytes give 500.00MB.
     */
    public static String formatSize(long size) {
        float sz;
        String suffix = null;

        // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in an int, so the comparison
        // against the long size is exact.
        if (size >= 1024 * 1024 * 1024) {
            suffix = "GB";
            sz = size / (1024f * 1024f * 1024f);
        } else {
            suffix = "MB";
            sz = size / (1024f * 1024f);
        }


        return String.format("%.2f", (sz)) + suffix;

    }

    /**
     * Uses the same GB/MB split as formatSize but truncates the value and drops the unit. For
     * example, 1.9 GB gives 1 and 700.5 MB gives 700, so the number alone does not say which unit
     * applies.
     */
    public static int formatSizeValue(long size) {
        float sz;


        if (size >= 1024 * 1024 * 1024) {

            sz = size / (1024f * 1024f * 1024f);
        } else {

            sz = size / (1024f * 1024f);
        }
        return (int) sz;
    }


    /**
     * Rebuilds the whole screen. It reloads favourites, sets up the paste icon from copyfile,
     * cutfile or the system clipboard, then lists favlist or extfile, builds one DataProvider3 per
     * file and attaches the item-click and multi-select handlers. The argument only becomes path
     * and the paste target; the rows themselves come from the in-memory lists.
     */
    public void openfile(String pathh) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Favourites are read again on every call, so changes saved elsewhere appear on the next
        // reload.
        Set<String> set = settings.getStringSet("favv", null);
        favourites.clear();
        if (set != null) {
            favourites.addAll(set);
        }

        final ImageView clipboardd = (ImageView) findViewById(R.id.clipboard);
        path = pathh;
        // Pending copies turn the clipboard icon into a paste button for the folder passed in.
        if (!copyfile.isEmpty()) {
            clipboardd.setVisibility(View.VISIBLE);
            clipboardd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < copyfile.size(); i++) {
                        // Any tag other than "cutfile" makes the task copy instead of move.
                        new DownloadFileFromURL().execute(copyfile.get(i).getAbsolutePath(), copyfile.get(i).getName(), pathh, "jvhv");

                    }
                    copyfile.clear();
                    clipboardd.setVisibility(View.GONE);
                    // This reload runs at once, before the background copies finish. Each task
                    // reloads again in its onPostExecute to show the results.
                    openfile(pathh);
                    copyfile.clear();


                }
            });




        }
        // If copies and cuts are both pending, this listener replaces the copy listener, because a
        // view keeps only one click listener.
        if (!cutfile.isEmpty()) {
            clipboardd.setVisibility(View.VISIBLE);
            clipboardd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < cutfile.size(); i++) {
                        new DownloadFileFromURL().execute(cutfile.get(i).getAbsolutePath(), cutfile.get(i).getName(), pathh, "cutfile");

                    }
                    clipboardd.setVisibility(View.GONE);

                    cutfile.clear();
                    openfile(pathh);

                }
            });

        }
        // A text clip that this app wrote on the system clipboard also counts as a pending paste.
        // Its label "cutfile" marks a move, and "copyfile" a copy.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard.hasPrimaryClip()) {


            final String cutcopy;

            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (clipboard.getPrimaryClip().getDescription() != null) {
                ClipDescription des = clipboard.getPrimaryClip().getDescription();
                if (des.getLabel() != null && des.getLabel().toString().matches("cutfile|copyfile")) {
                    cutcopy = des.getLabel().toString();
                    if (item.getText() != null && !item.getText().toString().isEmpty()) {
                        final String copyfrom = item.getText().toString();
                        clipboardd.setVisibility(View.VISIBLE);
                        clipboardd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(copyfrom);
                                if (cutcopy.equals("cutfile")) {
                                    new DownloadFileFromURL().execute(copyfrom, file.getName(), pathh, "cutfile");
                                } else {
                                    new DownloadFileFromURL().execute(copyfrom, file.getName(), pathh, "mkmkm");
                                }

                                clipboardd.setVisibility(View.GONE);

                                openfile(pathh);

                            }
                        });

                        // The clipboard is then overwritten with an empty text clip. The next
                        // openfile finds empty text and does not offer the same path again.
                        Toast.makeText(this, "File Copied", Toast.LENGTH_LONG).show();
                        ClipData clip1 = ClipData.newPlainText("", "");
                        ClipData.Item item1 = new ClipData.Item("");
                        clip1.addItem(item1);
                        clipboard.setPrimaryClip(clip1);


                    }
                }
            }


        }

        // The three lists are cleared and refilled below, so filer always matches the rows of the
        // current call.
        favlist.clear();
        filer.clear();
        pos.clear();
        Log.d("Files", "Path: " + pathh);
        File f = new File(pathh);
        for (int p = 0; p < favourites.size(); p++) {
            favlist.add(new File(favourites.get(p)));
        }
        File file[];

        // Favourites are sorted by File order, which compares paths. Media results keep the order
        // the query returned.
        if (showFavourites) {
            file = favlist.toArray(new File[favlist.size()]);
            Arrays.sort(file);
        } else {
            Log.d("extsize", String.valueOf(extfile.size()));
            file = extfile.toArray(new File[extfile.size()]);

        }

        toolbartitle.setText(type);
        if (showFavourites) {
            toolbartitle.setText("Favourite");
        }

        filelist = (ListView) findViewById(R.id.listView);
        // With no files, the empty-state layout replaces the list.
        if (file.length == 0) {
            LinearLayout empty = (LinearLayout) findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            filelist.setVisibility(View.GONE);
        } else {
            LinearLayout empty = (LinearLayout) findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
            filelist.setVisibility(View.VISIBLE);
        }

        Log.d("Files", "Size: " + file.length);

        dataProviders = new ArrayList<>();
        for (int i = 0; i < file.length; i++) {
            String url = file[i].getAbsolutePath();
            Log.d("jbjb", url);
            // The extension is the text after the last dot of the full path. matches needs a
            // whole, case-sensitive match, so "song.mp3" gets the audio icon but "song.MP3" falls
            // back to the generic icon.
            String[] filenameArray = url.split("\\.");
            String rt = filenameArray[filenameArray.length - 1];

            if (rt.matches("apk")) {
                icon = ICONS[2];
            } else if (rt.matches("mp3|flac|mid|xmf|mxmf")) {
                icon = ICONS[3];
            } else if (rt.matches("jpg|gif|png|bmp|webp|JPG|PNG")) {
                icon = ICONS[4];
            } else if (rt.matches("mp4|3gp|ts|webm|mkv|wmv")) {
                icon = ICONS[5];
            } else if (rt.matches("pdf")) {
                icon = ICONS[6];
            } else if (rt.matches("html|htm|css|jsp|php|js")) {
                icon = ICONS[7];
            } else if (rt.matches("zip|ZIP")) {
                icon = ICONS[8];
            } else {
                icon = ICONS[1];
            }


            filer.add(file[i]);
            String item;
            // Folders show their child count, for example "3 item", or "0 item" when listFiles
            // returns null. Plain files show a size string from getStringSizeLengthFile.
            File[] children = file[i].listFiles();
            if (file[i].isDirectory()) {
                if (children != null) {
                    item = children.length + " item";
                } else {
                    item = "0 item";
                }
            } else {

                item = getStringSizeLengthFile(file[i].length());
            }

            DataProvider3 dataProvider = new DataProvider3(icon, file[i].getName(), file[i].lastModified(), file[i], showHidden, item);
            dataProviders.add(dataProvider);
        }


        filelist.setScrollingCacheEnabled(false);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The "materialtheme" preference chooses a dark or white list background. A missing value
        // counts as the light theme.
        String theme = sharedPrefs.getString("materialtheme", "materiallight");
        if (theme.equals("materialdark")) {
            filelist.setBackgroundColor(Color.parseColor("#2e2e2e"));
        } else {
            filelist.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Tapping a folder calls openfile with its path. Tapping a zip extracts it into the folder
        // that holds it. Any other file is offered to other apps with the MIME type from
        // getMimeType.
        filelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (file[position].isDirectory()) {
                    path = file[position].getAbsolutePath();
                    if (!path.isEmpty()) {
                        openfile(path);

                    }
                }
                if (file[position].isFile()) {
                    String[] filenameArray = file[position].getAbsolutePath().split("\\.");
                    // Only a lowercase "zip" extension is extracted here; other archives go to the
                    // viewer intent.
                    if (filenameArray[filenameArray.length - 1].matches("zip")) {


                        try {
                            unzip(file[position].getAbsolutePath(), file[position].getParent());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String filePath = file[position].getAbsolutePath();

                        intent.setDataAndType(FileProvider.getUriForFile(MainActivity1.this, getPackageName() + ".provider", new File(filePath)), getMimeType(filePath));
                        // NEW_TASK starts the viewer in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(intent);
                    }
                }


            }
        });


        // The adapter wraps dataProviders, so an adapter position points at the same index in
        // filer.
        listAdapter = new ListAdapter4(getApplicationContext(), R.layout.item_row, dataProviders, MainActivity1.this);
        filelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        state = filelist.onSaveInstanceState();
        filelist.onRestoreInstanceState(state);
        registerForContextMenu(filelist);

        // The adapter is attached only when there are rows to show.
        if (!filer.isEmpty()) {
            filelist.setAdapter(listAdapter);

        }
        state = filelist.onSaveInstanceState();

        // Modal multiple choice means a long press starts the action mode below, and later taps
        // toggle more rows.
        filelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        filelist.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.multiple_menu_option, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the action menu needs no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    // The overflow popup holds select-all, cut and move.
                    case R.id.popup:
                        View menuItemView = findViewById(R.id.popup);
                        PopupMenu popup = new PopupMenu(MainActivity1.this, menuItemView);
                        MenuInflater inflate = popup.getMenuInflater();
                        inflate.inflate(R.menu.popupmenu, popup.getMenu());
                        popup.show();
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.item1:
                                        // Marks every row as selected in the adapter's own
                                        // selection, the same selection the other actions read.
                                        listAdapter.selectallView(dataProviders.size(), true);
                                        mode.setTitle(dataProviders.size() + " Selected");
                                        break;

                                    case R.id.item2:
                                        // Cut only records the files. Nothing moves until the
                                        // paste icon is tapped on a later openfile.
                                        SparseBooleanArray selectedToCut = listAdapter.getSelectedIds();
                                        for (int i = (selectedToCut.size() - 1); i >= 0; i--) {
                                            if (selectedToCut.valueAt(i)) {
                                                int position = selectedToCut.keyAt(i);
                                                cutfile.add(filer.get(position));

                                            }
                                        }
                                        mode.finish();
                                        break;


                                    // Each selected file starts its own folder chooser with
                                    // request code 4. onActivityResult then moves the returned
                                    // list into the chosen folder.
                                    case R.id.item3:
                                        int position;
                                        SparseBooleanArray selectedToMove = listAdapter.getSelectedIds();
                                        for (int i = (selectedToMove.size() - 1); i >= 0; i--) {
                                            if (selectedToMove.valueAt(i)) {


                                                position = selectedToMove.keyAt(i);

                                                movefile = new ArrayList<>();
                                                movefile.add(filer.get(position).getAbsolutePath());

                                                Intent inn = new Intent(MainActivity1.this, Main24Activity.class);
                                                inn.putStringArrayListExtra("movefilelist", movefile);
                                                inn.putExtra("type", "movefiles");
                                                startActivityForResult(inn, 4);


                                            }
                                        }
                                        mode.finish();
                                        break;

                                    default:
                                        break;
                                }
                                return true;
                            }
                        });
                        break;

                    // The action mode is finished as soon as the dialog is shown, not after the
                    // answer. The YES handler works from the selection captured here.
                    case R.id.delete:
                        final SparseBooleanArray selected = listAdapter.getSelectedIds();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity1.this);

                        alertDialog.setTitle("Confirm Delete...");

                        // Setting Dialog Message
                        alertDialog.setMessage("Are you sure you want delete this?");

                        // Setting Icon to Dialog
                        alertDialog.setIcon(R.drawable.delete);

                        // Setting Positive "Yes" Button
                        alertDialog.setPositiveButton("YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        int position = 1;
                                        // Walks the selection from the highest index down and
                                        // deletes each file or folder tree, then reloads.
                                        for (int i = (selected.size() - 1); i >= 0; i--) {
                                            if (selected.valueAt(i)) {

                                                position = selected.keyAt(i);
                                                removeDirectory(filer.get(selected.keyAt(i)));

                                            }
                                        }
                                        openfile(filer.get(position).getParent());

                                    }
                                });

                        // Setting Negative "NO" Button
                        alertDialog.setNegativeButton("NO",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(getApplicationContext(), "You clicked on NO", Toast.LENGTH_SHORT).show();
                                        dialog.cancel();
                                    }
                                });


                        // Showing Alert Message
                        alertDialog.show();

                        //Close Action Mode


                        mode.finish();
                        break;

                    // Copy only records the files. The paste icon appears on the next openfile,
                    // and pasting copies them into that folder.
                    case R.id.copy:
                        int position;
                        SparseBooleanArray selectedToCopy = listAdapter.getSelectedIds();
                        for (int i = (selectedToCopy.size() - 1); i >= 0; i--) {
                            if (selectedToCopy.valueAt(i)) {
                                position = selectedToCopy.keyAt(i);
                                copyfile.add(filer.get(position));

                            }
                        }


                        mode.finish();
                        break;

                    default:
                        return false;
                }

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing selected items
                listAdapter.removeSelection();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Capture total checked items
                final int checkedCount = filelist.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " Selected");
                // Calls toggleSelection method from ListAdapter4
                listAdapter.toggleSelection(position);

            }
        });

    }

    public void showpopup() {

    }

    /**
     * Scales with 1024 steps and two decimals. For example, 512 bytes give "0.50 KB", 1,572,864
     * bytes give "1.50 MB" and 5,368,709,120 bytes give "5.00 GB".
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMo = sizeKb * sizeKb;
        float sizeGo = sizeMo * sizeKb;
        float sizeTerra = sizeGo * sizeKb;


        if (size < sizeMo)
            return df.format(size / sizeKb) + " KB";
        else if (size < sizeGo)
            return df.format(size / sizeMo) + " MB";
        else if (size < sizeTerra)
            return df.format(size / sizeGo) + " GB";

        // Sizes of 1 TiB or more match no branch and get null.
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String movefile = data.getStringArrayListExtra("movefilelis").get(0);
                String moveto = data.getStringExtra("moveto");
                String type = data.getStringExtra("type");
                File fg = new File(movefile);
                // The "type" extra picks the action: "unzip" extracts into moveto, "zip" archives
                // the single file there, and anything else moves it.
                if (type.equals("unzip")) {
                    try {
                        unzip(movefile, moveto);
                        openfile(moveto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (type.equals("zip")){
                    String paths[] ={movefile};

                    try {
                        String name = fg.getName().split("\\.")[0];

                        zip(paths,moveto + "/" + name+ ".zip");
                        openfile(moveto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    // A move reuses the copy task with the "cutfile" tag, so it runs in the
                    // background and reloads the target folder when done.
                    new DownloadFileFromURL().execute(fg.getAbsolutePath(), fg.getName(), moveto, "cutfile");
                }
            }
        }

        // After the password screen closes, the last folder is reloaded so showHidden takes effect.
        if (requestCode == 2) {
            openfile(path);
        }
        if (requestCode == 3) {
            ArrayList<String> returnedFiles;

            returnedFiles = data.getStringArrayListExtra("zipfilelist1");
            String moveto = data.getStringExtra("moveto");
            String zipname = data.getStringExtra("zipname");

            try {
                // The archive is written to moveto under the returned name with ".zip" appended.
                // For example, folder /x and name pics give /x/pics.zip.
                zip(returnedFiles.toArray(new String[returnedFiles.size()]), moveto + "/" + zipname  + ".zip");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 4 && resultCode == RESULT_OK) {
            ArrayList<String> returnedFiles;

            returnedFiles = data.getStringArrayListExtra("movefilelis");
            String moveto = data.getStringExtra("moveto");


            // Starts one move task per returned path. The tasks run independently, and each
            // reloads the target folder when it finishes.
            for(int i = 0;i<returnedFiles.size();i++){
                File file = new File(returnedFiles.get(i));
                new DownloadFileFromURL().execute(file.getAbsolutePath(), file.getName(), moveto, "cutfile");
            }

        }
    }

    /**
     * Writes every file as a flat entry named by its last path part, so "/a/b/c.txt" becomes
     * "c.txt". Two inputs with the same name make ZipOutputStream throw for a duplicate entry. The
     * finally blocks close each input and the archive even when a write fails.
     */
    public static void zip(String[] files, String zipFile) throws IOException {
        int BUFFER_SIZE = 3072;


        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

        try {
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);

                try {
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    // Copies in 3072-byte chunks until read returns -1 at the end of the file.
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * Extracts every entry under location, creating the folder first if needed. For example,
     * location /x and entry a/b.txt write /x/a/b.txt.
     */
    public void unzip(String zipFile, String location) throws IOException {
        try {
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            String path = "";
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    path = location + "/" + ze.getName();

                    // Skip entries whose names would place them outside the target folder
                    if (!new File(path).getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                        // An entry named ../b.txt resolves to the parent of location, fails the
                        // prefix test and is skipped. The separator suffix also keeps a sibling
                        // folder such as /x2 from passing for /x.
                        continue;
                    }

                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }

                    } else {
                        // An existing file at the entry path is overwritten, not appended to.
                        FileOutputStream fout = new FileOutputStream(path, false);
                        try {
                            // The entry is copied one byte at a time until the stream reports the
                            // end of the current entry.
                            for (int c = zin.read(); c != -1; c = zin.read()) {
                                fout.write(c);
                            }

                            zin.closeEntry();

                        } finally {
                            fout.close();
                        }
                    }

                    // The list is reloaded after every extracted entry, not once at the end.
                    openfile(location);
                }
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Unzip failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case 123:
                progress = new ProgressDialog(this);
                progress.setMessage("Copying file. Please wait...");
                progress.setIndeterminate(false);
                progress.setMax(100);
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setCancelable(false);
                progress.show();
                return progress;

            case 345:
                progress = new ProgressDialog(this);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("Loading...");
                progress.setCancelable(false);
                progress.show();
                return progress;
            default:
                return null;
        }


    }


    /**
     * Copies or moves one file or folder. The parameters are source path, name, target folder and
     * a mode tag, where "cutfile" means move and any other tag means copy. The target is the
     * target folder plus "/" plus the name.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        // The failure of the move or copy, if any, told in onPostExecute.
        Exception error;

        // Show Progress Bar Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the bar whose value onProgressUpdate sets while the copy runs.
            showDialog(123);
        }


        // Copies or moves in background thread
        @Override
        protected String doInBackground(String... param) {
            try {

                File source = new File(param[0]);
                 File target = new File(param[2] + "/"+param[1]);

                // A move is a renameTo of the source to the same name in the target folder. Where
                // that fails, as between volumes, the source is copied and then removed.
                if(param[3].equals("cutfile")){
                    if (!source.renameTo(target)) {
                        copyDirectory(source, target);
                        removeDirectory(source);
                    }
                }else if (!target.equals(source)) {
                    // Single files are streamed directly. Folders are recreated and filled entry
                    // by entry. A copy onto itself is left alone.
                    if (source.isFile()) {
                        copyFile(source, target);
                    } else {
                        copyDirectory(source, target);
                    }
                }
            } catch (Exception e) {
                // A failure is logged and kept for onPostExecute, which tells it.
                error = e;
                Log.e("Error: ", "move or copy failed", e);
            }


            // Joins the target folder, the source path and the tag with a six-semicolon separator.
            // onPostExecute takes the target folder from the front of this string.
            return param[2] + ";;;;;;" + param[0] + ";;;;;;" + param[3];
        }

        public void copyFile(File sourceLocation, File targetLocation)
                throws FileNotFoundException, IOException {


            // Both streams are closed however the copy ends.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {

                // Copy the bits from input stream to output stream

                byte[] buf = new byte[1024];
                int len;
                long total = 0;
                while ((len = in.read(buf)) > 0) {
                    total = total + len;
                    // The percentage is bytes copied so far times 100 divided by the file length. For
                    // example, a 4096-byte file reports 25 after the first 1024-byte chunk. An empty
                    // file reads -1 at once, so the division never runs.
                    publishProgress("" + (int) (total * 100 / sourceLocation.length()));
                    out.write(buf, 0, len);

                }
            }

        }

        /**
         * Creates the target folder if needed and recurses into each child by name. Plain files
         * reach copyFile, so the folder tree is rebuilt under the target.
         */
        public void copyDirectory(File sourceLocation, File targetLocation)
                throws IOException {

            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdirs();
                }

                String[] children = sourceLocation.list();
                for (int i = 0; i < children.length; i++) {

                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }
            } else {

                copyFile(sourceLocation, targetLocation);
            }
        }

        //updating progress bar

        @Override
        protected void onProgressUpdate(String... progres) {
            // The string carries a whole percentage from copyFile, parsed back into the bar value.
            progress.setProgress(Integer.parseInt(progres[0]));
        }

        // After the copy, reload the target folder
        @Override
        protected void onPostExecute(String param) {
            // Closes the bar, then reloads the target folder so the pasted item appears.
            dismissDialog(123);
            String[] s = param.split(";;;;;;");
            openfile(s[0]);
            // A failure is told; after a move into another folder that went through, whatever is
            // left at the source path is deleted.
            if (error != null) {
                Toast.makeText(MainActivity1.this, "Failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            } else if (s[2].equals("cutfile") && !new File(s[0], new File(s[1]).getName()).equals(new File(s[1]))) {
                File source = new File(s[1]);
                source.delete();

            }
        }

    }

    private void moveFile(String inputPath, String inputFile, String outputPath) {


    }

    // get mime type
    public String getMimeType(String url) {
        String type = null;
        if (url.lastIndexOf(".") != -1) {
            String ext = url.substring(url.lastIndexOf(".") + 1);

            ext = ext.toLowerCase();

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(ext);
        }
        return type;
    }


    public void removeFileAt(int pos) {
        // Children are removed first through removeDirectory, because File.delete only removes an
        // empty folder.
        if (filer.get(pos).isDirectory()) {
            File[] files = filer.get(pos).listFiles();
            if (files != null && files.length > 0) {
                for (File aFile : files) {
                    removeDirectory(aFile);
                }
            }
            filer.get(pos).delete();
        } else {
            filer.get(pos).delete();
        }


    }

    /**
     * Deletes depth first: the children of a folder go before the folder itself, because a
     * non-empty folder cannot be deleted. A path that no longer exists is ignored.
     */
    public static void removeDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File aFile : files) {
                        removeDirectory(aFile);
                    }
                }

                dir.delete();
            } else {
                dir.delete();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the screen instead of moving up a folder level.
        finish();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Select The Action");
        // Adds one "Delete" entry whose item id is the id of the long-pressed view.
        menu.add(0, v.getId(), 0, "Delete");//groupId, itemId, order, title

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.hidden) {
            // With no password set, password setup is opened with request code 2 instead of the
            // prompt.
            if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("passwordset", false)) {
                startActivityForResult(new Intent(MainActivity1.this, Main25Activity.class), 2);
            } else {
                passdialog(false);
            }
        } else if (id == R.id.fav) {
            item.setChecked(!item.isChecked());
            showFavourites = item.isChecked();
            openfile(path);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Asks for a numeric password. When wrongPassword is true, the dialog also shows "Wrong Password". The
     * dialog cannot be dismissed by touching outside it.
     */
    public void passdialog(Boolean wrongPassword) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Enter to Safe Mode");
        if (wrongPassword) {
            builder.setMessage("Wrong Password");
        }
        builder.setCancelable(false);
        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected;
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("Enter Password");

        builder.setView(input, 50, 50, 50, 50);
// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                Boolean ff = settings.getBoolean("passwordset", false);
                // If no password has been stored yet, the setup screen opens with request code 2
                // instead of checking the input.
                if (!ff) {
                    Intent inn = new Intent(MainActivity1.this, Main25Activity.class);
                    startActivityForResult(inn, 2);
                } else {
                    String pass = settings.getString("pass1", "dfghgfdssdfghgfdsdsfgdsdf");
                    // A match against the stored "pass1" value sets showHidden and reloads the
                    // current folder. A mismatch opens a fresh dialog with the error message.
                    if (pass.equals(m_Text)) {

                        showHidden = true;
                        dialog.dismiss();
                        openfile(path);
                        Toast.makeText(MainActivity1.this, "nbhvg", Toast.LENGTH_SHORT).show();

                    } else {
                        passdialog(true);

                    }
                }
                Toast.makeText(MainActivity1.this, showHidden.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public void openAboutDialog() {
        // About dialog. Its neutral button opens an email composer for bug reports.
        new MaterialDialog.Builder(this)
                .title("File Manager v1.1.3 beta")
                .content("File manager is an open source free to use file manager app developed by jordan.reyes\n")
                .neutralText("Report Any bugs here")

                .positiveText("OK")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                            Intent email = new Intent(Intent.ACTION_SEND);
                            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@filemanager.example"});
                            email.putExtra(Intent.EXTRA_SUBJECT, "Report Bugs");
                            // The message/rfc822 type limits the app chooser to email apps.
                            email.setType("message/rfc822");
                            startActivity(email);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 2:

                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    Toast.makeText(MainActivity1.this, "Permission deny ", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.internal:
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                Intent internalIntent = new Intent(this, MainActivity.class);
                internalIntent.putExtra("type", "internal");
                startActivity(internalIntent);
                break;
            case R.id.sdcard:
                item.setChecked(true);

                mDrawerLayout.closeDrawers();
                Intent sdcardIntent = new Intent(this, MainActivity.class);
                sdcardIntent.putExtra("type", "sdcard");
                startActivity(sdcardIntent);
                break;
            case R.id.about:
                mDrawerLayout.closeDrawers();
                openAboutDialog();
                break;
            case R.id.favv:
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                Intent favouritesIntent = new Intent(this, MainActivity.class);
                favouritesIntent.putExtra("type", "fav");
                startActivity(favouritesIntent);
                break;

            case R.id.helpfeedback:
                mDrawerLayout.closeDrawers();
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@filemanager.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Help & Feedback");
                email.setType("message/rfc822");
                startActivity(email);
                break;
            case R.id.settingt:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.play:
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                Intent playIntent = new Intent(this, MainActivity1.class);
                playIntent.putExtra("type", "Play");
                startActivity(playIntent);
                break;
            case R.id.music:
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                Intent musicIntent = new Intent(this, MainActivity1.class);
                musicIntent.putExtra("type", "Music");
                startActivity(musicIntent);
                break;
            case R.id.apk:
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                Intent documentsIntent = new Intent(this, MainActivity1.class);
                documentsIntent.putExtra("type", "Documents");
                startActivity(documentsIntent);
                break;
            case R.id.image:
                item.setChecked(true);

                mDrawerLayout.closeDrawers();
                Intent picturesIntent = new Intent(this, MainActivity1.class);
                picturesIntent.putExtra("type", "Pictures");
                startActivity(picturesIntent);
                break;


        }
        return false;
    }

    /**
     * Appends the file path of every video row to extfile. The cursor is closed here once read, so
     * it is not managed by the activity.
     */
    public void getVideo() {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);



        int i = 0;
        if (mCursor.moveToFirst()) {
            do {
                // The DATA constant names the shared file-path column, so the same projection
                // works for the video, audio and files tables.
                extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                Log.d("gggg", extfile.get(i).getAbsolutePath());
                i++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();


    }

    /**
     * Backs the "Documents" category: it queries the files table for rows whose MIME type equals
     * the type mapped from the "pdf" extension.
     */
    public void getDocuments() {
        Cursor mCursor;

        String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String[] selectionArgsPdf = new String[]{mimeType};

        String[] proj = {MediaStore.Images.Media.DATA};
        mCursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), proj, selectionMimeType, selectionArgsPdf, null);



        int i = 0;
        if (mCursor.moveToFirst()) {
            do {
                extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                Log.d("gggg", extfile.get(i).getAbsolutePath());
                i++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    /**
     * Appends the path of every image row to extfile.
     */
    public void getPictures() {

        Cursor mCursor;

        String[] proj = {MediaStore.Images.Media.DATA};
        mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);



        int i = 0;
        if (mCursor.moveToFirst()) {
            do {
                extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                Log.d("gggg", extfile.get(i).getAbsolutePath());
                i++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();

    }

    /**
     * Appends the path of every audio row to extfile.
     */
    public void getMusic() {


        Cursor mCursor;

        String[] proj = {MediaStore.Images.Media.DATA};
        mCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);



        int i = 0;
        if (mCursor.moveToFirst()) {
            do {
                extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                Log.d("gggg", extfile.get(i).getAbsolutePath());
                i++;
            } while (mCursor.moveToNext());
        }
        mCursor.close();

    }

    @Override
    public void onRefresh() {
        extfile.clear();
        if (type.equals("Music")) {
            getMusic();
        } else if (type.equals("Pictures")) {
            getPictures();
        } else if (type.equals("Documents")) {
            getDocuments();
        } else if (type.equals("Play")) {
            getVideo();
        } else {
            getMusic();
        }
        openfile("/storage/");


        swipeContainer.setRefreshing(false);
    }

    /**
     * Runs the category query in the background and then shows the results. Its own query methods
     * hide the activity's versions inside this class and use the content resolver directly. Both
     * versions write to the shared extfile list, which openfile reads only after onPostExecute.
     */
    class Loadfile extends AsyncTask<String, String, File[]> implements Runnable {


        File[] fill;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setRefreshing is posted to the view's queue so it runs after the container is laid
            // out and the spinner can appear.
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(true);
                }
            });
        }

        @Override
        public void run() {

        }

        @Override
        protected File[] doInBackground(String... params) {
            // The same category mapping as onRefresh: unknown types fall back to the audio query.
            String type = params[0];
            if (type.equals("Music")) {
                getMusic();
            } else if (type.equals("Pictures")) {
                getPictures();
            } else if (type.equals("Documents")) {
                getDocuments();
            } else if (type.equals("Play")) {
                getVideo();
            } else {
                getMusic();
            }

            // onPostExecute does not use the returned array; the results travel through extfile.
            return fill;
        }

        @Override
        protected void onProgressUpdate(String... progres) {

        }

        public void getVideo() {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);



            int i = 0;
            if (mCursor.moveToFirst()) {
                do {
                    extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                    Log.d("gggg", extfile.get(i).getAbsolutePath());
                    i++;
                } while (mCursor.moveToNext());
            }
            mCursor.close();


        }

        public void getDocuments() {
            Cursor mCursor;

            String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            String[] selectionArgsPdf = new String[]{mimeType};

            String[] proj = {MediaStore.Images.Media.DATA};
            mCursor = getContentResolver().query(MediaStore.Files.getContentUri("external"), proj, selectionMimeType, selectionArgsPdf, null);



            int i = 0;
            if (mCursor.moveToFirst()) {
                do {
                    extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                    Log.d("gggg", extfile.get(i).getAbsolutePath());
                    i++;
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }

        public void getPictures() {

            Cursor mCursor;

            String[] proj = {MediaStore.Images.Media.DATA};
            mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);



            int i = 0;
            if (mCursor.moveToFirst()) {
                do {
                    extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                    Log.d("gggg", extfile.get(i).getAbsolutePath());
                    i++;
                } while (mCursor.moveToNext());
            }
            mCursor.close();

        }

        public void getMusic() {


            Cursor mCursor;

            String[] proj = {MediaStore.Images.Media.DATA};
            mCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);



            int i = 0;
            if (mCursor.moveToFirst()) {
                do {
                    extfile.add(new File(mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                    Log.d("gggg", extfile.get(i).getAbsolutePath());
                    i++;
                } while (mCursor.moveToNext());
            }
            mCursor.close();

        }

        @Override
        protected void onPostExecute(File[] fil) {
            // Runs on the main thread after the query. It stops the spinner and builds the list
            // from extfile.
            swipeContainer.setRefreshing(false);
            openfile("/storage/");
        }
    }
}

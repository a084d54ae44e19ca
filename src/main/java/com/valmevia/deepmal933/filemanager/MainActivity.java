/*
 * Browses device storage in one list screen. openfile rebuilds the listing for a folder, a
 * "///search" term or the saved favourites into DataProvider3 rows for ListAdapter4, and rewires
 * row clicks, multi-select actions and the paste icon on every call. Copy and cut picks wait in
 * the copyfile and cutfile lists, or on the system clipboard, until the paste icon is tapped.
 * Pasting runs DownloadFileFromURL on a background thread, and its onPostExecute reopens the
 * target folder. Moves, zips and unzips chosen in Main24Activity return through onActivityResult
 * with request code 1, and hidden-file mode is unlocked by passdialog or Main25Activity with
 * request code 2. Setup runs only after the storage permission is granted.
 */
package com.valmevia.deepmal933.filemanager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnCancelListener;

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

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * The activity is its own navigation-drawer item listener, swipe-to-refresh listener and
 * DialogPlus cancel listener, so those callbacks are the methods of the same names further down.
 */
public class MainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener,SwipeRefreshLayout.OnRefreshListener, OnCancelListener{


    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 10;
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, which still fits in an
     * int.
     */
    private static final int MILLIS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000;
    private static final String PREF_NAME = "APP_RATER";
    private static final String DISABLED = "DISABLED";
    private static final String LAST_PROMPT = "LAST_PROMPT";
    private static final String LAUNCHES = "LAUNCHES";


    int index,top;
    private int topp;
    /**
     * List position and offset that onBackPressed passes to setSelectionFromTop before it opens
     * the parent folder.
     */
    private int indexx;

    /**
     * Drawable chosen for the row being built in openfile; the field is overwritten for each
     * entry.
     */
    int icon;
    private SwipeRefreshLayout swipeContainer;
    private Bitmap largeIcon;
    TextView toolbartitle,parentpath,childpath;
    LinearLayout pathlayout;
    DrawerLayout mDrawerLayout;
    private ActionMenuView amvMenu;
    private FragmentManager fragmentManager;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private DialogPlus dialog1;
    private Tracker mTracker;


    String path;
    String[] navtit = {"Internal Storage", "SD Card", "Music", "Images", "Videos", "APKs"};
    /**
     * Indexes used by openfile: 1 generic file, 2 APK, 3 audio, 4 image, 5 video, 6 PDF, 7 web or
     * markup source, 8 zip. Folders take their icons straight from R.drawable instead of this
     * array.
     */
    int[] ICONS = {R.drawable.dir, R.drawable.file, R.drawable.apk, R
            .drawable.music, R.drawable.image, R.drawable.play, R
            .drawable.pdf, R.drawable.code, R.drawable.zip};

    int[] IC = {R.drawable.internal,R.drawable.sdcard,R.drawable.music1, R
            .drawable.image1, R.drawable.play1, R.drawable.android1};
    String ERROR = "df";
    /**
     * Files of the current listing in row order, so a list position or a selected key indexes
     * straight into this list for delete, copy, cut and move.
     */
    List<File> filer = new ArrayList<File>();
    /**
     * Files picked with Copy; the paste icon offers them at the next openfile, and a tap copies
     * each one into the folder on view.
     */
    List<File> copyfile = new ArrayList<File>();
    /**
     * Files picked with Cut; pasting moves them rather than copying.
     */
    List<File> cutfile = new ArrayList<File>();
    /**
     * Matches collected by walk for a search listing; cleared before each search.
     */
    List<File> searchfile = new ArrayList<File>();
    List<Integer> pos = new ArrayList<Integer>();
    /**
     * Favourite paths read from the "favv" string set on every openfile call.
     */
    List<String> favourites = new ArrayList<String>();
    List<File> favlist = new ArrayList<File>();
    /**
     * Absolute paths handed to Main24Activity when the Move action is chosen.
     */
    ArrayList<String> movefile = new ArrayList<String>();

    private String m_Text = "";
    /**
     * Hidden mode lists the raw folder contents, dot files included; it is switched on only
     * through a correct password in passdialog.
     */
    Boolean showHidden = false;
    /**
     * Favourites mode outranks hidden and search modes in openfile.
     */
    Boolean showFavourites = false;
    private ProgressDialog progress;
    String TAG="f";

    private RelativeLayout errr;
    CoordinatorLayout cc;

    /**
     * listState carries the list's scroll state across the adapter swap in openfile.
     */
    Parcelable state,listState;

    ListView mDrawerList;

    ListView filelist;

    /**
     * The activity itself, passed to ListAdapter4.
     */
    private Context context = this;

    View v;
    ListAdapter4 listAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolbar;

    /**
     * Row data rebuilt by each openfile call, one entry per element of filer.
     */
    List<DataProvider3> dataProviders;
    ListAdapter4 listAdapter6;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Set before the content view, so the window shows this drawable until the layout draws
        // over it.
        getWindow().setBackgroundDrawableResource(R.drawable.dir);

        setContentView(R.layout.activity_main26);

        // When the permission is missing, this call starts the request and the whole setup below
        // is skipped; fields such as path stay null, which onBackPressed checks. A grant then
        // restarts the activity.
        if (isStoragePermissionGranted()) {
            Log.d("Storage","Granted");
            //If the storage permission is granted, run the app

            errr = (RelativeLayout)findViewById(R.id.bbaba);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbartitle = (TextView) findViewById(R.id.toolbartitle);

            // Pull-to-refresh calls onRefresh, which reloads the current path.
            swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(this);
            swipeContainer.setColorSchemeResources(R.color.colorPrimaryDark);

            cc = (CoordinatorLayout)findViewById(R.id.tyu);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            pathlayout = (LinearLayout) findViewById(R.id.paths);
            pathlayout.setVisibility(View.VISIBLE);
            parentpath = (TextView) findViewById(R.id.parentpath);
            childpath = (TextView) findViewById(R.id.childpath);


            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // This toggle ties the drawer to the toolbar's navigation button; syncState draws the
            // icon for the current drawer state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();


            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The theme preference defaults to "materiallight"; only "materialdark" changes the
            // drawer's background and text colours.
            String theme = sharedPrefs.getString("materialtheme","materiallight");

            if(theme.equals("materialdark")){
                navigationView.setBackgroundColor(Color.parseColor("#2e2e2e"));
                navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
            }

            navigationView.setVisibility(View.VISIBLE);


            View header = navigationView.getHeaderView(0);
            ProgressBar gh = (ProgressBar)header.findViewById(R.id.po1);
            TextView size1 = (TextView)header.findViewById(R.id.sz1);


            // formatSizeValue truncates to whole GB when a value is at least 1 GiB and to whole MB
            // below that, so both figures here are small integers in their own unit.
            int av = formatSizeValue(getAvailableInternalMemorySize());
            int avv = formatSizeValue(getTotalInternalMemorySize());

            if(formatSize(getAvailableInternalMemorySize()).endsWith("MB")){
                av = av/100;
            }
            // Progress shows used space as total minus free; for example 10.7 GB free of 25.3 GB
            // gives av 10 and avv 25, so the bar reads 15 of 25.
            gh.setProgress(avv - av);
            gh.setMax(avv);

            size1.setText("Available:  "+formatSize(getAvailableInternalMemorySize()) +"/"+formatSize(getTotalInternalMemorySize()));

            // The card's usage row appears only when one of the two fixed card mount points
            // exists; the external size getters rely on that check.
            if(new File("/storage/extSdCard/").exists()||new File("/storage/sdcard1/").exists()){
                LinearLayout ext = (LinearLayout)header.findViewById(R.id.ext);
                 ext.setVisibility(View.VISIBLE);

                ProgressBar ghh = (ProgressBar)header.findViewById(R.id.po2);
                TextView size2 = (TextView)header.findViewById(R.id.sz2);


                int av1 = formatSizeValue(getAvailableExternalMemorySize());
                int avv1 = formatSizeValue(getTotalExternalMemorySize());

                if(formatSize(getAvailableExternalMemorySize()).endsWith("MB")){
                    av1 = av1/1024;
                }

                ghh.setProgress(avv1 - av1);
                ghh.setMax(avv1);

                size2.setText("Available:  "+formatSize(getAvailableExternalMemorySize()) +"/"+formatSize(getTotalExternalMemorySize()));

            }






            // The SD card drawer entry uses the same two mount points as getPath and
            // onNavigationItemSelected.
            if (new File("/storage/extSdCard/").exists()) {
                //sdcard
                navigationView.getMenu().findItem(R.id.sdcard).setVisible(true);
            }else if(new File("/storage/sdcard1/").exists()){
                //sdcard
                navigationView.getMenu().findItem(R.id.sdcard).setVisible(true);
            }
            else {
                navigationView.getMenu().findItem(R.id.sdcard).setVisible(false);
            }


            Log.d("Storage","Counted");




            navigationView.setNavigationItemSelectedListener(this);


            // The first listing opens the folder chosen from the launching intent's "type" extra.
            openfile(getPath());


            MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest1 = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest1);

            // Closing the interstitial finishes the activity, so it is shown only on the exit
            // paths in closeactivity and the bottom sheet.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MainActivity.this.finish();
                }

            });
            // Loaded ahead of time so isLoaded can be true when an exit path wants to show it.
            requestNewInterstitial();




            FloatingActionsMenu fab = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
            fab.setVisibility(View.VISIBLE);

            // The first floating button creates a folder, the second an empty file, both inside
            // the current path.
            FloatingActionButton actionA = (FloatingActionButton) findViewById(R.id.action_a);
            actionA.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openfolderdialog();
                }
            });


            FloatingActionButton actionB = (FloatingActionButton) findViewById(R.id.action_b);
            actionB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openfiledialog();
                }
            });


            // A second toggle without the toolbar replaces the first one as the drawer listener;
            // onConfigurationChanged and onOptionsItemSelected talk to this one.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name,R.string.app_name) {
                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                }
            };

            // syncState is posted so it runs after the drawer has been laid out and its open or
            // closed state is known.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerToggle.syncState();
                }
            });

            mDrawerLayout.setStatusBarBackgroundColor(Color.parseColor("#0F1315"));

            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);


            // Shows the home button that mDrawerToggle handles in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);


        }

    }

    //Set permission for mashmallow
    public  boolean isStoragePermissionGranted() {
        // From API 23 the permission is checked at runtime; when it is missing the request is
        // fired with code 1 and false is returned, and the answer arrives in
        // onRequestPermissionsResult. Older versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");

                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the activity finishes and restarts with its own intent, so onCreate runs
        // again and now passes the permission check.
        if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
            //resume tasks needing this permission

            finish();
            startActivity(getIntent());

        }
    }

    /**
     * Chooses the starting folder from the "type" extra: "sdcard" gives a card mount point, "fav"
     * gives primary storage and turns favourites mode on, and anything else or no extra gives
     * primary external storage. Search also uses it as the root to walk.
     */
    private String getPath(){
        String sdpath = "sfdg";

        String typ = getIntent().getStringExtra("type");
        if(typ!=null){
            if(typ.equals("sdcard")){
                if (new File("/storage/extSdCard/").exists()) {
                    //sdcard
                    sdpath = "/storage/extSdCard/";
                }
                // Checked after extSdCard, so /storage/sdcard1/ wins when both exist.
                if(new File("/storage/sdcard1/").exists()){
                    //sdcard
                    sdpath = "/storage/sdcard1/";
                }
            }else if(typ.equals("fav")){
                showFavourites = true;
                sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }else {
                sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

        }else {
            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdpath;

    }

    private void requestNewInterstitial() {
        // A plain request with no targeting; the listener set in onCreate handles the close.
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * The term goes to openfile with "///search" appended; for "cat" that gives "cat///search",
     * which openfile splits into ["cat", "search"].
     */
    public void openSearchdialog(){
        new MaterialDialog.Builder(this)
                .title("Search File/Folder")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("Cancle")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText("Search")
                .input("", "Search", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        m_Text = input.toString();
                        openfile(m_Text+"///search");
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Creates an empty file, not a folder, with the typed name in the current path, then reloads
     * the listing.
     */
    public void openfiledialog(){
        new MaterialDialog.Builder(this)
                .title("Create File")
                .content("Enter File Name")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("Cancle")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .input("", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        m_Text = input.toString();
                        // java.io.File drops the trailing slash, so path "/sdcard/Docs" and name
                        // "notes.txt" give the file /sdcard/Docs/notes.txt.
                        String dir = path + "/" + m_Text + "/";
                        File newdir = new File(dir);
                        // An existing name does nothing and the dialog just closes. An empty name
                        // resolves to the current folder itself, which exists, so it is skipped
                        // too.
                        if(!newdir.exists()){
                            if(!m_Text.isEmpty()){
                                try {
                                    newdir.createNewFile();
                                    Snackbar.make(cc, "File Created Successfully.", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Snackbar.make(cc, "File could not be created.", Snackbar.LENGTH_LONG).show();
                                }
                                // The listing is reloaded whether or not creation worked, so the
                                // new file shows at once.
                                openfile(path);
                            }

                        }
                        dialog.dismiss();

                    }
                })
                .show();
    }






    /**
     * mkdirs also creates missing parents, so "a/b" makes two nested folders. It returns false
     * when the folder exists or cannot be made, and then no message is shown and the listing is
     * not reloaded.
     */
    public void openfolderdialog(){
        new MaterialDialog.Builder(this)
                .title("Create Folder")
                .content("Enter Folder Name")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("Cancle")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .input("", "New Folder", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        m_Text = input.toString();
                        String dir = path + "/" + m_Text + "/";
                        File newdir = new File(dir);
                        if(newdir.mkdirs()){
                            if(!m_Text.isEmpty()){
                                Snackbar.make(cc, "Folder Created Successfully.", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                openfile(path);
                            }
                        }
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Asks before leaving; OK finishes the activity directly.
     */
    public void closeactivity(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit File manager");
        builder.setMessage("Are you sure you want to exit File manager");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();

                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
        Window window = builder.create().getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        final Handler handler = new Handler();
        // 900 ms after the dialog appears, the interstitial is shown if loaded and otherwise the
        // activity finishes; this timer runs whichever button is pressed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
            }
        }, 900);


        wlp.flags &=  ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

    }

    /**
     * Exit sheet shown by onBackPressed at a storage root: txt_open leaves through the
     * interstitial, whose close finishes the activity, or finishes directly when no ad is loaded,
     * and txt_uninstall only dismisses the sheet.
     */
    public void openBottomSheet(){
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        TextView view1 = (TextView) view.findViewById(R.id.txt_backup);
        TextView view2 = (TextView) view.findViewById(R.id.txt_detail);
        TextView txtOpen = (TextView) view.findViewById(R.id.txt_open);
        TextView txtUninstall = (TextView) view.findViewById(R.id.txt_uninstall);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // Full width, content height and pinned to the bottom edge, so the dialog looks like a
        // bottom sheet.
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();


        txtOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
            }
        });
        txtUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

    }

    /**
     * About box whose neutral button starts an email draft for bug reports.
     */
    public void openAboutDialog(){
        new MaterialDialog.Builder(this)
                .title("File Manager v1.1.3 beta")
                .content("File manager is an open source free to use file manager app developed by sam.rivers\n")
                .neutralText("Report Any bugs here")
                .positiveText("OK")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@filemanager.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Report Bugs");
                        //need this to prompts email client only
                        email.setType("message/rfc822");

                        startActivity(email);
                        dialog.dismiss();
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


    public void openfile(final String pathh){
        // Favourites are reread from preferences on every call, so the list reflects the stored
        // set at each refresh.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Set<String> set = settings.getStringSet("favv", null);
        favourites.clear();
        if(set!=null){
            favourites.addAll(set);
        }


        final ImageView clipboardd = (ImageView)findViewById(R.id.clipboard);
        // From here on path is the folder on view, which refresh, Back and the create dialogs use;
        // in search mode it holds the "term///search" string.
        path = pathh;
        // Tapping the paste icon starts one copy task per file. The "jvhv" type is not "cutfile",
        // so DownloadFileFromURL copies. The listing reloads at once and each task reloads the
        // target again when it finishes.
        if (!copyfile.isEmpty()) {
            clipboardd.setVisibility(View.VISIBLE);

            clipboardd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (int i = 0; i < copyfile.size(); i++) {
                        new DownloadFileFromURL().execute(copyfile.get(i).getAbsolutePath(),copyfile.get(i).getName(),pathh,"jvhv");
                    }
                    copyfile.clear();
                    clipboardd.setVisibility(View.GONE);
                    openfile(pathh);
                    copyfile.clear();

                }
            });


        }

        // Cut uses type "cutfile", which moves. If both lists hold files, this listener replaces
        // the copy listener set just above.
        if (!cutfile.isEmpty()) {
            clipboardd.setVisibility(View.VISIBLE);

            clipboardd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    for (int i = 0; i < cutfile.size(); i++) {
                        new DownloadFileFromURL().execute(cutfile.get(i).getAbsolutePath(),cutfile.get(i).getName(),pathh,"cutfile");
                    }
                    clipboardd.setVisibility(View.GONE);
                    cutfile.clear();
                    openfile(pathh);


                }
            });
        }


        // The system clipboard is also read as a paste source, for the clips this app writes: the
        // label "cutfile" means move, "copyfile" copy. The item text is the source path.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if(clipboard.hasPrimaryClip()){
            // Only the first item of the primary clip is read, and its text must be a full source
            // path.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if(clipboard.getPrimaryClip().getDescription()!=null) {
                ClipDescription des = clipboard.getPrimaryClip().getDescription();
                if(des.getLabel()!=null && des.getLabel().toString().matches("cutfile|copyfile")) {
                    final String cutcopy = des.getLabel().toString();

                    if(item.getText()!=null && !item.getText().toString().isEmpty()) {
                        final String copyfrom = item.getText().toString();
                        clipboardd.setVisibility(View.VISIBLE);

                        clipboardd.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                File filess = new File(copyfrom);

                                if(cutcopy.equals("cutfile")) {
                                    new DownloadFileFromURL().execute(copyfrom, filess.getName(), pathh, "cutfile");
                                }
                                else {
                                    // Any label other than "cutfile" reaches here, and the "mkmkm"
                                    // type makes the task copy rather than move.
                                    new DownloadFileFromURL().execute(copyfrom, filess.getName(), pathh, "mkmkm");
                                }
                                clipboardd.setVisibility(View.GONE);
                                openfile(pathh);


                            }
                        });
                        // The system clipboard is overwritten with an empty clip once read, so the
                        // same clip is not offered again at the next openfile; the listener keeps
                        // its own copy in copyfrom and cutcopy.
                        ClipData clip1 = ClipData.newPlainText("", "");
                        ClipData.Item item1 = new ClipData.Item("");
                        clip1.addItem(item1);
                        clipboard.setPrimaryClip(clip1);


                    }
                }
            }
        }

        final File  fil[] ;
        // These lists are rebuilt below so filer matches the rows of this listing.
        favlist.clear();
        filer.clear();
        pos.clear();
        Log.d("Files", "Path: " + pathh);
        // A path ending in "///search" carries a search term instead of a directory
        final String searchParts[] = pathh.split("///");

        final File f = new File(pathh);


        for (int p = 0 ; p<favourites.size();p++){

            favlist.add(new File(favourites.get(p)));
        }

        // Favourite entries are sorted by File.compareTo, which orders them by path.
        if(showFavourites){
            fil = favlist.toArray(new File[favlist.size()]);
            Arrays.sort(fil);
        } else if(showHidden || searchParts[searchParts.length-1].equals("search") ){
            // Search walks from the starting folder given by getPath, not from the folder on view,
            // and matches names case-insensitively.
            if(searchParts[searchParts.length-1].equals("search")){
                searchfile.clear();
                walk(new File(getPath()),searchParts[0]);
                fil = searchfile.toArray(new File[searchfile.size()]);
                Toast.makeText(this,fil.length+" item found",Toast.LENGTH_LONG).show();
            }
            else{

                // In hidden mode the raw listFiles result is shown, hidden entries included. A
                // folder that cannot be listed gives null, shown as empty below.
                fil = new File(pathh).listFiles();

            }

        }

        else {

            List<File> visible = new ArrayList<File>();

            // Without hidden mode, dot files and other hidden entries are filtered out of the
            // directory listing. A folder that cannot be listed shows as empty.
            File listed[] = new File(pathh).listFiles();
            if (listed == null) {
                listed = new File[0];
            }
            for (int w = 0; w < listed.length; w++) {
                if (!listed[w].isHidden()) {
                    visible.add(listed[w]);
                }

            }


            fil = visible.toArray(new File[visible.size()]);
        }

        // An unreadable folder in hidden mode gives null from listFiles; it becomes an empty array
        // so the code below can take its length.
        final File file[] = fil != null ? fil : new File[0];
        // A folder named "0" or "sdcard0", or a path with no parent, is treated as the storage
        // root. The path bar is hidden there and the title reads "Internal Storage".
        if (f.getParent() != null && !f.getName().equals("0") && !f.getName().equals("sdcard0")) {
            pathlayout.setVisibility(View.VISIBLE);
            // For /storage/emulated/0/Music the parent is "0", so the path bar reads "Internal
            // Storage" followed by "Music".
            if (new File(f.getParent()).getName().matches("0|sdcard0")) {
                parentpath.setText("Internal Storage");
            }


            else if(searchParts[searchParts.length-1].equals("search")) {
                parentpath.setText("Internal Storage");
            }
            else{

                parentpath.setText(new File(f.getParent()).getName());
            }


            // Underlined because the parent label is clickable.
            parentpath.setPaintFlags(parentpath.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // In a normal folder the parent label opens the parent; in search mode it returns to
            // the starting folder and the child label shows the term.
            if (!searchParts[searchParts.length-1].equals("search")) {
                parentpath.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openfile(new File(pathh).getParent());
                    }

                });
                childpath.setText(f.getName());
                toolbartitle.setText(f.getName());
            }else {
                parentpath.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openfile(getPath());
                    }

                });
                childpath.setText(searchParts[0]);
                toolbartitle.setText("Search");

            }


        } else {
            toolbartitle.setText("Internal Storage");
            pathlayout.setVisibility(View.GONE);


        }
        // Favourites mode shows its own title and hides the parent label.
        if (showFavourites){
            toolbartitle.setText("Favourite");
            parentpath.setVisibility(View.GONE);
        }

        filelist = (ListView) findViewById(R.id.listView);

        // An empty listing swaps the list for the "empty" layout.
        if(file.length==0){
            LinearLayout empty = (LinearLayout)findViewById(R.id.empty);
            empty.setVisibility(View.VISIBLE);
            filelist.setVisibility(View.GONE);
        }else {
            LinearLayout empty = (LinearLayout)findViewById(R.id.empty);
            empty.setVisibility(View.GONE);
            filelist.setVisibility(View.VISIBLE);
        }


        Log.d("Files", "Size: " + file.length);


        dataProviders = new ArrayList<>();
        for (int i = 0; i < file.length; i++) {

            // listFiles runs for every entry; it returns null for plain files and unreadable
            // folders, and both the icon and the count label below use the result.
            File children[] = file[i].listFiles();
            if (file[i].isDirectory()) {
                // An empty folder, or one that cannot be listed, gets the emptydir icon. The count
                // shown for a folder also relies on listFiles, and it falls back to "0 item" when
                // the result is null.
                if (children == null || children.length == 0) {
                    icon=R.drawable.emptydir;
                }
                else {
                    icon=R.drawable.dir;
                }

            } else {

                // matches needs the whole extension to equal one alternative, with case only as
                // listed: "Photo.JPG" gets the image icon, but "Photo.Jpg" falls to the generic
                // file icon.
                String rt = FilenameUtils.getExtension(file[i].getAbsolutePath());
                if(rt.matches("apk|APK")){
                    icon = ICONS[2];
                }
                else if(rt.matches("mp3|flac|mid|xmf|mxmf|m4a|MP3|M4A")){
                    icon = ICONS[3];
                }
                else if(rt.matches("jpg|gif|png|bmp|webp|JPG|PNG")){
                    icon = ICONS[4];
                }
                else if(rt.matches("mp4|3gp|ts|webm|mkv|wmv|MP4|avi|AVI|3GP|MKV")){
                    icon = ICONS[5];
                }
                else if(rt.matches("pdf|PDF")){
                    icon = ICONS[6];
                }
                else if(rt.matches("html|htm|css|jsp|php|js|xml|HTML|CSS|XML|JSP|PHP")){
                    icon = ICONS[7];
                }
                else if(rt.matches("zip|ZIP")){
                    icon = ICONS[8];
                }
                else {
                    icon = ICONS[1];
                }


            }


            // Added in the same order as dataProviders, so row position i is filer.get(i).
            filer.add(file[i]);
            String item;
            if (file[i].isDirectory()) {

                // A folder with 12 readable children shows "12 item".
                if (children != null) {
                    item=children.length+" item";
                } else {

                    item="0"+" item";
                }

            } else {
                // Files show their size, such as 1536 bytes as "1.50 KB".
                item=getStringSizeLengthFile(file[i].length());
            }
            final DataProvider3 dataProvider = new DataProvider3(icon,file[i].getName(),file[i].lastModified(),file[i],showHidden,item);
            dataProviders.add(dataProvider);

        }


        // Scroll state is taken from the list before the new adapter is set and restored after, so
        // the position carries over the rebuild.
        listState = filelist.onSaveInstanceState();

        // The listener captures this call's file array, so a clicked position maps to the listing
        // built here.
        filelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (file[position].isDirectory()) {
                    path = file[position].getAbsolutePath();
                    if (!path.isEmpty() && new File(path).exists()) {
                        openfile(path);
                    }

                }
                if (file[position].isFile()) {
                    // Only a lowercase final "zip" after the last dot extracts in place, into the
                    // archive's own folder; "a.ZIP" is opened through the chooser instead.
                    String[] filenameArray = file[position].getAbsolutePath().split("\\.");
                    if(filenameArray[filenameArray.length-1].matches("zip")) {
                        try {
                            unzip(file[position].getAbsolutePath(),file[position].getParent());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        Intent intent = new Intent(Intent.ACTION_VIEW) ;
                        String filePath = file[position].getAbsolutePath();
                        // The MIME type may be null for an unknown extension. The chooser then
                        // lists whatever apps accept a content URI with no type.
                        intent.setDataAndType(FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", new File(filePath)), getMimeType(filePath));
                        // The URI comes from the FileProvider with authority package name +
                        // ".provider", and the read grant lets the chosen app open it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, "Open File");

                        try {
                            startActivity(chooser);
                        } catch(ActivityNotFoundException e) {
                            // No application to view
                        }


                    }



                }

            }
        });


        // Adapter rows are the dataProviders built above; the adapter also keeps the multi-select
        // state read by the action mode.
        listAdapter =new ListAdapter4(context, R.layout.item_row, dataProviders,this);
        filelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        registerForContextMenu(filelist);

        // With an empty listing no new adapter is set and the list view stays hidden.
        if (!filer.isEmpty()) {
            filelist.setAdapter(listAdapter);

        }
        filelist.onRestoreInstanceState(listState);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Replaces the plain multiple mode set above; modal mode starts the contextual action bar
        // when an item is long-pressed.
        filelist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        filelist.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title uses the ListView's count, while toggleSelection keeps the adapter's
                // own selection, which getSelectedIds returns to the actions.
                int checkedCount = filelist.getCheckedItemCount();
                mode.setTitle(checkedCount + " Selected");
                listAdapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.multiple_menu_option, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                // Respond to clicks on the actions in the CAB
                switch (item.getItemId()) {
                    case R.id.delete:
                        // Deletion waits for YES, while mode.finish below closes the action bar as
                        // soon as the dialog is shown.
                        SparseBooleanArray selected = listAdapter.getSelectedIds();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                        alertDialog.setTitle("Confirm Delete...");
                        alertDialog.setMessage("Are you sure you want delete this?");
                        alertDialog.setIcon(R.drawable.delete);
                        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int position = 1;
                                // Keys are walked from highest to lowest, and each checked entry
                                // is deleted with its whole tree through removeDirectory.
                                for (int i = (selected.size() - 1); i >= 0; i--) {
                                    if (selected.valueAt(i)) {
                                        position = selected.keyAt(i);
                                        removeDirectory(filer.get(selected.keyAt(i)));
                                    }
                                }

                                Toast.makeText(MainActivity.this, "All selected item deleted successfully.", Toast.LENGTH_SHORT).show();
                                // filer still holds the File objects after deletion, so the folder
                                // of the last deleted item can still be found and reopened.
                                openfile(filer.get(position).getParent());
                            }
                        });
                        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        // Showing Alert Message
                        alertDialog.show();
                        mode.finish(); // Action picked, so close the CAB
                        return true;
                    case R.id.copy:
                        // Only fills copyfile; the paste icon appears the next time openfile runs,
                        // for example on opening the target folder.
                        SparseBooleanArray selectedToCopy = listAdapter.getSelectedIds();
                        int position = 1;
                        copyfile.clear();
                        for (int i = (selectedToCopy.size() - 1); i >= 0; i--) {
                            if (selectedToCopy.valueAt(i)) {
                                position = selectedToCopy.keyAt(i);
                                copyfile.add(filer.get(position));
                            }
                        }
                        mode.finish(); // Action picked, so close the CAB
                        break;
                    case R.id.popup:
                        // The popup is anchored to the action bar view that has the popup menu
                        // item's id.
                        final View menuItemView = findViewById(R.id.popup); // SAME ID AS MENU ID
                        PopupMenu popup = new PopupMenu(MainActivity.this, menuItemView);
                        MenuInflater inflate = popup.getMenuInflater();
                        inflate.inflate(R.menu.popupmenu, popup.getMenu());
                        popup.show();
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.item1:
                                        // Marks every row in the adapter and shows the full count
                                        // in the title.
                                        listAdapter.selectallView(dataProviders.size(), true);
                                        mode.setTitle(dataProviders.size() + " Selected");
                                        break;
                                    case R.id.item2:
                                        // Same as Copy but fills cutfile, so the later paste
                                        // moves.
                                        SparseBooleanArray selectedToCut = listAdapter.getSelectedIds();
                                        int position = 1;
                                        cutfile.clear();
                                        for (int i = (selectedToCut.size() - 1); i >= 0; i--) {
                                            if (selectedToCut.valueAt(i)) {
                                                position = selectedToCut.keyAt(i);
                                                cutfile.add(filer.get(position));
                                            }
                                        }
                                        mode.finish();
                                        return true;

                                    case R.id.item3:


                                        // Move collects absolute paths and lets Main24Activity
                                        // pick the destination; the result comes back to
                                        // onActivityResult under request code 1.
                                        SparseBooleanArray selectedToMove = listAdapter.getSelectedIds();
                                        movefile.clear();
                                        for (int i = (selectedToMove.size() - 1); i >= 0; i--) {
                                            if (selectedToMove.valueAt(i)) {
                                                int movePosition = selectedToMove.keyAt(i);
                                                movefile.add(filer.get(movePosition).getAbsolutePath());
                                            }
                                        }


                                        Intent inn = new Intent(MainActivity.this, Main24Activity.class);
                                        inn.putStringArrayListExtra("movefilelist", movefile);
                                        inn.putExtra("type", "movefiles");
                                        startActivityForResult(inn, 1);
                                        mode.finish();

                                        break;
                                }
                                return false;
                            }
                        });

                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the adapter's selection whenever the action bar closes, including after
                // each action.
                listAdapter.removeSelection();
            }
        });


    }

    public void showpopup() {
    }

    /**
     * Recursive depth-first search: a matching folder is added and still searched inside, and
     * unreadable folders are skipped. For "cat", both a folder "Cats" and a file "bobcat.jpg"
     * match.
     */
    public void walk(File root,String name) {

        // listFiles returns null for a folder that cannot be read, which is skipped.
        File[] list = root.listFiles();
        if (list == null) {
            return;
        }

        for ( File f : list ) {
            if ( f.isDirectory() ) {
                if(f.getName().toLowerCase().contains(name.toLowerCase())){
                    searchfile.add(f);
                }
                walk( f ,name );

            }
            else {
                if(f.getName().toLowerCase().contains(name.toLowerCase())){
                    searchfile.add(f);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> returnedFiles = new ArrayList<String>();
        // Code 1 is a Main24Activity result carrying the chosen files, the destination "moveto"
        // and the operation in "type".
        if(requestCode==1){
            if(resultCode==Activity.RESULT_OK){
                returnedFiles= data.getStringArrayListExtra("movefilelis");
                String moveto = data.getStringExtra("moveto");
                String type = data.getStringExtra("type");
                // Each chosen archive is extracted into the destination, which is then opened.
                if(type.equals("unzip")){
                    try {
                        for (int i = 0; i<returnedFiles.size();i++){
                            unzip(returnedFiles.get(i),moveto);
                        }
                        openfile(moveto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(type.equals("zip")){
                    try {
                        File firstFile = new File(returnedFiles.get(0));
                        String firstName = firstFile.getName();
                        // The archive takes the first file's name up to its first dot:
                        // "report.final.pdf" gives moveto/report.zip.
                        String name = firstName.split("\\.")[0];
                        String paths [] =returnedFiles.toArray(new String[returnedFiles.size()]);
                        zip(paths ,moveto+"/"+name+".zip");
                        openfile(moveto);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // Any other type moves each file to the destination on its own background
                    // task.
                    for (int i = 0; i<returnedFiles.size();i++){
                        new DownloadFileFromURL().execute(new File(returnedFiles.get(i)).getAbsolutePath(),new File(returnedFiles.get(i)).getName(),moveto,"cutfile");
                    }
                }

            }

        }else if (requestCode == 2) {
            // Code 2 comes from Main25Activity; on success the current listing is reloaded.
            if (resultCode == Activity.RESULT_OK) {
                openfile(path);
            }
        }
    }



    /**
     * Builds a flat archive: each entry is named by the last path segment, so folder structure is
     * not kept. Every path must be a readable regular file, and two inputs with the same name make
     * putNextEntry throw ZipException for the duplicate.
     */
    public static void zip(String[] files, String zipFile) throws IOException {
        final int BUFFER_SIZE = 3072;
        BufferedInputStream origin ;
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile)));
        try {
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                origin  = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/")+1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                }
                finally {
                    // Each source stream is closed after its entry, and the outer finally closes
                    // the zip stream, which writes the archive's central directory.
                    origin.close();
                }
            }
        }
        finally {
            out.close();
        }
    }

    /**
     * Extracts into location, creating it if needed, and reloads that folder after each entry. Any
     * exception is caught here and shown as a toast, so the declared IOException does not reach
     * callers.
     */
    public void unzip(String zipFile, String location) throws IOException {
        try {
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            File baseDir = f.getCanonicalFile();
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + "/" + ze.getName();
                    // Entries whose canonical path falls outside the target are skipped; "../x"
                    // extracted into /sdcard/Out resolves to /sdcard/x and is left out.
                    if (!isWithinDirectory(baseDir, new File(path).getCanonicalFile())) {
                        continue;
                    }

                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        FileOutputStream fout = new FileOutputStream(path, false);

                        try {
                            // Copies one byte per read call until the entry ends; FileOutputStream
                            // with false truncates an existing file of the same name.
                            for (int c = zin.read(); c != -1; c = zin.read()) {
                                fout.write(c);
                            }
                            zin.closeEntry();
                        }
                        finally {
                            fout.close();
                        }
                    }
                    openfile(location);
                }
            }
            finally {
                zin.close();
            }
        }
        catch (Exception e) {
            Toast.makeText(this, "Unzip failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks up the target's parent chain looking for baseDir. Both are canonical, so ".." and
     * symbolic links are already resolved. With base /sdcard/Out, /sdcard/Out/a/b.txt is found
     * after two steps, while /sdcard/x climbs to the root and gives false.
     */
    private static boolean isWithinDirectory(File baseDir, File target) {
        File current = target;
        while (current != null) {
            if (current.equals(baseDir)) {
                return true;
            }
            current = current.getParentFile();
        }
        return false;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 123 is the horizontal 0–100 progress dialog shared by both AsyncTasks through the
        // progress field; showDialog keeps the dialog per id, so onProgressUpdate reaches the one
        // on screen.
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
            default:
                return null;
        }
    }

    private void moveFile(String inputPath, String inputFile, String outputPath) {


    }

    public String getMimeType(String url) {
        String type = null;
        // FilenameUtils gives "" when there is no extension, and the map then returns null;
        // "song.mp3" looks up "mp3".
        String extension = FilenameUtils.getExtension(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * Deletes the row's file; a folder is emptied depth-first through removeDirectory first,
     * because File.delete removes only empty folders.
     */
    public void removeFileAt(int pos){


        if (filer.get(pos).isDirectory()) {
            File[] files = filer.get(pos).listFiles();
            if(files != null && files.length > 0) {
                for(File aFile : files) {
                    MainActivity.removeDirectory(aFile);
                }
            }

            (filer.get(pos)).delete();
        } else {
            (filer.get(pos)).delete();
        }
    }


    /**
     * Recursive delete, children before parents. Delete results are not checked, so an entry that
     * cannot be removed keeps its parent folders in place without any error.
     */
    public static void removeDirectory(File dir) {
        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if(files != null && files.length > 0) {
                for(File aFile : files) {
                    removeDirectory(aFile);
                }
            }

            dir.delete();
        } else {
            dir.delete();
        }
    }


    @Override
    public void onBackPressed() {
        // Without the storage permission nothing was set up, and Back leaves as usual.
        if (path == null) {
            super.onBackPressed();
            return;
        }
        File f1 = new File(path);
        String storageName = Environment.getExternalStorageDirectory().getName();
        if(!showFavourites){
            // At a storage root, meaning no parent, a name like "0" or "extSdCard", or the primary
            // storage's own name, Back opens the exit sheet instead of going up.
            if (f1.getParent() == null || f1.getName().matches("0|sdcard0|sdcard1|extSdCard")||f1.getName().equals(storageName)) {
                openBottomSheet();
            }else{

                String j = f1.getParent();
                filelist.setSelectionFromTop(indexx, topp);
                openfile(j);
            }
        } else {
            // In favourites mode Back reloads the favourites view rather than leaving it.
            openfile(path);
        }


    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Select The Action");
        // A single Delete entry whose item id is the list view's own id.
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
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        //Handle action bar actions click




        if (id == R.id.menuSearch) {
            openSearchdialog();
        }
        if (id==R.id.action_settings){
            return true;
        }
        else if (id == R.id.hidden) {
            // Unchecking leaves hidden mode at once; checking needs a password, so the item's
            // check is set by passdialog only after a correct entry.
            if (item.isChecked()) {
                showHidden = false;
                item.setChecked(false);
                openfile(path);

            } else {
                Boolean ff = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("passwordset", false);

                if(!ff) {
                    // With no password stored, Main25Activity is started under request code 2 to
                    // set one.
                    Intent inn = new Intent(MainActivity.this, Main25Activity.class);
                    startActivityForResult(inn, 2);
                }else {
                    passdialog(false);
                    if(showHidden){
                    }

                }

            }
        }
        else if (id == R.id.fav) {
            // Toggles favourites mode and redraws the current path with the new mode.
            if (item.isChecked()) {
                item.setChecked(false);

                showFavourites = false;
                openfile(path);

            } else {
                item.setChecked(true);
                showFavourites = true;
                openfile(path);
            }
        }
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    public static boolean externalMemoryAvailable() {
        // True only for the fully mounted state, not for a read-only mount.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free blocks times block size on the data partition: 2,621,440 blocks of 4096 bytes give
        // 10,737,418,240 bytes. Both values are long, so the product does not overflow.
        return availableBlocks * blockSize;
    }
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
    /**
     * /storage/sdcard1/ wins when both mount points exist. Callers must check that one exists
     * first, as onCreate does; with neither, path stays null and getPath throws
     * NullPointerException.
     */
    public static long getAvailableExternalMemorySize() {
        File path=null;
        if(new File("/storage/extSdCard/").exists()){
            path = new File("/storage/extSdCard/");
        }
        if(new File("/storage/sdcard1/").exists()){
            //sdcard
            path = new File("/storage/sdcard1/");
        }

        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Chooses KB below 1 MiB, MB below 1 GiB and GB below 1 TiB, with two decimals: 1536 gives
     * "1.50 KB", 0 gives "0.00 KB" and 5,242,880 gives "5.00 MB". Sizes of 1 TiB or more return
     * null.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMo = sizeKb * sizeKb;
        float sizeGo = sizeMo * sizeKb;
        float sizeTerra = sizeGo * sizeKb;


        if(size < sizeMo)
            return df.format(size / sizeKb)+ " KB";
        else if(size < sizeGo)
            return df.format(size / sizeMo) + " MB";
        else if(size < sizeTerra)
            return df.format(size / sizeGo) + " GB";

        return null;
    }
    public static long getTotalExternalMemorySize() {
        File path=null;
        if(new File("/storage/extSdCard/").exists()){
            path = new File("/storage/extSdCard/");
        }
        if(new File("/storage/sdcard1/").exists()){
            //sdcard
            path = new File("/storage/sdcard1/");
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }


    /**
     * 1024*1024*1024 is 1,073,741,824 and fits in an int. 3,221,225,472 bytes give "3.00GB" and
     * 536,870,912 give "512.00MB", with no space and a decimal separator that follows the default
     * locale.
     */
    public static String formatSize(long size) {
        float sz;
        String suffix;

        if (size >= 1024*1024*1024) {
            sz = size/( 1024f*1024f*1024f);
            suffix = "GB";
        } else {
            sz = size/(1024f*1024f);
            suffix = "MB";
        }

        return String.format("%.2f", sz) + suffix;
    }


    /**
     * Same scale choice as formatSize but truncated, so 3.9 GB gives 3 and 700.6 MB gives 700.
     */
    public static int formatSizeValue(long size) {

        float sz;
        if (size >= 1024*1024*1024) {
            sz = size/( 1024f*1024f*1024f);
        } else {
            sz = size/(1024f*1024f);
        }
        return (int) sz;
    }




    /**
     * The password is entered as masked digits and compared with the stored "pass1". A wrong entry
     * reopens this dialog with the "Wrong Password" message, and a match turns hidden mode on,
     * checks the menu item and reloads the listing.
     */
    public void passdialog(Boolean wrongPassword){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter to Safe Mode");
        if (wrongPassword){
            builder.setMessage("Wrong Password");
        }
        // Touching outside does not close it; only Cancel or a correct password does.
        builder.setCancelable(false);

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setHint("Enter Password");
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input,50,50,50,50);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String m_Text = input.getText().toString();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                Boolean ff = settings.getBoolean("passwordset", false);
                // If the password flag is gone by the time OK is pressed, the user is sent to
                // Main25Activity to set one.
                if(!ff) {
                    Intent inn = new Intent(MainActivity.this, Main25Activity.class);
                    startActivityForResult(inn, 2);
                }else{

                    String pass = settings.getString("pass1", "dfghgfdssdfghgfdsdsfgdsdf");
                    if(pass.equals(m_Text)) {
                        showHidden = true;
                        toolbar.getMenu().findItem(R.id.hidden).setChecked(true);
                        dialog.dismiss();
                        openfile(path);



                    }else{
                        passdialog(true);
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false at the end leaves NavigationView's own selection unchanged; the cases
        // that want a checked item call setChecked themselves.
        switch (item.getItemId()){
            case R.id.internal:
                item.setChecked(true);
                showFavourites=false;
                mDrawerLayout.closeDrawers();
                // Internal opens /storage/sdcard0/ when that path exists, otherwise the primary
                // external storage directory.
                if(new File("/storage/sdcard0/").exists()){

                    openfile("/storage/sdcard0/");
                    mDrawerLayout.closeDrawers();
                }else {
                    String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    openfile(sdpath);
                }

                break;
            case R.id.sdcard:
                // Opening the card turns hidden mode off, and the first existing card mount point
                // is used.
                showHidden = false;
                if (new File("/storage/extSdCard/").exists()) {
                    openfile("/storage/extSdCard/");
                    mDrawerLayout.closeDrawers();
                }
                else if(new File("/storage/sdcard1/").exists()){
                    openfile("/storage/sdcard1/");
                    mDrawerLayout.closeDrawers();
                }


                break;


            case R.id.music:
            item.setChecked(true);
            mDrawerLayout.closeDrawers();
            // Category views open MainActivity1 with a type extra; the APK entry passes
            // "Documents".
            Intent musicIntent = new Intent(this,MainActivity1.class);
                musicIntent.putExtra("type", "Music");
                startActivity(musicIntent);
            break;
            case R.id.image:
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                Intent picturesIntent = new Intent(this,MainActivity1.class);
                picturesIntent.putExtra("type", "Pictures");
                startActivity(picturesIntent);
                break;

            case R.id.play:
                item.setChecked(true);
                mDrawerLayout.closeDrawers();
                Intent playIntent = new Intent(this,MainActivity1.class);
                playIntent.putExtra("type", "Play");
                startActivity(playIntent);
                break;
            case R.id.apk:
                item.setChecked(true);

                mDrawerLayout.closeDrawers();
                Intent documentsIntent = new Intent(this,MainActivity1.class);
                documentsIntent.putExtra("type", "Documents");
                startActivity(documentsIntent);
                break;


            case R.id.favv:
                // Favourites mode is set before openfile so the listing shows the saved entries,
                // and the toolbar item is checked to match.
                showFavourites=true;
                openfile(path);
                toolbar.getMenu().findItem(R.id.fav).setChecked(true);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.settingt:

                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                 startActivity(settingsIntent);
                mDrawerLayout.closeDrawers();
                break;
            case R.id.about:
                mDrawerLayout.closeDrawers();
                openAboutDialog();



                break;
            case R.id.helpfeedback:
                mDrawerLayout.closeDrawers();
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@filemanager.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "Help & Feedback");
                //need this to prompts email client only
                email.setType("message/rfc822");

                startActivity(email);

                break;


        }
        return false;
    }

    @Override
    public void onRefresh() {
        // openfile runs on the main thread and finishes before this returns, so the spinner simply
        // stops after a fixed one-second delay.
        openfile(path);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(false);

            }
        }, 1000);

    }

    @Override
    public void onCancel(DialogPlus dialog) {
        // Closes the DialogPlus held in dialog1; the dialog argument is not used.
        dialog1.dismiss();
    }



    /**
     * Lists every .mp3 or .MP3 file under the folder in param[0], recursing into subfolders,
     * behind progress dialog 123; the result is kept in fill and read with getfile.
     */
    class Loadfile extends AsyncTask<String, String, File[]> {
        File []fill;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(123);
        }

        /**
         * Listing mp3 files in background thread
         */
        @Override
        protected File[] doInBackground(String... param) {
            final File  fil[] ;
            File dir = new File(param[0]);
            String[] extensions = new String[] { "mp3","MP3" };
            // Passing true to FileUtils.listFiles makes the search recursive; the extensions are
            // matched exactly as given.
            List<File> files = (List<File>) FileUtils.listFiles(dir, extensions, true);
            fil = files.toArray(new File[files.size()]);
            return fil;

        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progres) {
            // setting progress percentage
            progress.setProgress(Integer.parseInt(progres[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(File[] fil) {
            // Dialog 123 is dismissed before the result is stored.
            dismissDialog(123);
            setfile(fil);
        }

        public File[] getfile() {
            return fill;
        }

        public void setfile(File[] fill) {
            this.fill = fill;
        }


    }
    /**
     * Moves or copies one file or folder off the main thread, with progress shown in dialog 123.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        // The failure of the move or copy, if any, told in onPostExecute.
        Exception error;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(123);
        }

        /**
         * Moves or copies a file or folder in background thread.
         * param: source path, target name, target folder, type ("cutfile" moves)
         */
        @Override
        protected String doInBackground(String... param) {
            try {
                File source = new File(param[0]);
                // Target is the destination folder plus the source name; a trailing slash on the
                // folder is normalised away by File.
                File target = new File(param[2]+"/"+param[1]);
                // "cutfile" moves with renameTo, which only works within one filesystem and fails
                // by returning false rather than throwing; then the file or tree is copied and the
                // source removed. Any other type copies, either a single file or a whole tree, except
                // onto itself.
                if(param[3].equals("cutfile")){
                    if (!source.renameTo(target)) {
                        copyDirectory(source, target);
                        removeDirectory(source);
                    }
                }else if (!target.equals(source)) {
                    if(source.isFile()){
                        copyFile(source, target);
                    }else {
                        copyDirectory(source, target);

                    }
                }



            }catch (Exception e) {
                    // The failure is kept in error so onPostExecute can show it on the main
                    // thread.
                    error = e;
                    Log.e("Error: ", "move or copy failed", e);
                }




            // Joins destination folder, source path and type with ";;;;;;" for onPostExecute, for
            // example "/sdcard/Docs;;;;;;/sdcard/a.txt;;;;;;cutfile".
            return param[2]+";;;;;;"+param[0]+";;;;;;"+param[3];
        }

        // Copies a single file, publishing the progress percentage
        public void copyFile(File sourceLocation, File targetLocation) throws FileNotFoundException, IOException
        {

            // Both streams are closed however the copy ends.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copies in 1 KB blocks; FileOutputStream truncates an existing target.
                byte[] buf = new byte[1024];
                int len;
                long total = 0;


                while ((len = in.read(buf)) > 0)
                {   total += len;
                    // Percent is bytes so far times 100 over the file length, computed in long so
                    // large files do not overflow: 512 KB of a 2 MB file gives 25. An empty file
                    // never enters the loop, so there is no division by zero.
                    publishProgress(""+(int)((total*100)/sourceLocation.length()));
                    out.write(buf, 0, len);
                }
            }


        }


        /**
         * Recursive copy that creates folders as needed and copies files through copyFile. An
         * unreadable folder makes list() return null, and the resulting exception ends the task
         * and is reported through error.
         */
        public void copyDirectory(File sourceLocation , File targetLocation)
                throws IOException {

            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdirs();
                }

                String[] children = sourceLocation.list();
                for (int i=0; i<children.length; i++) {
                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }
            } else {

                copyFile(sourceLocation, targetLocation);

            }
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progres) {
            // setting progress percentage
            progress.setProgress(Integer.parseInt(progres[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String param) {
            // Dialog 123 is closed first, and then the destination folder is reopened whatever the
            // result.
            dismissDialog(123);

            // The result string from doInBackground is split here and the first field is reopened
            // as the current folder. A failure is told; after a move into another folder that went
            // through, a last field of "cutfile" deletes whatever is left at the source path.
            String[] s = param.split(";;;;;;");
            openfile(s[0]);
            if (error != null) {
                Toast.makeText(MainActivity.this, "Failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            } else if(s[2].equals("cutfile") && !new File(s[0], new File(s[1]).getName()).equals(new File(s[1]))){
                File source = new File(s[1]);
                // File.delete removes only a file or an empty folder; after a successful rename
                // there is nothing left here to delete.
                source.delete();
            }

        }




    }




}

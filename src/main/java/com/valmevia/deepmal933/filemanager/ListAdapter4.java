/*
 * Binds file entries, each a DataProvider3 wrapping a File, to list rows, and runs per-file
 * actions from a popup menu on each row. getView reuses row views through a DataHandler holder,
 * sets the label, date and item text, picks an icon (an APK's own icon, a cached or freshly loaded
 * thumbnail, or the item's image resource), and wires the row's menu button. Menu choices delete,
 * rename, cut or copy to the clipboard, hide or unhide, hand off to other activities for move, zip
 * and unzip, share, save a favourite, or show details. Deleted and hidden items go into the
 * collapsed set, and the rename field holds the last old name; later getView calls read both to
 * keep rows shrunk and labels as edited. Selection by position lives in a SparseBooleanArray that
 * callers toggle and read.
 */
package com.valmevia.deepmal933.filemanager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.util.LruCache;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used as a raw ArrayAdapter; getView casts each item to DataProvider3.
 */
public class ListAdapter4 extends ArrayAdapter{

    Context context;
    /**
     * Holds the most recently built popup menu; each click on a row's menu button builds a new one
     * and replaces it.
     */
    private DialogPlus dialog1;
    List list = new ArrayList();
    List<Integer> poos = new ArrayList<>();
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Reused for every move, zip and unzip hand-off; it is cleared before each one so the intent
     * carries only that one path.
     */
    ArrayList<String> movefile = new ArrayList<>();
    private int lastPosition = -1;
    /**
     * Thumbnails keyed by absolute file path, with sizes counted in kilobytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Last old name passed to setRename; getView skips relabeling any item whose name equals it.
     */
    String rename = "bvghjnhbgvfcgvmnjhgvgvhbjnhgfc";
    /**
     * Only read and written through getRenamefile and setRenamefile here.
     */
    String renamefile = "njjbuuyvtcrxcgvhbjhvyctrxct";
    /**
     * Positions of selected rows; only positions with a stored entry count toward
     * getSelectedCount.
     */
    private SparseBooleanArray selectedListItemsIds;
    /**
     * The same list object given to the superclass, so removing from it changes the adapter's
     * data.
     */
    List<DataProvider3> multipleSelectionList;
    /**
     * Starts dialogs and child activities, which need an Activity rather than a plain Context.
     */
    Activity activity;
    // Items whose row was collapsed after a delete or hide; getView keeps only these collapsed.
    Set<DataProvider3> collapsed = new HashSet<>();


    public ListAdapter4(Context context, int resource, List<DataProvider3> items, Activity parent) {
        super(context, resource, items);
        this.context = context;
        selectedListItemsIds = new SparseBooleanArray();
        this.multipleSelectionList = items;
        this.activity = parent;

        // Maximum heap size of the VM, in kilobytes.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // With a 256 MB heap limit, maxMemory is 262144 and the cache may hold 32768 KB of bitmaps
        // before the least recently used are evicted.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            // Integer division rounds down, so a bitmap under 1024 bytes counts as 0; a 48 by 48
            // bitmap at four bytes per pixel is 9216 bytes and counts as 9.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    /**
     * Called by ImageDownloaderTask after a thumbnail loads, with the same absolute path getView
     * uses for lookup.
     */
    public void addBitmapToMemoryCache(String storagePath, Bitmap bitmap) {
        // Put only when absent, so an existing entry for the same path is never replaced.
        if (getBitmapFromMemCache(storagePath) == null) {
            mMemoryCache.put(storagePath, bitmap);
        }
    }

    /**
     * Returns null on a miss; a hit also marks the entry as most recently used, which delays its
     * eviction.
     */
    public Bitmap getBitmapFromMemCache(String storagePath) {
        return mMemoryCache.get(storagePath);
    }


    /**
     * Rebinds a new or recycled row to the item at position; the menu listener, label, size,
     * visibility and icon are all set again on each call so a recycled row never acts on its
     * former item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final ListAdapter4.DataHandler handler;


        // New rows only: inflate, fade in over 500 ms, and keep child views in a DataHandler
        // stored as the row's tag; recycled rows take the holder from the tag and skip the
        // animation.
        if (convertView == null) {


            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.item_row, parent, false);
            ObjectAnimator animator = ObjectAnimator.ofFloat(row, View.ALPHA, 0f, 1f);
            animator.setDuration(500);
            animator.start();
            lastPosition = position;
            handler = new ListAdapter4.DataHandler();
            handler.filename = (TextView) row.findViewById(R.id.filename);
            handler.fileicon = (ImageView) row.findViewById(R.id.fileicon);
            handler.last =  (TextView) row.findViewById(R.id.last);
            handler.divider =  (LinearLayout) row.findViewById(R.id.divider);
            handler.last1 =  (TextView) row.findViewById(R.id.last1);
            handler.listitem =  (LinearLayout) row.findViewById(R.id.listitem);
            handler.lll =  (LinearLayout) row.findViewById(R.id.lll);

            row.setTag(handler);
        }
        else{
            handler = (ListAdapter4.DataHandler)row.getTag();
        }

        // The menu button is looked up on each call rather than kept in the holder; its tag
        // records the position bound now.
        ImageView popmenu = (ImageView) row.findViewById(R.id.popmenu);
        popmenu.setTag(position);
        // Final copies let the click handlers below act on the row and item bound by this call.
        final View rowView = row;

        final DataProvider3 dataProvider = (DataProvider3) this.getItem(position);
        final File file = dataProvider.getFi();


        // Each click builds a fresh DialogPlus list backed by SimpleAdapters for the current file;
        // the clicked list position alone selects the action in the switch below.
        popmenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                SimpleAdapters adap = new SimpleAdapters(activity, file);

                String rt;
                // The extension is the text after the last dot of the whole path:
                // "/sdcard/a.tar.gz" gives "gz", a path with no dot gives the whole path, and
                // "/sdcard/my.dir/notes" gives "dir/notes". Only the share case uses it.
                String[] filenameArray = file.getAbsolutePath().split("\\.");
                rt = filenameArray[filenameArray.length-1];


                dialog1 = DialogPlus.newDialog(activity)
                        .setHeader(R.layout.header)
                        .setAdapter(adap)
                        .setContentHolder(new ListHolder())
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(@NonNull DialogPlus dialog, @NonNull Object item, @NonNull View view, int position) {
                                // The menu closes before any action, so follow-up dialogs open on
                                // their own.
                                dialog.dismiss();

                                switch (position) {

                                    // Delete asks for confirmation first; OK removes the whole
                                    // tree under the file.
                                    case 0:
                                        new MaterialDialog.Builder(activity)
                                                .title("Confirm Delete..")
                                                .content("Are you sure you want to delete this?")
                                                .positiveText("OK")
                                                .negativeText("Cancle")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        Boolean del = removeDirectory(file);
                                                        Toast.makeText(context, file.getName() + (del ? " deleted Successfully." : " could not be deleted."), Toast.LENGTH_SHORT).show();
                                                        if(del) {
                                                            collapsed.add(dataProvider);
                                                            // The row shrinks to 1 pixel at once; being in
                                                            // collapsed keeps it shrunk when getView binds this
                                                            // item again.
                                                            rowView.setLayoutParams(new AbsListView.LayoutParams(
                                                                    AbsListView.LayoutParams.MATCH_PARENT, 1));
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                        break;

                                    // Rename dialog, prefilled with the current name.
                                    case 1:
                                        new MaterialDialog.Builder(activity)
                                                .title("Rename")
                                                .content("Rename File/Folder Name")
                                                .inputType(InputType.TYPE_CLASS_TEXT)
                                                .negativeText("Cancle")
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .input("", file.getName(), new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                                        String m_Text = input.toString();
                                                        // Stores the old name; getView leaves alone the label
                                                        // of an item still holding it.
                                                        setRename(file.getName());
                                                        // The new path is built from the typed text as
                                                        // given; an existing name is not replaced, and the
                                                        // label and the item's name change only when the
                                                        // rename succeeds.
                                                        File gh = new File(file.getParent() + "/" + m_Text);
                                                        // For "a.txt" renamed to "b.txt" in a folder that
                                                        // already has "b.txt", renameTo is never called and
                                                        // "Rename failed." shows, leaving both files as they
                                                        // were.
                                                        if (!gh.exists() && file.renameTo(gh)) {
                                                            // Storing the new name in the item lets later
                                                            // getView calls show it on any row bound to this
                                                            // item.
                                                            dataProvider.setItemname1(m_Text);
                                                            TextView filename = (TextView) rowView.findViewById(R.id.filename);
                                                            filename.setText(m_Text);
                                                        } else {
                                                            Toast.makeText(activity, "Rename failed.", Toast.LENGTH_SHORT).show();
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                        break;

                                    // Cut replaces the clipboard with a clip labeled "cutfile"
                                    // whose first item is the absolute path and second the bare
                                    // name; the copy case differs in label and holds only the
                                    // path.
                                    case 2:
                                        ClipboardManager clipboardd = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clipp = ClipData.newPlainText("cutfile", file.getAbsolutePath());
                                        ClipData.Item items = new ClipData.Item(file.getName());
                                        clipp.addItem(items);
                                        clipboardd.setPrimaryClip(clipp);
                                        break;

                                    // Copy puts only the absolute path on the clipboard and
                                    // confirms with a toast, which the cut case does not show.
                                    case 3:
                                        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("copyfile", file.getAbsolutePath());
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(activity, "One item copied.", Toast.LENGTH_SHORT).show();
                                        break;

                                    // Hiding and unhiding follow the leading-dot rule that
                                    // File.isHidden applies on Unix-like systems: a visible file
                                    // gets a dot prefix, a hidden one loses its first character.
                                    case 4:
                                        if(!file.isHidden()) {        //for hiding file and folder
                                            new MaterialDialog.Builder(activity)
                                                    .title("Hide File/Folder")
                                                    .content("Are you sure you want to hide this file?")
                                                    .positiveText("OK")
                                                    .negativeText("Cancle")
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            // Hiding needs the "passwordset" preference; without
                                                            // it Main25Activity is started with the file path
                                                            // under request code 2, and the file is not renamed
                                                            // here.
                                                            Boolean ff = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                                                                    .getBoolean("passwordset", false);
                                                            if (!ff) {
                                                                Intent passwordIntent = new Intent(activity, Main25Activity.class);
                                                                passwordIntent.putExtra("file", file.getAbsolutePath());
                                                                activity.startActivityForResult(passwordIntent, 2);
                                                            } else {
                                                                setRename(file.getName());
                                                                if (!file.isHidden()) {
                                                                    // For "notes.txt" the target is ".notes.txt" in the
                                                                    // same folder.
                                                                    File gh = new File(file.getParent() + "/." + file.getName());
                                                                    file.renameTo(gh);
                                                                    // The row is collapsed only when the item is not
                                                                    // flagged by getShowHidden.
                                                                    if (!dataProvider.getShowHidden()) {
                                                                        collapsed.add(dataProvider);
                                                                        rowView.setLayoutParams(new AbsListView.LayoutParams(
                                                                                AbsListView.LayoutParams.MATCH_PARENT, 1));
                                                                        rowView.setVisibility(View.GONE);
                                                                    }
                                                                }
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                            // This break ends only the visible-file branch; a
                                            // hidden file falls through to the unhide steps below.
                                            break;
                                        }

                                        // Unhiding drops the first character, so ".notes.txt"
                                        // becomes "notes.txt"; file still holds the old path after
                                        // renameTo, so the label is worked out from the old name
                                        // again.
                                        File gh = new File(file.getParent() + "/" + removeCharAt(file.getName(),0));
                                        file.renameTo(gh);
                                        TextView tr = (TextView)rowView.findViewById(R.id.filename);
                                        tr.setText(removeCharAt(file.getName(),0));
                                        break;

                                    // Move, zip and unzip all start Main24Activity with a one-path
                                    // list under "movefilelist", a "type" extra naming the job,
                                    // and request code 1, so the host activity gets all three
                                    // results under the same code.
                                    case 5:
                                        movefile.clear();
                                        Intent moveIntent = new Intent(activity, Main24Activity.class);
                                        movefile.add(file.getAbsolutePath());
                                        moveIntent.putStringArrayListExtra("movefilelist", movefile);
                                        moveIntent.putExtra("type", "movefiles");
                                        activity.startActivityForResult(moveIntent, 1);
                                        break;

                                    case 6:

                                        movefile.clear();
                                        Intent zipIntent = new Intent(activity, Main24Activity.class);
                                        movefile.add(file.getAbsolutePath());
                                        zipIntent.putStringArrayListExtra("movefilelist", movefile);
                                        zipIntent.putExtra("type", "zip");
                                        activity.startActivityForResult(zipIntent, 1);

                                        break;

                                    case 7:

                                        movefile.clear();
                                        Intent unzipIntent = new Intent(activity, Main24Activity.class);
                                        movefile.add(file.getAbsolutePath());
                                        unzipIntent.putStringArrayListExtra("movefilelist", movefile);
                                        unzipIntent.putExtra("type", "unzip");
                                        activity.startActivityForResult(unzipIntent, 1);

                                        break;

                                    case 8:
                                        final Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                                        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        // Nothing happens if the file no longer exists.
                                        if(file.exists()) {
                                            // The file goes out as a content URI of the app's FileProvider, with
                                            // the MIME type of its extension.
                                            String shareType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(rt.toLowerCase());
                                            intentShareFile.setType(shareType != null ? shareType : "*/*");
                                            intentShareFile.putExtra(Intent.EXTRA_STREAM,
                                                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
                                            // The read grant lets the receiving app open the
                                            // content URI.
                                            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                                                    "Sharing File...");
                                            intentShareFile.putExtra(Intent.EXTRA_TEXT, "Sharing File...");

                                            activity.startActivity(Intent.createChooser(intentShareFile, "Share File"));

                                        }
                                        break;

                                    // Favourites are a string set of absolute paths under the key
                                    // "favv".
                                    case 9:
                                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                                        Set<String> ff = settings.getStringSet("favv",null);
                                        SharedPreferences.Editor editor = settings.edit();
                                        // A new set is written rather than the one getStringSet
                                        // returned, since SharedPreferences forbids changing that
                                        // instance; an existing path is not added twice, but the
                                        // toast still shows.
                                        Set<String> set = new HashSet<>();

                                        if (ff != null){
                                            List<String> fg = new ArrayList<>();
                                            fg.addAll(ff);
                                            if( !fg.contains(file.getAbsolutePath())){
                                                fg.add(file.getAbsolutePath());
                                            }

                                            set.addAll(fg);

                                            Toast.makeText(activity, "Added to Favourite", Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            List<String> fg = new ArrayList<>();
                                            fg.add(file.getAbsolutePath());
                                            set.addAll(fg);

                                            Toast.makeText(activity, "Added to Favourite", Toast.LENGTH_LONG).show();
                                        }

                                        editor.putStringSet("favv", set);
                                        editor.apply();
                                        // apply queues the write in the background and commit then
                                        // writes it synchronously as well.
                                        editor.commit();

                                        break;

                                    // Details dialog for a file or folder.
                                    case 10:

                                        final Dialog dialog12 = new Dialog(activity);

                                        DateFormat[] formats;

                                        dialog12.setContentView(R.layout.detail);
                                        // Not cancelable, so only the btncancle view closes it.
                                        dialog12.setCancelable(false);
                                        TextView filefolder = (TextView)dialog12.findViewById(R.id.filefolder);
                                        TextView filefoldername = (TextView)dialog12.findViewById(R.id.filefoldername);
                                        TextView filefoldersize = (TextView)dialog12.findViewById(R.id.filefoldersize);
                                        TextView filesize = (TextView)dialog12.findViewById(R.id.filesize);
                                        TextView filefolderloc = (TextView)dialog12.findViewById(R.id.filefolderloc);
                                        TextView lastmod = (TextView)dialog12.findViewById(R.id.lastmod);

                                        // The suffix is appended directly, e.g. ".notes(Hidden)".
                                        if (file.isHidden()){
                                            filefoldername.setText(file.getName() + "(Hidden)");
                                        }
                                        else{
                                            filefoldername.setText(file.getName());
                                        }

                                        filefolderloc.setText(file.getPath());

                                        if (file.isFile()){
                                            filefolder.setText("File Detail");
                                            filefoldersize.setText("Size");
                                            // getStringSizeLengthFile returns null for a terabyte
                                            // or more.
                                            filesize.setText(getStringSizeLengthFile(file.length()));
                                        }
                                        else{
                                            filefolder.setText("Folder Detail");
                                            // Counts direct children only; an unreadable folder,
                                            // for which listFiles returns null, counts none.
                                            File[] fileg = file.listFiles();
                                            int dir=0,fileitem=0;
                                            for(int i=0; fileg != null && i<fileg.length;i++){
                                                if(fileg[i].isDirectory()){
                                                    dir++;
                                                }
                                                else{
                                                    fileitem++;
                                                }
                                            }
                                            filefoldersize.setText("Items");
                                            filesize.setText(dir + " Folders, " + fileitem + " Files");

                                        }

                                        formats = new DateFormat[]{
                                                DateFormat.getDateTimeInstance(),
                                        };

                                        // File.lastModified returns 0 for a missing file, which
                                        // formats as the start of the epoch.
                                        lastmod.setText(String.valueOf(formats[0].format(file.lastModified())));

                                        // The current window attributes are copied first so only
                                        // width and height change.
                                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                        lp.copyFrom(dialog12.getWindow().getAttributes());
                                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        dialog12.getWindow().setAttributes(lp);

                                        TextView btn = (TextView) dialog12.findViewById(R.id.btncancle);
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                dialog12.dismiss();
                                            }
                                        });

                                        dialog12.show();
                                        break;
                                }
                            }
                        })
                        .create();
                dialog1.show();
                // The title is set on the header view after the dialog is shown.
                TextView tvdialog1 = (TextView)dialog1.getHeaderView().findViewById(R.id.dialogtitle);
                tvdialog1.setText("Action");
            }
        });



        // Skips refreshing the label when the item name equals the last name passed to setRename.
        // A renamed item holds its new name in its DataProvider3, so any row bound to it shows that
        // name.
        if (!getRename().equals(dataProvider.getItemname1())){
            // The leading dot is dropped from the label, so ".nomedia" shows as "nomedia".
            if ( dataProvider.getItemname1().startsWith(".")){
                handler.filename.setText(removeCharAt(dataProvider.getItemname1(),0));
            }
            else{
                handler.filename.setText(dataProvider.getItemname1());
            }
        }
        // A recycled row gets its full height back unless its item was deleted or hidden.
        boolean gone = collapsed.contains(dataProvider);
        // A recycled row may come from a collapsed item, so height and visibility are set on every
        // bind: 1 pixel and GONE for collapsed items, WRAP_CONTENT and VISIBLE otherwise.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                gone ? 1 : AbsListView.LayoutParams.WRAP_CONTENT));
        row.setVisibility(gone ? View.GONE : View.VISIBLE);
        // Records which position the row shows now; ImageDownloaderTask compares it before
        // applying a bitmap.
        handler.position = position;
        String rt;
        String[] filenameArray = dataProvider.getFi().getAbsolutePath().split("\\.");
        rt = filenameArray[filenameArray.length-1];
        // Only exact "apk" or "APK" match; "Apk" takes the generic icon path.
        if (rt.equals("apk") || rt.equals("APK")){
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageArchiveInfo(dataProvider.getFi().getAbsolutePath(), 0);
            if (pi != null) {
                // Pointing publicSourceDir at the archive lets loadIcon read the icon from an
                // uninstalled package; if the archive can't be parsed, pi is null and the item's
                // own image is used.
                pi.applicationInfo.publicSourceDir = dataProvider.getFi().getAbsolutePath();
                Drawable APKicon = pi.applicationInfo.loadIcon(pm);
                handler.fileicon.setImageDrawable(APKicon);
            }
            else{
                handler.fileicon.setImageResource(dataProvider.getImages());
            }
        }
        else{
            // The item's own image is set first, so a recycled row does not keep an old thumbnail
            // while a new one loads.
            handler.fileicon.setImageResource(dataProvider.getImages());
            // Case-sensitive: "webp" matches only in lower case, and mixed case such as "Jpg" does
            // not match.
            if (rt.matches("jpg|jpeg|gif|png|bmp|webp|JPG|JPEG|PNG|BMP|GIF")) {

                // Thumbnails are cached by full path, so two images with the same name in
                // different folders keep their own entries.
                Bitmap bitmappp = getBitmapFromMemCache(dataProvider.getFi().getAbsolutePath());
                if (bitmappp != null) {
                    handler.fileicon.setImageBitmap(bitmappp);
                } else {
                    // A task starts on every cache miss, so scrolling back before a load finishes
                    // can start another for the same file.
                    new ImageDownloaderTask(handler, position, dataProvider.getFi().getAbsolutePath()).execute(dataProvider.getFi());
                }

            }
            else{
                handler.fileicon.setImageResource(dataProvider.getImages());
            }
        }



        DateFormat[] formats;

        formats = new DateFormat[]{
                DateFormat.getDateTimeInstance(),
        };

        // getLastmodified is read as milliseconds since the epoch and formatted in the default
        // locale's date-time style.
        handler.last.setText(String.valueOf(formats[0].format(new Date(dataProvider.getLastmodified()))));
        handler.last1.setText(dataProvider.getItems());

        return row;
    }

    /**
     * remove already notifies, so this sends two change notifications.
     */
    public void starta(DataProvider3 ob){
        remove(ob);
        notifyDataSetChanged();
    }

    /**
     * Overloads ArrayAdapter.remove with a DataProvider3 parameter and removes from the list
     * shared with the superclass.
     */
    public void remove(DataProvider3 object) {
        multipleSelectionList.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Binary units with two decimals: 512 gives "0.50 KB", 1536 gives "1.50 KB", 5242880 gives
     * "5.00 MB"; anything under 1 MB is in KB, and 1024 to the fourth power or more returns null.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMo = sizeKb * sizeKb;
        float sizeGo = sizeMo * sizeKb;
        float sizeTerra = sizeGo * sizeKb;

        if(size < sizeMo)
            return df.format(size / sizeKb) + " KB";
        else if(size < sizeGo)
            return df.format(size / sizeMo) + " MB";
        else if(size < sizeTerra)
            return df.format(size / sizeGo) + " GB";

        return null;
    }

    /**
     * Loads a small thumbnail off the main thread and applies it only if the holder still shows
     * the same position.
     */
    class ImageDownloaderTask extends AsyncTask<File, Void, Bitmap> {

        DataHandler han;
        int position;
        String nam;

        public ImageDownloaderTask(DataHandler handler, int pos, String name) {
            han = handler;
            position = pos;
            nam = name;
        }


        @Override
        protected Bitmap doInBackground(File... params) {

            // decodeFile reads the whole image at full size, and extractThumbnail then crops it
            // around the centre and scales it to 48 by 48.
            return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(params[0].getAbsolutePath()), 48, 48);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled result is treated as missing, so the placeholder shows.
            if (isCancelled()) {
                bitmap = null;
            }

            ImageView imageView = han.fileicon;

            if (imageView != null) {

                // Skip if the row has been recycled for another position.
                if (han.position == position){

                    // A null bitmap shows the R.drawable.image placeholder and is not cached, so a
                    // later bind tries the load again.
                    if (bitmap != null) {
                        // Stored under the full path, matching the lookup key used in getView.
                        addBitmapToMemoryCache(nam, bitmap);
                        imageView.setImageBitmap(bitmap);
                    } else {

                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.image);
                        imageView.setImageDrawable(placeholder);
                    }
                }

            }
        }

    }


    /**
     * Needs 0 <= pos < s.length(); an empty string throws StringIndexOutOfBoundsException.
     * removeCharAt(".notes", 0) gives "notes".
     */
    public static String removeCharAt(String s, int pos) {
        return s.substring(0, pos) + s.substring(pos + 1);
    }

    public void toggleSelection(int position) {
        // A position with no entry reads as false, so the first toggle selects it.
        selectView(position, !selectedListItemsIds.get(position));
    }

    public String getRename() {
        return rename;
    }

    /**
     * Set with the old name before a rename or hide, so getView can skip relabeling items that
     * still hold that name.
     */
    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getRenamefile() {
        return renamefile;
    }

    public void setRenamefile(String renamefile) {
        this.renamefile = renamefile;
    }

    /**
     * Deletes children depth first, since a folder must be empty before delete succeeds. The return
     * value says whether the path is really gone; the caller tells the user.
     */
    public Boolean removeDirectory(File dir) {

        // listFiles returns null for an unreadable folder, so its children are not visited and
        // delete then fails on a non-empty folder.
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

        return !dir.exists();
    }

    public void removeSelection() {
        // A new array replaces the old one, so a reference taken earlier from getSelectedIds keeps
        // the old selection.
        selectedListItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Deselecting deletes the key rather than storing false, so getSelectedCount counts only
        // selected rows.
        if (value)
            selectedListItemsIds.put(position, value);
        else
            selectedListItemsIds.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Stores value for positions 0 to pos - 1; pos is a count, so 5 covers positions 0 to 4.
     */
    public void selectallView(int pos, boolean value){

        for (int i = 0; i < pos; i++) {
            selectedListItemsIds.put(i, value);
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // Counts stored keys, whatever value each holds.
        return selectedListItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedListItemsIds;
    }

    /**
     * Row holder kept as the row's tag; position is updated on every bind.
     */
    static class DataHandler{
        LinearLayout mAdView;
        public int position;
        LinearLayout divider, listitem,lll;
        ImageView fileicon;
        TextView filename;
        TextView last,last1;
        ImageView checked;
    }
}

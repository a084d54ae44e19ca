/*
 * Lets the user browse external storage and pick a destination folder, then returns it to the
 * caller. onCreate reads the "type" and "movefilelist" extras and opens the storage root. From
 * there openfile rebuilds the list, the empty-folder panel, the back arrow and the create-folder
 * button for one folder, and it records that folder in path. Folder taps, the back arrow,
 * onBackPressed and a successful create-folder dialog all call openfile again. OK sends path back
 * as the result. An inner AsyncTask moves a file or folder behind progress dialog 123, renaming it
 * first and copying it when the rename fails. When it finishes it reopens the destination folder,
 * and for a cut it deletes the source and closes the activity.
 */
package com.valmevia.deepmal933.filemanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vstechlab.easyfonts.EasyFonts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Main24Activity extends AppCompatActivity implements View.OnClickListener {
    private ActionMenuView amvMenu;
    TextView ok,cancel;
    CoordinatorLayout cc;
    TextView title;
    ImageView back,cfolder;
    int top;
    Parcelable state;
    ListView filelist;
    int index;
    String type;
    View v;
    int icon;
    ListAdapter3 listAdapter;
    /**
     * openfile picks icons by index: 0 folder, 1 other file, 2 apk, 3 audio, 4 image, 5 video, 6
     * pdf, 7 web source. The order must stay in step with those indexes.
     */
    int[] ICONS = {
            R.drawable.dir,
            R.drawable.file,
            R.drawable.apk,
            R.drawable.music,
            R.drawable.image,
            R.drawable.play,
            R.drawable.pdf,
            R.drawable.code
    };
    /**
     * path is the folder on screen. openfile sets it, and onBackPressed and the OK button read it.
     */
    String path,movefile;
    List<File> filer=new ArrayList<File>();
    List<File> copyfile=new ArrayList<File>();
    List<Integer> poss=new ArrayList<Integer>();
    ArrayList<String> movefilelist=new ArrayList<String>();
    private String m_Text = "";
    private ProgressDialog progress;
    Toolbar toolbar;
    Boolean showHidden=false,showFavourites=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The starting intent must carry extras with a "type" string and a "movefilelist" list,
        // because the toast calls size() on that list.
        Bundle bundle=getIntent().getExtras();
        type=bundle.getString("type");
        movefilelist=bundle.getStringArrayList("movefilelist");
        Toast.makeText(this,String.valueOf(movefilelist.size()),Toast.LENGTH_LONG).show();
        TextView emptyText=(TextView)findViewById(R.id.em);
        emptyText.setTypeface(EasyFonts.robotoRegular(this));
        // Request code 2 is the case handled in onRequestPermissionsResult. The listing below does
        // not wait for the user's answer.
        ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},2);

        back = (ImageView) findViewById(R.id.back);
        cfolder=(ImageView)findViewById(R.id.cfolder);
        title=(TextView)findViewById(R.id.ttit);
        ok = (TextView) findViewById(R.id.ok);
        cancel=(TextView)findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        openfile(sdpath);
    }

    /**
     * On OK, builds pathr/name/ and reloads pathr only when mkdirs returns true. An existing name
     * or an empty name, which resolves to pathr itself, makes mkdirs return false, and then
     * nothing changes.
     */
    public void  openfolderdialog(final String pathr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create Folder");

        final EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Enter Folder Name");
        input.setTypeface(EasyFonts.robotoRegular(this));
        builder.setView(input, 50, 50, 50, 50);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                m_Text = input.getText().toString();

                String dir= pathr+"/"+m_Text+"/";

                File newdir=new File(dir);
                if(newdir.mkdirs()) {
                    openfile(pathr);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
    /**
     * Rebuilds the whole screen for one folder and makes it current. pathh must name a readable
     * directory, because listFiles returns null otherwise and file.length would throw.
     */
    public void openfile(final String pathh) {
        path=pathh;
        final File f=new File(pathh);
        final File[] file=new File(pathh).listFiles();

        for(int k=0;k<file.length;k++){
            if(file[k].isDirectory()){
                poss.add(k);
            }


            }
            if(f.getName().equals("0")){
            }

        if(showFavourites){

        }


        // An empty folder shows the R.id.empty panel, and further down the list itself is hidden.
        if(file.length==0){
            LinearLayout ll=(LinearLayout)findViewById(R.id.empty);
            ll.setVisibility(View.VISIBLE);
        }else{
            LinearLayout ll=(LinearLayout)findViewById(R.id.empty);
            ll.setVisibility(View.GONE);
        }

        Log.d("Files", "Size: "+ file.length);


        // A folder named "0" or "sdcard0" counts as the storage root, as with /storage/emulated/0.
        // There the back arrow is hidden.
        if(f.getName().matches("0|sdcard0")){
            back.setVisibility(View.GONE);
        }else{
            back.setVisibility(View.VISIBLE);
            // The listener captures pathh, so the back arrow always goes to the parent of the
            // folder this call opened.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final File f=new File(pathh);
                    String j=f.getParent();
                    openfile(j);
                }});
        }

        cfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openfolderdialog(pathh);
            }});

        filelist= (ListView) findViewById(R.id.listView);
        if(file.length==0){
            filelist.setVisibility(View.GONE);
        }else {
            filelist.setVisibility(View.VISIBLE);
        }


        // A new ListAdapter3 is made on each call, so rows from the previous folder are not
        // carried over.
        listAdapter=new ListAdapter3(this,R.layout.item_row);
        for(int i = 0; i < file.length; i++)
        {
            if(file[i].isDirectory()){
                icon=ICONS[0];
            }else {
                if(file[i].isFile()){
                    String url=file[i].getAbsolutePath();
                    // The extension is the text after the last dot of the absolute path, so
                    // "/a/song.mp3" gives "mp3". matches needs the whole string and is
                    // case-sensitive, so "SONG.MP3", or a path with no dot, falls through to the
                    // generic file icon.
                    String filenameArray[] = url.split("\\.");
                    String rt=filenameArray[filenameArray.length-1];
                    if(rt.matches("apk")) {
                        icon = ICONS[2];
                    }else if (rt.matches("mp3|flac|mid|xmf|mxmf")) {
                        icon = ICONS[3];
                    } else if (rt.matches("jpg|gif|png|bmp|webp")) {
                        icon = ICONS[4];
                    } else if (rt.matches("mp4|3gp|ts|webm|mkv|wmv")) {
                        icon = ICONS[5];
                    } else if (rt.matches("pdf")) {
                        icon = ICONS[6];
                    }else if (rt.matches("html|htm|css|jsp|php|js")) {
                        icon = ICONS[7];
                    } else {
                        icon = ICONS[1];
                    }
                }
            }
            filer.add(file[i]);

            // Only directories return children here. For a file listFiles gives null, so its label
            // reads "0 item".
            final File[] children=file[i].listFiles();
            String item;
            if(children!=null){
                item=children.length+" item";

            }else{
                item="0 item";

            }
            final DataProvider3 dataProvider = new DataProvider3(icon, file[i].getName(), file[i].lastModified(),file[i],  showHidden,item);
            listAdapter.add(dataProvider);
            // The same listener is set again on every pass, and the last one stays. It indexes
            // file by row position, which works because rows are added in the same order as the
            // array. Only directories open; tapping a file does nothing.
            filelist.setOnItemClickListener(
                    new AdapterView.OnItemClickListener(){

                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {

                                if(file[position].isDirectory()){
                                    path=file[position].getAbsolutePath();
                                    if(!path.isEmpty()) {
                                        openfile(path);
                                    }
                                }
                                }
                            }
                                );
            }
            filelist.setAdapter(listAdapter);
        }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 123 builds a non-cancelable horizontal bar from 0 to 100. It is shown here and
        // returned, and it is dismissed by onPostExecute.
        switch (id) {
            case 123:

                progress = new ProgressDialog(Main24Activity.this);
                progress.setMessage("Moving file. Please wait...");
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

    /**
     * Takes four parameters: [0] the source path, [1] the new name, [2] the destination folder and
     * [3] a flag. Its result joins [2], [0] and [3] with ";;;;;;", for example
     * "/d;;;;;;/s/a.txt;;;;;;cutfile", and onPostExecute splits that string again.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showDialog(123);
        }

        /**
         * Moves the file in background thread, copying it when renaming fails
         * */
        @Override
        protected String doInBackground(String... param) {
            try {

                    File source=new File(param[0]);
                    File des=new File(param[2]+"/"+param[1]);
                    source.setWritable(true);

                    // Renaming is tried first and needs no copy. When it succeeds the source is
                    // already gone, so the flag is replaced to keep onPostExecute from deleting
                    // anything.
                    boolean ss=source.renameTo(new File(param[2], param[1]));
                    if(!ss) {
                        if(source.isFile()){
                            copyFile(source,des);
                        }else {
                            copyDirectory(source,des);
                        }
                        Toast.makeText(Main24Activity.this,"ttttt",Toast.LENGTH_LONG).show();
                    }else{
                        param[3]="dfb";
                    }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return param[2]+";;;;;;"+param[0]+";;;;;;"+param[3];
        }




        /**
         * Copies in 1 KB chunks and reports total * 200 / length after each chunk, so a 1000-byte
         * file reports 100 after its first 500 bytes. An empty source makes read return -1 at
         * once, so the division never runs.
         */
        public void copyFile(File sourceLocation, File targetLocation)throws FileNotFoundException, IOException
        {
            InputStream in = new FileInputStream(sourceLocation);

            OutputStream out = new FileOutputStream(targetLocation);

            byte[] buf = new byte[1024];
            int len;
            long total = 0;
            while ((len = in.read(buf)) > 0) {
                total += len;
                int progress =(int) (total * 200 / sourceLocation.length());
                publishProgress(""+progress);
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        }

        /**
         * Recreates the folder tree at the target with mkdirs and recurses on each child name.
         * Plain files go to copyFile.
         */
        public void copyDirectory(File sourceLocation , File targetLocation)
                throws IOException {

            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdirs();
                }

                String[] children = sourceLocation.list();

                for(int i = 0; i < children.length; i++) {
                    copyDirectory(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }
            } else {

                copyFile(sourceLocation, targetLocation);
            }
        }



        /**
         * Runs on the UI thread with the value passed to publishProgress and sets the bar to it.
         */
        protected void onProgressUpdate(String... progres) {

            progress.setProgress(Integer.parseInt(progres[0]));
        }
        @Override
        protected void onPostExecute(String param) {
            // Dialog 123 is dismissed before the destination folder is listed. The source is
            // deleted, and the activity closed, only when the flag reads exactly "cutfile".
            dismissDialog(123);
            String a[]=param.split(";;;;;;");
            openfile(a[0]);
            if(a[2].equals("cutfile")) {
                File source = new File(a[1]);
                source.delete();
               finish();
            }

        }

    }
    @Override
    public void onBackPressed() {
        // Without favourites this goes up one folder. In a folder named "0" nothing happens at
        // all, because super is not called, so Back does not leave the activity there.
        File f1=new File(path);
            if(!showFavourites) {
                if (!f1.getName().equals("0")) {
                    String j = f1.getParent();

                    openfile(j);
                }
            }else{
                openfile(path);
            }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 2 is handled. A denial, or an empty result after a cancel, only
            // shows a toast.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(Main24Activity.this,"Permission deny ",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                // The list goes back under the key "movefilelis", and the caller must read that
                // exact key. Cancel finishes without setResult, so the caller gets
                // RESULT_CANCELED.
                Intent intent=new Intent();
                if(movefilelist!=null){
                    intent.putStringArrayListExtra("movefilelis",movefilelist);
                }
                intent.putExtra("moveto", path);
                intent.putExtra("type",type);
                setResult(android.app.Activity.RESULT_OK,intent);
                finish();
                 break;
            case R.id.cancel:
                finish();
                break;
        }

    }
}

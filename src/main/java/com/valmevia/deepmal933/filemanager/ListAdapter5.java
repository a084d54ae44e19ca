/*
 * Turns a list of DataProvider3 entries into item_row rows that each show a name, an icon and a
 * last-modified date and time. getView inflates a row only when there is none to reuse, keeps its
 * child views in a DataHandler stored as the row's tag, and on reuse reads them back from that
 * tag. It then fills them from the entry that getItem returns for the position. removeCharAt is
 * the helper that drops the leading dot from names that start with one.
 */
package com.valmevia.deepmal933.filemanager;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vstechlab.easyfonts.EasyFonts;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListAdapter5 extends ArrayAdapter{

    List list = new ArrayList();
    List<DataProvider3> multipleSelectionList;
    private SparseBooleanArray selectedListItemsIds;
    List<Integer> poos=new ArrayList<Integer>();
    public ArrayList<Integer> selectedIds=new ArrayList<Integer>();
    String rename="bvghjnhbgvfcgvmnjhgvgvhbjnhgfc";
    String renamefile="njjbuuyvtcrxcgvhbjhvyctrxct";
    Activity activity;
    Context context;


    public ListAdapter5(Context context, int resource, List<DataProvider3> objects, Activity parent) {
        super(context, resource, objects);
        this.context=context;
        activity=parent;

    }

    /**
     * Holds the child views found once per inflated row, so a reused row can be filled without
     * calling findViewById again.
     */
    static class DataHandler
    {
        TextView filename;
        ImageView fileicon;
        TextView last;
        LinearLayout divider, lll;
        ImageView checked;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        row = convertView;
        final DataHandler handler;
        // A null convertView means the list has no row to recycle. The row is inflated with
        // attachToRoot false because the ListView adds it to itself.
        if(convertView == null)
        {
            int layoutResourceId;
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                layoutResourceId=R.layout.item_row;



            row = inflater.inflate(layoutResourceId, parent, false);
            handler = new DataHandler();
            handler.filename = (TextView) row.findViewById(R.id.filename);
            handler.fileicon = (ImageView) row.findViewById(R.id.fileicon);
            // Fonts are set only on a new row; a reused row keeps the typefaces it was given then.
            handler.filename.setTypeface(EasyFonts.robotoRegular(context));
            handler.last = (TextView) row.findViewById(R.id.last);
            handler.divider = (LinearLayout) row.findViewById(R.id.divider);
            handler.last.setTypeface(EasyFonts.robotoLight(context));
            handler.lll = (LinearLayout) row.findViewById(R.id.lll);
            row.setTag(handler);
        }
        else
        {
            handler = (DataHandler)row.getTag();
        }




        DataProvider3 dataProvider = (DataProvider3) this.getItem(position);
        // A leading dot is dropped from the shown name only, so ".nomedia" is shown as "nomedia".
        // Just the first character goes, so "..x" is shown as ".x".
        if(dataProvider.getItemname1().startsWith(".")){
            handler.filename.setText(removeCharAt(dataProvider.getItemname1(), 0));
        }else{
            handler.filename.setText(dataProvider.getItemname1());
        }
        handler.fileicon.setImageResource(dataProvider.getImages());
        // getDateTimeInstance uses the default locale's date and time style. The modified time is
        // taken as milliseconds since the epoch, so a value of 0 shows the epoch start in the
        // local time zone.
        DateFormat[] formats = { DateFormat.getDateTimeInstance()  };
        handler.last.setText(String.valueOf(formats[0].format(new Date(dataProvider.getLastmodified()))));
        return row;
       }




    /**
     * Joins the parts before and after pos, so removeCharAt("abc", 1) gives "ac". pos must lie
     * from 0 to length - 1, or substring throws.
     */
    public static String removeCharAt(String s, int pos) {
        return s.substring(0, pos) + s.substring(pos + 1);
    }
}

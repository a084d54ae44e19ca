/*
 * Shows DataProvider3 entries as list rows. add stores each object both in the parent ArrayAdapter
 * and in a local list. getCount and getItem read only that local list. getView inflates
 * R.layout.item only when no recycled row is supplied, caches the row's child views in a
 * DataHandler stored as the row tag, then writes the entry's name, icon and formatted timestamp
 * into them.
 */
package com.valmevia.deepmal933.filemanager;

import android.content.Context;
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

public class ListAdapter3 extends ArrayAdapter{

    /**
     * getCount and getItem read this list alone, so an item shows in the list only if it was added
     * through add below.
     */
    List list = new ArrayList();
    Context context;
    /**
     * resourceId only reaches the parent; getView always inflates R.layout.item.
     */
    public ListAdapter3(Context context,  int resourceId) {
        super(context, resourceId);
        this.context=context;
    }

    @Override
    public void add(Object object) {
        super.add(object);
        list.add(object);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position,  View convertView,  ViewGroup parent) {
        // convertView is non-null when the list recycles a row, and its tag then already holds a
        // DataHandler.
        View row = convertView;
        DataHandler handler;
        if(row==null)
        {
            LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.item,parent,false);
            handler = new DataHandler();
            handler.filename = (TextView) row.findViewById(R.id.filename);
            handler.fileicon = (ImageView) row.findViewById(R.id.fileicon);
            // The fonts are set once at inflation; recycled rows keep them, so binding does not
            // repeat this.
            handler.filename.setTypeface(EasyFonts.robotoRegular(context));
            handler.last=(TextView)row.findViewById(R.id.last);
            handler.divider=(LinearLayout)row.findViewById(R.id.divider);


            handler.last.setTypeface(EasyFonts.robotoLight(context));
            handler.lll=(LinearLayout)row.findViewById(R.id.lll);



            // Keeping the handler on the row lets later getView calls skip the findViewById
            // lookups.
            row.setTag(handler);
        }
        else
        {
            handler = (DataHandler)row.getTag();
        }
        // The cast expects every added object to be a DataProvider3; any other type throws
        // ClassCastException here.
        DataProvider3 dataProvider = (DataProvider3)this.getItem(position);
            handler.filename.setText(dataProvider.getItemname1());
            handler.fileicon.setImageResource(dataProvider.getImages());
        // getDateTimeInstance uses the default locale and time zone, so a timestamp of 0 shows as
        // the epoch in local time.
        DateFormat dateFormats[] = { DateFormat.getDateTimeInstance()};


            handler.last.setText(String.valueOf(dateFormats[0].format(new Date(dataProvider.getLastmodified()))));


        return row;
    }
    /**
     * Caches one inflated row's child views so recycled rows can be rebound without searching the
     * layout again.
     */
    static class DataHandler
    {
        TextView filename;
        ImageView fileicon;
        TextView last;
        LinearLayout lll,divider;

        ImageView checked;
    }

}

/*
 * Feeds a fixed action menu of eleven rows about one file, each row built from simple_list_item.
 * Both getItem and getItemId return the position. getView takes a new or recycled row and fills it
 * by position with a label and an icon. The Show/Hide label depends on whether the constructor's
 * file is hidden, Zip or unZip on whether its name ends in "zip", and Share on whether it is a
 * regular file. A row that does not apply is collapsed to a 1-pixel row and marked GONE, not
 * removed, so each position from 0 to 10 keeps the same action.
 */
package com.valmevia.deepmal933.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class SimpleAdapters extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The file the menu is about. getView reads it on every call, so the menu reflects the file's
     * state when each row is drawn.
     */
    File ff;

    public SimpleAdapters(Context context, File fff) {
        layoutInflater = LayoutInflater.from(context);
        ff=fff;
    }


    @Override
    public int getCount() {
        // Always 11, positions 0 to 10. Rows that do not apply are hidden in getView, so the count
        // never changes.
        return 11;
    }


    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Caches a row's views in its tag so a recycled row can be filled without searching for them
     * again.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        LinearLayout llll,divider;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder = null;

        if ( convertView == null ) {

            convertView = layoutInflater.inflate(R.layout.simple_list_item, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.llll = (LinearLayout) convertView.findViewById(R.id.llll);
            holder.divider = (LinearLayout) convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Context context = parent.getContext();
        // Recycled rows keep earlier layout params and visibility, so each visible branch sets
        // height and visibility again; otherwise a collapsed row would stay hidden. The divider
        // starts hidden, and only the entries that show it set it again.
        holder.divider.setVisibility(View.GONE);
        // The position checks are separate ifs, not ordered by position; for example, Cut at
        // position 2 is handled further down. Exactly one of them matches each position from 0 to
        // 10.
        if (position==0) {
            holder.textView.setText("Delete");

            holder.imageView.setImageResource(R.drawable.adelete);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);}

        if (position==1) {
            holder.textView.setText("Rename");

            holder.imageView.setImageResource(R.drawable.arename);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);
        }


        if ( position == 3 ) {
            holder.textView.setText("Copy");

            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.acopy);
        }

        if ( position == 4 ) {
           // isHidden is true for names that start with a dot, so ".b.txt" shows "Show" and
           // "b.txt" shows "Hide". Both cases show the divider below the row.
           if(ff.isHidden()) {
               holder.textView.setText("Show");
               holder.imageView.setImageResource(R.drawable.ahide);
               convertView.setLayoutParams(new AbsListView.LayoutParams(
                       AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);
               holder.divider.setVisibility(View.VISIBLE);
           }else{ holder.textView.setText("Hide");
               holder.imageView.setImageResource(R.drawable.ic_visibility_off_black_48dp);
               convertView.setLayoutParams(new AbsListView.LayoutParams(
                       AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);
               holder.divider.setVisibility(View.VISIBLE);
           }
        }

        if ( position == 8 ) {
           // Share is only offered for regular files. Folders collapse to a 1-pixel row that is
           // GONE.
           if(ff.isFile()) {holder.textView.setText("Share");
               holder.imageView.setImageResource(R.drawable.ic_share_black_48dp);
               convertView.setLayoutParams(new AbsListView.LayoutParams(
                       AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);}
            else{
               convertView.setLayoutParams(new AbsListView.LayoutParams(
                       AbsListView.LayoutParams.MATCH_PARENT, 1));
               convertView.setVisibility(View.GONE);
           }
        }

        if ( position == 2 ) {

            holder.imageView.setImageResource(R.drawable.acut);
            holder.textView.setText("Cut");

            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);
        }

        if ( position == 5 ) {
            holder.textView.setText("Move");

            holder.imageView.setImageResource(R.drawable.amove);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);
        }
        if ( position == 6 ) {
            // endsWith is case-sensitive and does not look for a dot, so "a.ZIP" is offered Zip
            // and a folder named "myzip" is offered unZip.
            if (!ff.getName().endsWith("zip")) { holder.textView.setText("Zip");
                holder.imageView.setImageResource(R.drawable.ic_archive_black_48dp);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); convertView.setVisibility(View.VISIBLE);}
            else{
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 1));
                convertView.setVisibility(View.GONE);
            }
        }

        if ( position == 7 ) {
            // This test is the opposite of position 6, so exactly one of Zip and unZip is shown
            // for any name. Only unZip shows the divider.
            if (ff.getName().endsWith("zip")) {
                holder.textView.setText("unZip");
                holder.imageView.setImageResource(R.drawable.ic_unarchive_black_48dp);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); holder.divider.setVisibility(View.VISIBLE);convertView.setVisibility(View.VISIBLE);
            }else{
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 1));
                convertView.setVisibility(View.GONE);
            }
        }




        if ( position == 9 ) {
            // The favourite row always shows and sets the divider again, because the divider was
            // reset to GONE earlier.
            holder.textView.setText("Add to Favourite");
            holder.divider.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.ic_favorite_black_48dp);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setVisibility(View.VISIBLE);
        }

        if ( position==10) {
            holder.textView.setText("Properties");

            holder.imageView.setImageResource(R.drawable.ic_info_black_48dp);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setVisibility(View.VISIBLE);
        }





        return convertView;
    }


}

/*
 * Holds the data for one file-list row: an icon resource id, a display name, a last-modified
 * timestamp, the File itself, a show-hidden flag and an items string. The constructor fills every
 * field through its setters. ListAdapter3 reads the name, icon and timestamp to draw a row.
 */
package com.valmevia.deepmal933.filemanager;

import java.io.File;

public class DataProvider3
{

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    private String items;

    private Boolean showHidden;

    public Boolean getShowHidden() {
        return showHidden;
    }

    public void setShowHidden(Boolean showHidden) {
        this.showHidden = showHidden;
    }

    /**
     * This and setItemname both write itemname1, so either one changes what getItemname1 returns.
     */
    public void setItemname1(String itemname) {
        this.itemname1 = itemname;
    }


    public long getLastmodified() {
        return lastmodified;
    }

    public void setLastmodified(long lastmodified) {
        this.lastmodified = lastmodified;
    }

    /**
     * ListAdapter3 passes this to new Date(long), so it is read as milliseconds since the epoch.
     */
    private long lastmodified;

    private File fi;
    /**
     * An Android resource id that the adapter hands to ImageView.setImageResource, not an image
     * count.
     */
    private int images;
    private String itemname1;
    /**
     * The parameter order here differs from the field order, so callers must pass icon, name,
     * time, File, flag and items in that sequence.
     */
    public DataProvider3(int images, String itemname,long last,File ff,Boolean showHidden,String items)
    {
        this.setImages(images);
        this.setItemname(itemname);
       this.setLastmodified(last);
        this.setFi(ff);
        this.setShowHidden(showHidden);
        this.setItems(items);
    }
    public int getImages() {
        return images;
    }
    public void setImages(int images) {
        this.images = images;
    }
    public String getItemname1() {
        return itemname1;
    }
    public void setItemname(String itemname) {
        this.itemname1 = itemname;
    }


    public File getFi() {
        return fi;
    }

    public void setFi(File fi) {
        this.fi = fi;
    }
}

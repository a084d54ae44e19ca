/*
 * Stand-in for the device's media provider (authority "media"), which is part of the host and
 * which Robolectric lacks. It answers the MediaStore queries the app makes (audio, images and
 * video media tables, and the files table) from the files under the storage folder, each put in
 * a table by the MIME type of its extension. A selection of the form "column=?" is honoured.
 * The start and the tests register it, as a device's system would; the app does not declare it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final String[] DEFAULT_COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/audio/media, .../images/media, .../video/media or .../file
        String table = uri.getPathSegments().get(1);
        String[] columns = projection != null ? projection : DEFAULT_COLUMNS;
        String whereColumn = null;
        if (selection != null) {
            if (!selection.replace(" ", "").endsWith("=?") || selectionArgs == null || selectionArgs.length != 1) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            whereColumn = selection.replace(" ", "").replace("=?", "");
        }
        String kind = table.equals("file") ? null : kind(table);
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = 0;
        for (File file : files) {
            String mime = mimeType(file);
            if (kind != null && (mime == null || !mime.startsWith(kind + "/"))) {
                continue;
            }
            // Ids are numbered afresh on each query in walk order, counting every file of the
            // table's kind before the selection is checked, so one file's _id can differ between
            // the files table and a media table, unlike the device's provider, whose ids are
            // stored rows shared by those tables.
            id++;
            if (whereColumn != null && !String.valueOf(value(whereColumn, file, mime, id)).equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], file, mime, id);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static String kind(String table) {
        switch (table) {
            case "audio":
                return "audio";
            case "images":
                return "image";
            case "video":
                return "video";
            default:
                throw new IllegalArgumentException("Unknown media table: " + table);
        }
    }

    private static Object value(String column, File file, String mime, long id) {
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return id;
            case MediaStore.MediaColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return file.getName();
            case MediaStore.MediaColumns.SIZE:
                return file.length();
            case MediaStore.MediaColumns.MIME_TYPE:
                return mime;
            default:
                return null;
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static void collect(File dir, List<File> into) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, into);
            } else {
                into.add(child);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives no type for any uri, where the device's provider reports one for its tables.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused here; the device's provider accepts inserts, deletes and updates
        // through MediaStore.
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only");
    }
}

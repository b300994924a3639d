package com.galnetra.magic.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's media store (authority "media") as this app sees it with legacy storage: keeps the rows it
 * is given, file paths (_data) included, answers per media type (content://media/external/{images,audio,video}/media,
 * a row at .../media/{id}) and opens a row's file.
 */
public class MediaStoreProvider extends ContentProvider {
    /** The path segment of each media_type (MediaStore.Files.FileColumns: 1 image, 2 audio, 3 video). */
    private static final List<String> TYPES = Arrays.asList("", "images", "audio", "video");
    /** One database for the run, emptied at each start of the app. */
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database outlives provider instances; each app start only empties it. With no rows
        // left, the next _id is 1 again.
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER,"
                    + " width INTEGER, height INTEGER, artist TEXT, is_music INTEGER)");
        }
        db.delete("files", null, null);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String type = String.valueOf(TYPES.indexOf(path.get(1)));
        boolean row = path.size() > 3;
        String[] args = row ? new String[]{type, path.get(3)} : new String[]{type};
        // The caller's selection is ANDed after the URI's own terms, so the caller's arguments are
        // appended after the URI's.
        return db.query("files", projection, DatabaseUtils.concatenateWhere(row ? "media_type = ? AND _id = ?" : "media_type = ?", selection),
                selectionArgs == null ? args : DatabaseUtils.appendSelectionArgs(args, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // media_type always comes from the URI and replaces any the caller sent. The copy leaves
        // the caller's values untouched.
        row.put("media_type", TYPES.indexOf(uri.getPathSegments().get(1)));
        // A failed insert returns -1, so the returned URI then ends in /-1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Going through query keeps the URI's media type, so a row id of a different type is not
        // opened.
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException("no media " + uri);
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

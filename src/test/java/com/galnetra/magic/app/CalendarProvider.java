package com.galnetra.magic.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's calendar (authority "com.android.calendar") as this app writes it: keeps the calendars,
 * events and reminders it is given (content://com.android.calendar/{calendars,events,reminders}), answers a table's
 * rows and deletes an event by its id (.../events/{id}).
 */
public class CalendarProvider extends ContentProvider {
    /** One database for the run, emptied at each start of the app. */
    private static SQLiteDatabase db;

    /**
     * The database is static and shared by every provider instance; the tables are made once,
     * while the rows are cleared at each onCreate.
     */
    @Override
    public boolean onCreate() {
        if (db == null) {
            // A null path gives an in-memory database that lasts for the run.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, account_name TEXT, account_type TEXT,"
                    + " calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER, calendar_access_level INTEGER,"
                    + " sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT, canOrganizerRespond INTEGER)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                    + " dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
        }
        for (String table : new String[]{"calendars", "events", "reminders"}) {
            // With no rows left, INTEGER PRIMARY KEY ids start again at 1, which the tests expect.
            db.delete(table, null, null);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The first path segment names the table, so only calendars, events and reminders resolve.
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        // The new row id is appended to the table Uri, without its query; a failed insert yields
        // id -1.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The selection is ignored: the row deleted is always from events, by the id in the second
        // path segment, and a Uri without one throws.
        return db.delete("events", "_id = ?", new String[]{uri.getPathSegments().get(1)});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

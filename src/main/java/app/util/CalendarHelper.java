/*
 * Adds and deletes calendar events that carry an alert reminder, through the Android calendar
 * content provider. addEvent first resolves a calendar id through getOrCreateCalendarId, which
 * queries the calendars table. If that table is empty, it inserts a local account with
 * addCalendarAccount and queries again. addEvent then inserts the event row and a reminder row
 * keyed by the new event's id. deleteEvent removes an event by the id that addEvent returned.
 */
package app.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {
    public static final String TAG = "b";
    /**
     * These provider URIs and account strings are public and non-final, so other code may change
     * them before any call here.
     */
    public static String calendarsUri = "content://com.android.calendar/calendars";
    public static String eventsUri = "content://com.android.calendar/events";
    public static String remindersUri = "content://com.android.calendar/reminders";
    public static String calendarName = "boohee";
    public static String accountName = "Magic";
    public static String accountDisplayName = "Magic账户";

    /**
     * Returns the new event's row id. It returns -1 when the context is null, when no calendar id
     * can be found or created, or when either insert fails.
     */
    public static long addEvent(Context context, String title, String description, long startTime, long endTime, int alertTime) {
        if (context == null) {
            return -1;
        }
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            Log.i(TAG, "add account fail calId < 0 ");
            return -1;
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTime);
        long eventStartTime = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(eventStartTime + 1000 * 60 * 20);
        long eventEndTime = mCalendar.getTime().getTime();
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        event.put("calendar_id", Integer.valueOf(calendarId));
        event.put("dtstart", Long.valueOf(eventStartTime));
        // dtend takes the caller's endTime directly, and both columns hold epoch milliseconds.
        event.put("dtend", Long.valueOf(endTime));
        event.put("hasAlarm", Integer.valueOf(1));
        // The event time zone is fixed here rather than taken from the device, unlike the calendar
        // time zone written in addCalendarAccount.
        event.put("eventTimezone", "Asia/Shanghai");
        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
        if (newEvent == null) {
            Log.i(TAG, "add calender fail");
            return -1;
        }
        ContentValues values = new ContentValues();
        // The reminder is tied to the event through the id parsed from the last path segment of
        // the returned URI. The minutes value counts back from dtstart: for example, an alertTime
        // of 10 fires the alert ten minutes before the start.
        values.put("event_id", Long.valueOf(ContentUris.parseId(newEvent)));
        values.put("minutes", Integer.valueOf(alertTime));
        values.put("method", Integer.valueOf(CalendarContract.Reminders.METHOD_ALERT));
        if (context.getContentResolver().insert(Uri.parse(remindersUri), values) == null) {
            Log.i(TAG, "add calender reminder fail");
            return -1;
        }
        Log.i(TAG, "add calender success");
        return ContentUris.parseId(newEvent);
    }


    /**
     * The value appended to the events URI is an event id, such as the one addEvent returns,
     * whatever the parameter is called. Any exception from the provider is caught and only logged,
     * so callers get no failure signal.
     */
    public static void deleteEvent(Context context, long calendarId) {
        if (context == null) {
            return;
        }
        try {
            Logger2.info(TAG, "delete calendar id:" + calendarId);
            Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), calendarId);
            // Deleting an id that matches no event yields 0 rows, which is logged as success.
            int rows = context.getContentResolver().delete(deleteUri, null, null);
            if (rows == -1) {
                Logger2.info(TAG, "delete calendar err:" + rows);
            } else {
                Logger2.info(TAG, "delete calendar success:" + rows);
            }
        } catch (Exception e) {
            Logger2.info(TAG, "delete calendar err:");
        }
    }

    /**
     * Creates a LOCAL calendar owned by this app's account. The insert goes through a URI flagged
     * as a sync-adapter call that carries the account name and type, because the calendar provider
     * only lets sync adapters write the calendars table. Returns the new row id, or -1 when the
     * insert returns null.
     */
    public static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues values = new ContentValues();
        values.put("name", calendarName);
        values.put("account_name", accountName);
        values.put("account_type", "LOCAL");
        values.put("calendar_displayName", accountDisplayName);
        values.put("visible", Integer.valueOf(1));
        values.put("calendar_color", Integer.valueOf(Color.BLUE));
        values.put("calendar_access_level", Integer.valueOf(CalendarContract.Calendars.CAL_ACCESS_OWNER));
        values.put("sync_events", 1);
        values.put("calendar_timezone", timeZone.getID());
        values.put("ownerAccount", accountName);
        values.put("canOrganizerRespond", Integer.valueOf(0));
        Uri calendarUri = Uri.parse(calendarsUri).buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", accountName).appendQueryParameter("account_type", "LOCAL").build();
        Uri result = context.getContentResolver().insert(calendarUri, values);
        return result == null ? -1 : ContentUris.parseId(result);
    }


    /**
     * Creates an account only when the calendars table has no rows at all. If any calendar already
     * exists, such as one from another account, its id is reused. After a successful creation the
     * table is queried again rather than trusting the inserted id.
     */
    public static int getOrCreateCalendarId(Context context) {
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        }
        if (addCalendarAccount(context) >= 0) {
            return queryCalendarId(context);
        }
        return -1;
    }

    /**
     * Returns the _id of the first row the provider returns, without filtering by account. It
     * returns -1 for a null cursor or an empty table, and the finally block closes the cursor on
     * every non-null path.
     */
    public static int queryCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() <= 0) {
                return -1;
            }
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("_id"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}

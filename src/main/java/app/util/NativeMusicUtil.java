/*
 * Reads the device's music library through MediaStore and returns it as MusicInfo objects.
 * getMusicList queries external audio flagged as music and builds an entry for each row that has
 * both a display name and a file path. It then keeps only tracks longer than one second. The
 * static Companion instance exposes the tag and the query alongside the static getter.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.galnetra.flutter_mgc_util.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public final class NativeMusicUtil {

    public static final Companion Companion = new Companion();
    public static final String TAG = NativeMusicUtil.class.getSimpleName();

    public static final String getTag() {
        return TAG;
    }

    public static final class Companion {

        public Companion() {}

        public final String getTag() {
            return NativeMusicUtil.getTag();
        }

        public final List<MusicInfo> getMusicList(Context context) {
            List<MusicInfo> musicList = new ArrayList<>();
            Cursor cursor = context.getContentResolver()
                    .query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + " != 0",
                            null, null
                    );
            try {
                // A null cursor makes the method return null rather than an empty list, so callers
                // must handle both results.
                if (null == cursor) {
                    Log.w(getTag(), "cursor == null");
                    return null;
                }
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws if a column is missing. The catch then lets the
                    // method return the rows gathered so far, without the duration filter.
                    String name =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    String author =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    long duration =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    String localPath =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    long dateAdded =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                    long dateModified =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                    // A row without a name or path is skipped, while a null artist is still
                    // accepted.
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(localPath)) {
                        MusicInfo music = new MusicInfo();
                        music.setName(name);
                        music.setAuthor(author);
                        music.setDuration(duration);
                        music.setLocalPath(localPath);
                        // The size column is read only for rows that pass the name and path check.
                        music.setSize(
                                cursor.getLong(
                                        cursor.getColumnIndexOrThrow(
                                                MediaStore.MediaColumns.SIZE
                                        )
                                )
                        );
                        music.setDateAdded(dateAdded);
                        music.setDateModified(dateModified);
                        musicList.add(music);
                    }
                }
                // keep only tracks longer than the minimum duration
                List<MusicInfo> tmpList = new ArrayList<>();
                for (MusicInfo music : musicList) {
                    // The test is strictly greater than: a 1000 ms track is dropped and a 1001 ms
                    // track is kept.
                    if (music.getDuration() > TimeConstants.getMillisPerSecond()) {
                        tmpList.add(music);
                    }
                }
                musicList = tmpList;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(getTag(), "getMusicList Exception message:" + e.getMessage());
            } finally {
                // Closing the cursor in finally releases it both on success and after an
                // exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
            Log.i(getTag(), "getMusicList length :" + musicList.size());
            return musicList;
        }
    }
}

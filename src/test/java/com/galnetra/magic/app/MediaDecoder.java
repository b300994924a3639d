package com.galnetra.magic.app;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media decoder for the start and every test (robolectric.properties): MediaMetadataRetriever and
 * MediaPlayer read a file's facts with Debian's ffprobe.
 */
public final class MediaDecoder {
    private MediaDecoder() {
    }

    /** ffprobe's width, height and rotation (anticlockwise) of the first video stream and duration in ms; none if unreadable. */
    static Map<String, String> probe(String path) throws IOException {
        // With noprint_wrappers, ffprobe prints bare key=value lines such as "width=1920",
        // "rotation=-90" and "duration=12.345600". Stderr is discarded so it cannot fill up and
        // stall the process.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:stream_side_data=rotation:format=duration", "-of", "default=noprint_wrappers=1", path)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Map<String, String> facts = new HashMap<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(ffprobe.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                // The limit of 2 keeps any further '=' inside the value. A line without '=' maps
                // to "".
                String[] pair = line.split("=", 2);
                facts.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        // Seconds become rounded ms, so "12.345600" gives 12346. With "N/A" or no duration line,
        // the key is left out, and callers treat that as unreadable.
        String seconds = facts.remove("duration");
        if (seconds != null && !seconds.equals("N/A")) {
            facts.put("duration", String.valueOf(Math.round(Double.parseDouble(seconds) * 1000)));
        }
        return facts;
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private final Map<Integer, String> metadata = new HashMap<>();

        @Implementation
        protected void setDataSource(String path) throws IOException {
            Map<String, String> facts = probe(path);
            // An unusable path raises IllegalArgumentException, as the platform retriever does.
            if (!facts.containsKey("duration")) {
                throw new IllegalArgumentException("can't read " + path);
            }
            metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, facts.get("duration"));
            // Audio-only files get no video keys, so extractMetadata answers null for them.
            if (facts.containsKey("width")) {
                metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, facts.get("width"));
                metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, facts.get("height"));
                // Turns ffprobe's anticlockwise angle into a clockwise one in 0..359: -90 gives
                // 90, 90 gives 270, and no rotation gives 0.
                metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                        String.valueOf((360 - Integer.parseInt(facts.getOrDefault("rotation", "0"))) % 360));
            }
        }

        @Implementation
        protected String extractMetadata(int key) {
            return metadata.get(key);
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        @Implementation
        protected void setDataSource(String path) throws IOException {
            String duration = probe(path).get("duration");
            if (duration == null) {
                throw new IOException("can't read " + path);
            }
            // ShadowMediaPlayer needs this source's MediaInfo (the duration, with no preparation
            // delay) before super.setDataSource, so this order must stay.
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo(Integer.parseInt(duration), 0));
            super.setDataSource(path);
        }
    }
}

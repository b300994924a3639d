package com.igexin.sdk.pid;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Marker file "push.pid" in the app's private files directory; create and delete only check and
 * change its existence.
 */
public class PushPidFile {

    public String filePath;

    public PushPidFile(Context context) {
        if (context == null) {
            return;
        }

        // With a null context filePath stays null and every method then throws
        // NullPointerException.
        this.filePath = context.getFilesDir().getPath() + "/push.pid";
    }

    public boolean exists() {
        File pidFile = new File(filePath);
        return pidFile.exists();
    }

    public void create() {
        if (!exists()) {
            try {
                File pidFile = new File(filePath);
                // An IOException is swallowed; callers must re-check exists to learn whether the
                // file was made.
                pidFile.createNewFile();
            } catch (IOException e) {

            }
        }
    }

    public void delete() {
        if (exists()) {
            File pidFile = new File(filePath);
            // The boolean from delete is ignored, so a failed delete is silent.
            pidFile.delete();
        }
    }
}

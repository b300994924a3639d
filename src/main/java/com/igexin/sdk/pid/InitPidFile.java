package com.igexin.sdk.pid;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Marker file "init.pid" in the app's private files directory; only its existence matters, it is
 * created empty.
 */
public class InitPidFile {

    public String filePath;

    public InitPidFile(Context context) {
        if (context == null) {
            return;
        }

        // With a null context filePath stays null, and exists and create then throw
        // NullPointerException from new File(null).
        this.filePath = context.getFilesDir().getPath() + "/init.pid";
    }

    public boolean exists() {
        File pidFile = new File(filePath);
        return pidFile.exists();
    }

    public void create() {
        if (!exists()) {
            try {
                File pidFile = new File(filePath);
                // An IOException is swallowed, so a failed create leaves no file and no error.
                pidFile.createNewFile();
            } catch (IOException e) {

            }
        }
    }
}

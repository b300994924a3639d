package com.galnetra.mix.videoplayer;

import com.galnetra.magic.MWindow;
import com.galnetra.magic.util.MagicUtil;

/**
 * A mix window as the Dart side sends it: the JSON of an MWindow (config, video, attaches, audios).
 */
public class MContext {

    public final String json;

    public MContext(String json) {
        this.json = json;
    }

    /**
     * Same as the constructor. The JSON is not checked until toWindow.
     */
    public static MContext toMContext(String json) {
        return new MContext(json);
    }

    /**
     * Reads the window and pushes it into native.
     */
    public MWindow toWindow() {
        // The JSON is parsed again on every call.
        return MagicUtil.toWindow(json);
    }
}

/*
 * Holds fixed paths for the asset copy: the asset folder to read and the folders on external
 * storage, all built once when the class loads.
 */
package com.galnetra.magic.liveModule.manager;

import android.os.Environment;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class FileOperateManagerKt {
    public static final String ROOT_DIR;
    public static String ASSETS_DIR;
    private static String SD_COPY_DIR;

    @NotNull
    public static final String getSD_COPY_DIR() {
        return SD_COPY_DIR;
    }

    @NotNull
    private static final String SD_ASSETS_DIR;

    @NotNull
    public static final String getSD_ASSETS_DIR() {
        return SD_ASSETS_DIR;
    }

    static {
        ASSETS_DIR = "push_resources";
        SD_COPY_DIR = "magic";
        File filesDir = Environment.getExternalStorageDirectory();
        Intrinsics.checkExpressionValueIsNotNull(filesDir, "Environment.getExternalStorageDirectory()");
        // The trailing separator lets callers append a relative path directly, as copyAllAssets
        // does.
        ROOT_DIR = filesDir.getPath() + File.separator;
        // For example, ROOT_DIR + "magic" + "/" gives a path ending in "magic/".
        SD_ASSETS_DIR = ROOT_DIR + SD_COPY_DIR + File.separator;
    }
}

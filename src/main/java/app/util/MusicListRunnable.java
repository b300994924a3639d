/*
 * Runs on a worker thread for getMusicList: it reads the device music list, turns it into JSON
 * with Gson, and posts the string to the plugin's shared Handler. MusicResultRunnable then hands
 * it to the event sink. A null list is sent as an empty string. A missing context throws
 * NullPointerException before anything is loaded.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.galnetra.flutter_mgc_util.model.MusicInfo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class MusicListRunnable implements Runnable {
    public final MgcUtilPlugin plugin;

    @Override
    public final void run() {
        Log.i(plugin.getLogTag(), "NativeMusicUtil.getMusicList");
        Context context = MgcUtilPlugin.Companion.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        List<MusicInfo> musicInfoList = NativeMusicUtil.Companion.getMusicList(context);
        Log.i(plugin.getLogTag(), "NativeMusicUtil.getMusicList" + (musicInfoList != null ? musicInfoList.size() : null));
        // The holder carries the JSON string to MusicResultRunnable, which reads its element when
        // the post runs.
        Ref.ObjectRef result = new Ref.ObjectRef();
        result.element = "";
        if (musicInfoList != null) {
            result.element = new Gson().toJson(musicInfoList);
        }
        MgcUtilPlugin.Companion.getHandler().post(new MusicResultRunnable(result));
    }

    public MusicListRunnable(MgcUtilPlugin plugin) {
        this.plugin = plugin;
    }
}

/*
 * Runnable that runs on its own thread and initialises an UploadSession through OssClientHandler.
 * It then posts the Boolean outcome, wrapped in ResultReplyTask, to the plugin's shared Handler so
 * the channel reply is made there.
 */
package app.oss;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UploadTask implements Runnable {
    public final Ref.ObjectRef holder;
    public final MethodChannel.Result result;

    public UploadTask(Ref.ObjectRef holder, MethodChannel.Result result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void run() {
        // Stays null when getInstance returns null, so the reply is success(null) rather than true
        // or false.
        Boolean result = null;
        OssClientHandler.Companion companion = OssClientHandler.Companion;
        Context appContext = OssFlutterPlugin.Companion.getContext();
        // A null context here, or a null messenger below, throws on this thread, so no reply is
        // ever posted and the Dart call never completes.
        if (appContext == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        OssClientHandler instance = companion.getInstance(appContext);
        if (instance != null) {
            UploadSession uploadSession = (UploadSession) this.holder.element;
            BinaryMessenger messenger = OssFlutterPlugin.getMessenger();
            if (messenger != null) {
                result = instance.init(uploadSession, messenger);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        OssFlutterPlugin.Companion.getHandler().post(new ResultReplyTask(this, result));
    }
}

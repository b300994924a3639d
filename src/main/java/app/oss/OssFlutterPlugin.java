/*
 * Connects a Flutter method channel to OssClientHandler so Dart code can start, resume and cancel
 * file uploads. Registration, through onAttachedToEngine or the older registerWith path, stores
 * the application context and messenger in static fields and installs a call handler on the
 * channel. onMethodCall dispatches by method name. init builds an UploadSession from the call
 * arguments and initialises it on a background thread. Upload and cancel calls go straight to the
 * OssClientHandler instance and reply null at once. The static context, messenger and Handler are
 * shared with UploadTask, so registration must run before any call, because a null context throws.
 */
package app.oss;

import androidx.annotation.NonNull;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OssFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Application context set at registration; every OssClientHandler lookup needs it and throws
     * NullPointerException while it is still null.
     */
    @Nullable
    public static Context context = null;
    /**
     * Messenger that UploadTask passes to OssClientHandler.init; it stays null until registration.
     */
    public static BinaryMessenger messenger = null;
    /**
     * Built with the marker constructor, which ignores its null argument.
     */
    public static final PluginCompanion Companion = new PluginCompanion(null);
    /**
     * Created when the class loads, so it is bound to the looper of the thread that loads it;
     * UploadTask posts its init reply through it so result.success runs on that looper.
     */
    @NotNull
    public static Handler mHandler = new Handler();

    public static final Context getContext() {
        return context;
    }

    public static final Handler getHandler() {
        return mHandler;
    }

    public static final BinaryMessenger getMessenger() {
        return messenger;
    }

    public static final void setContext(Context newContext) {
        context = newContext;
    }

    public static final void setMessenger(BinaryMessenger newMessenger) {
        messenger = newMessenger;
    }

    public static final void setHandler(Handler newHandler) {
        mHandler = newHandler;
    }

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public void onAttachedToEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkParameterIsNotNull(flutterPluginBinding, "flutterPluginBinding");
        Companion.setContext(flutterPluginBinding.getApplicationContext());
        setMessenger(flutterPluginBinding.getFlutterEngine().getDartExecutor());
        new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "mix.galnetra.com/Oss").setMethodCallHandler(this);
    }

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public void onDetachedFromEngine(@NonNull @NotNull FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
    }

    @Override
    public void onMethodCall(@NonNull @NotNull MethodCall call, @NonNull @NotNull MethodChannel.Result result) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(result, "result");
        if (Intrinsics.areEqual(call.method, "init")) {
            initUpload(call, result);
        } else if (Intrinsics.areEqual(call.method, "uploadVideo")) {
            upload(call, result, false);
            result.success(null);
        } else if (Intrinsics.areEqual(call.method, "resumeableUpload")) {
            upload(call, result, true);
            result.success(null);
        } else if (Intrinsics.areEqual(call.method, "cancelWithFileId")) {
            cancelWithFileId(call, result);
            result.success(null);
        } else if (Intrinsics.areEqual(call.method, "cancelAll")) {
            cancelAll(call, result);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Copies eight arguments into a new UploadSession held in a Kotlin Ref.ObjectRef and stores
     * absent arguments as null. It returns without replying, because UploadTask answers result
     * from its thread once init finishes.
     */
    private final void initUpload(MethodCall call, MethodChannel.Result result) {
        Ref.ObjectRef holder = new Ref.ObjectRef();
        holder.element = new UploadSession();
        ((UploadSession) holder.element).setId(call.argument("id"));
        ((UploadSession) holder.element).setSecurityToken(call.argument("securityToken"));
        ((UploadSession) holder.element).setAccessKeyId(call.argument("accessKeyId"));
        ((UploadSession) holder.element).setAccessKeySecret(call.argument("accessKeySecret"));
        ((UploadSession) holder.element).setExpiration(call.argument("expiration"));
        ((UploadSession) holder.element).setEndPoint(call.argument("endPoint"));
        ((UploadSession) holder.element).setUploadDir(call.argument("uploadDir"));
        ((UploadSession) holder.element).setBucketName(call.argument("bucketName"));
        new Thread(new UploadTask(holder, result)).start();
    }

    /**
     * A null context or a null id throws NullPointerException. A null handler instance makes the
     * call do nothing. The id argument is what gets passed to cancelWithFileId.
     */
    private final void cancelWithFileId(MethodCall call, MethodChannel.Result result) {
        String id = call.argument("id");
        OssClientHandler.Companion companion = OssClientHandler.Companion;
        Context appContext = context;
        if (appContext != null) {
            OssClientHandler instance = companion.getInstance(appContext);
            if (instance != null) {
                if (id != null) {
                    instance.cancelWithFileId(id);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Same lookup as cancelWithFileId: a null context throws and a null instance does nothing.
     */
    private final void cancelAll(MethodCall call, MethodChannel.Result result) {
        OssClientHandler.Companion companion = OssClientHandler.Companion;
        Context appContext = context;
        if (appContext != null) {
            OssClientHandler instance = companion.getInstance(appContext);
            if (instance != null) {
                instance.cancelAll();
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    // Bit 2 of the mask selects the default value of isResumeUpload.
    public static void upload$default(OssFlutterPlugin ossFlutterPlugin, MethodCall call, MethodChannel.Result result, boolean isResumeUpload, int mask, Object marker) {
        // For example, mask 5 has bit 4 set and forces false, while mask 1 keeps the caller's
        // flag.
        if ((mask & 4) != 0) {
            isResumeUpload = false;
        }
        ossFlutterPlugin.upload(call, result, isResumeUpload);
    }

    /**
     * Returns without action when id or filePath is null or empty. Otherwise both branches need a
     * context and all four strings non-null, and throw NullPointerException on the first null in
     * the order id, ossFileName, filePath, fileId. The branches differ only in calling
     * resumeUpload or upload. For example, a call with id and filePath but no fileId passes the
     * emptiness test and then throws. ossFileName and fileId are checked only for null, not for
     * emptiness.
     */
    public final void upload(@NotNull MethodCall call, @NotNull MethodChannel.Result result, boolean isResumeUpload) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(result, "result");
        String id = call.argument("id");
        String filePath = call.argument("filePath");
        String fileId = call.argument("fileId");
        String ossFileName = call.argument("ossFileName");
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(filePath)) {
            if (isResumeUpload) {
                OssClientHandler.Companion companion = OssClientHandler.Companion;
                Context appContext = context;
                if (appContext != null) {
                    OssClientHandler instance = companion.getInstance(appContext);
                    if (instance != null) {
                        if (id == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else if (ossFileName == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else if (filePath == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else if (fileId != null) {
                            instance.resumeUpload(id, ossFileName, filePath, fileId);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                OssClientHandler.Companion companion = OssClientHandler.Companion;
                Context appContext = context;
                if (appContext != null) {
                    OssClientHandler instance = companion.getInstance(appContext);
                    if (instance != null) {
                        if (id == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else if (ossFileName == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else if (filePath == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        } else if (fileId != null) {
                            instance.upload(id, ossFileName, filePath, fileId);
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
    }

    /**
     * Static entry for the Registrar-based embedding; it delegates to the companion.
     */
    @JvmStatic
    public static final void registerWith(@NotNull PluginRegistry.Registrar registrar) {
        Companion.registerWith(registrar);
    }

    /**
     * Forwards to the outer class's static accessors, so values set through either one share the
     * same fields.
     */
    public static final class PluginCompanion {

        public PluginCompanion() {
        }

        @NotNull
        public final Handler getHandler() {
            return OssFlutterPlugin.getHandler();
        }

        public final void setHandler(@NotNull Handler handler) {
            Intrinsics.checkParameterIsNotNull(handler, "<set-?>");
            OssFlutterPlugin.setHandler(handler);
        }

        @Nullable
        public final Context getContext() {
            return OssFlutterPlugin.getContext();
        }

        public final void setContext(@Nullable Context context) {
            OssFlutterPlugin.setContext(context);
        }

        public PluginCompanion(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        public final void registerWith(@NotNull PluginRegistry.Registrar registrar) {
            Intrinsics.checkParameterIsNotNull(registrar, "registrar");
            setContext(registrar.context());
            OssFlutterPlugin.setMessenger(registrar.messenger());
            new MethodChannel(registrar.messenger(), "mix.galnetra.com/Oss").setMethodCallHandler(new OssFlutterPlugin());
        }
    }
}

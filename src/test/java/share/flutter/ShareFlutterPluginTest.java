package share.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galnetra.magic.app.DartSide;
import com.galnetra.magic.app.MainActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareFlutterPluginTest {
    private static final String CHANNEL = "mix.galnetra.com/share";
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity);
    }

    private static Map<String, Object> share(String platform) {
        Map<String, Object> args = new HashMap<>();
        args.put("platform", platform);
        args.put("title", "Magic");
        args.put("content", "Watch this");
        // copyUrl and the app shares below must pass on this link.
        args.put("url", "https://galnetra.example/v/1");
        return args;
    }

    private static Map<String, Object> platform(String platform) {
        Map<String, Object> args = new HashMap<>();
        args.put("platform", platform);
        return args;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // This makes the package visible to the activity's package manager.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void shareInitStartsUmeng() {
        Map<String, Object> keys = new HashMap<>();
        for (String key : new String[]{"umengAppkey", "wxAppKey", "wxAppSecret", "dingAppKey", "qqAppKey", "qqAppSecret"}) {
            // Each key gets "<key>-value", so "umengAppkey" gives "umengAppkey-value".
            keys.put(key, key + "-value");
        }
        assertEquals("shareInitSuccess", dart.success(CHANNEL, "shareInit", keys));
        assertEquals("umengAppkey-value", UMConfigure.appKey);
    }

    @Test
    public void copyUrlPutsTheLinkInTheClipboard() {
        assertEquals("success", dart.success(CHANNEL, "shareToPlatform", share("SharePlatformCopyUrl")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://galnetra.example/v/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void isInstallAsksThePackageManager() {
        // WeChat is detected by its package, com.tencent.mm.
        assertEquals(false, dart.success(CHANNEL, "isInstall", platform("SharePlatformWeChat")));
        install("com.tencent.mm");
        assertEquals(true, dart.success(CHANNEL, "isInstall", platform("SharePlatformWeChat")));
    }

    @Test
    public void shareToAnAbsentAppAnswersAnError() {
        // DingDing is not installed, so the call answers with an error code and starts nothing.
        List<?> reply = (List<?>) dart.call(CHANNEL, "shareToPlatform", share("SharePlatformDingDing"));
        assertEquals("error", reply.get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Weibo answers null instead of an error.
        assertNull(dart.call(CHANNEL, "shareToPlatform", share("SharePlatformWeibo")));
    }

    @Test
    public void shareToAPresentAppHandsItTheLink() {
        install("com.tencent.mobileqq");
        assertEquals("success", dart.success(CHANNEL, "shareToPlatform", share("SharePlatformQQ")));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The shared text is the content and the link, joined by a newline.
        assertEquals("Watch this\nhttps://galnetra.example/v/1", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}

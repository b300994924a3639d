package app.channel;

import android.content.Context;

import app.utils.ManifestMetaDataUtil;

/**
 * 渠道号: manifest 的 UMENG_CHANNEL
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        // The key must match the manifest meta-data name exactly.
        return ManifestMetaDataUtil.getMetaData(context, "UMENG_CHANNEL");
    }
}

// Stand-in for the Umeng share SDK's PlatformConfig: keeps the keys each platform was configured with.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin.appId", appId);
        configs.put("weixin.appSecret", appSecret);
    }

    public static void setDing(String appKey) {
        configs.put("ding.appKey", appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq.appId", appId);
        configs.put("qq.appKey", appKey);
    }

    public static void setQQFileProvider(String authority) {
        configs.put("qq.fileProvider", authority);
    }
}

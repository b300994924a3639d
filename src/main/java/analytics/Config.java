/*
 * Holds the collector settings as public fields with defaults and exposes getters that replace
 * non-positive numbers and a null or blank host with those defaults. ConfigBuilder fills one
 * Config through static setters that store values unchecked. build then hands out that same
 * instance and marks the builder used, after which its checked setters and build throw
 * IllegalStateException. Analytics reads the result through getConfig.
 */
package analytics;

/**
 * 自定义配置,使用{@link ConfigBuilder}->{@link ConfigBuilder#build()}得到配置对象.<br/>
 * examples:<br/>
 * <pre>
 *     ConfigBuilder builder = new ConfigBuilder();<br/>
 *     Config config = builder.setLocationEnabled(false).build();<br/>
 * </pre>
 */

public class Config {

    /**
     * The getters below, not these fields, apply the fallbacks; a raw 0 here reads as the default.
     */
    public long sampleIntervalMs = 5000L;
    public long sendIntervalMs = 15000L;
    public long sessionTimeoutMs = 900000L;
    public long maxBufferCount = 15L;
    public long maxBufferBytes = 15000L;
    public long maxFileSize = 3000L;
    public long backgroundIntervalMs = 300000L;
    public String host = "collector.example";
    public boolean printLog = false;
    /**
     * No builder method sets this, so it stays true unless the field is written directly.
     */
    public boolean crashReportEnabled = true;
    public boolean pageTracking = true;
    public boolean locationEnabled = true;

    //采样间隔 [默认:1000 * 5 (5秒)]
    public long getSampleIntervalMs() {
        // Zero and negatives fall back: after setSampleIntervalMs(0) this reads 5000.
        return sampleIntervalMs <= 0 ? 5000L : sampleIntervalMs;
    }

    //发送间隔 [默认:1000 * 15 (15秒)]
    public long getSendIntervalMs() {
        // e.g. a stored -1 reads as 15000.
        return sendIntervalMs <= 0 ? 15000L : sendIntervalMs;
    }

    //session失效时间间隔 [默认:1000 * 60 * 15 (15分钟)]
    public long getSessionTimeoutMs() {
        // Any value <= 0 reads as 900000 ms.
        return sessionTimeoutMs <= 0 ? 900000L : sessionTimeoutMs;
    }
    //缓冲区最多事件数 [默认:15]
    public long getMaxBufferCount() {
        // Same rule: 0 gives 15 events, so the count limit cannot be turned off through this value.
        return maxBufferCount <= 0 ? 15L : maxBufferCount;
    }
    //缓冲区最大字节数 [默认:15000]
    public long getMaxBufferBytes() {
        return maxBufferBytes <= 0 ? 15000L : maxBufferBytes;
    }
    //缓冲文件最大字节数 [默认:3000]
    public long getMaxFileSize() {
        // Used by FileSink.acquireTmpFile: tmp files at or above this size get rotated into bullet
        // files; <= 0 reads as 3000 bytes.
        return maxFileSize <= 0 ? 3000L : maxFileSize;
    }
    //是否获取位置信息
    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    //是否监听页面框架
    public boolean isPageTracking() {
        return pageTracking;
    }

    //是否监听crash
    public boolean isCrashReportEnabled() {
        // Read by Analytics.installCrashHandler during initialize only, so changing it later
        // neither installs nor removes the handler.
        return crashReportEnabled;
    }

    //是否打印日志
    public boolean isPrintLog() {
        return printLog;
    }

    public String getHost() {
        // Only a null or all-whitespace host is replaced; a host with surrounding spaces such as "
        // h " is returned untrimmed.
        return host == null || "".equals(host.trim()) ? "collector.example" : host;
    }

    /**
     * The static setters write the field without validation and return the stored value; fallbacks
     * happen only on read.
     */
    public static long setSampleIntervalMs(Config config, long sampleIntervalMs) {
        config.sampleIntervalMs = sampleIntervalMs;
        return sampleIntervalMs;
    }

    public static long setSendIntervalMs(Config config, long sendIntervalMs) {
        config.sendIntervalMs = sendIntervalMs;
        return sendIntervalMs;
    }

    public static long setSessionTimeoutMs(Config config, long sessionTimeoutMs) {
        config.sessionTimeoutMs = sessionTimeoutMs;
        return sessionTimeoutMs;
    }

    public static long setMaxBufferCount(Config config, long maxBufferCount) {
        config.maxBufferCount = maxBufferCount;
        return maxBufferCount;
    }

    public static long setMaxBufferBytes(Config config, long maxBufferBytes) {
        config.maxBufferBytes = maxBufferBytes;
        return maxBufferBytes;
    }

    public static long setMaxFileSize(Config config, long maxFileSize) {
        config.maxFileSize = maxFileSize;
        return maxFileSize;
    }

    public static boolean setLocationEnabled(Config config, boolean locationEnabled) {
        config.locationEnabled = locationEnabled;
        return locationEnabled;
    }

    public static boolean setPrintLog(Config config, boolean printLog) {
        config.printLog = printLog;
        return printLog;
    }


    public static boolean setPageTracking(Config config, boolean pageTracking) {
        config.pageTracking = pageTracking;
        return pageTracking;
    }

    public static String setHost(Config config, String host) {
        config.host = host;
        return host;
    }

    public Config() {
    }

    /**
     * 初始化配置
     */
    public static class ConfigBuilder {
        /**
         * The single instance that build returns; the setters write into it directly.
         */
        public Config config;
        /**
         * Set by build; the checked setters and build refuse to run once it is true.
         */
        public boolean built;

        public ConfigBuilder() {
            this.config = new Config();
            this.built = false;
        }

        public ConfigBuilder setHost(String host) {
            // A null or blank host is ignored, leaving the default host in place.
            if (host != null && !"".equals(host.trim())) {
                Config.setHost(config, host);
            }
            return this;
        }

        /**
         * 发送间隔
         *
         * @param sendIntervalMs 发送间隔
         * @return ConfigBuilder
         */
        public ConfigBuilder setSendIntervalMs(long sendIntervalMs) {
            checkNotBuilt();
            Config.setSendIntervalMs(config, sendIntervalMs);
            return this;
        }

        public ConfigBuilder setSessionTimeoutMs(long sessionTimeoutMs) {
            checkNotBuilt();
            Config.setSessionTimeoutMs(config, sessionTimeoutMs);
            return this;
        }


        /**
         * 采样间隔
         *
         * @param sampleIntervalMs 采样间隔
         * @return ConfigBuilder
         */
        public ConfigBuilder setSampleIntervalMs(long sampleIntervalMs) {
            checkNotBuilt();
            Config.setSampleIntervalMs(config, sampleIntervalMs);
            return this;
        }

        /**
         * 缓冲文件最大字节数
         *
         * @param maxFileSize 缓冲文件最大字节数
         * @return ConfigBuilder
         */
        public ConfigBuilder setMaxFileSize(long maxFileSize) {
            checkNotBuilt();
            Config.setMaxFileSize(config, maxFileSize);
            return this;
        }


        /**
         * 缓冲区最大字节数
         *
         * @param maxBufferBytes 缓冲区最大字节数
         * @return ConfigBuilder
         */
        public ConfigBuilder setMaxBufferBytes(long maxBufferBytes) {
            checkNotBuilt();
            Config.setMaxBufferBytes(config, maxBufferBytes);
            return this;
        }

        /**
         * 缓冲区最多事件数
         *
         * @param maxBufferCount 缓冲区最多事件数
         * @return ConfigBuilder
         */
        public ConfigBuilder setMaxBufferCount(long maxBufferCount) {
            checkNotBuilt();
            Config.setMaxBufferCount(config, maxBufferCount);
            return this;
        }


        /**
         * 是否获取位置信息
         *
         * @param locationEnabled 是否获取
         * @return ConfigBuilder
         */
        public ConfigBuilder setLocationEnabled(boolean locationEnabled) {
            checkNotBuilt();
            Config.setLocationEnabled(config, locationEnabled);
            return this;
        }


        /**
         * 是否监听页面框架
         *
         * @param pageTrackerEnable 是否监听
         * @return ConfigBuilder
         */
        public ConfigBuilder setPageTracking(boolean pageTrackerEnable) {
            checkNotBuilt();
            Config.setPageTracking(config, pageTrackerEnable);
            return this;
        }

        /**
         * 是否打印日志
         *
         * @param printLog 是否打印日志
         * @return ConfigBuilder
         */
        public ConfigBuilder setPrintLog(boolean printLog) {
            checkNotBuilt();
            Config.setPrintLog(config, printLog);
            return this;
        }

        /**
         * 构造配置对象的方法, 不能重复构造
         *
         * @return Config
         */
        public Config build() {
            checkNotBuilt();
            // Returns the builder's own Config, not a copy; a second build call throws.
            built = true;
            return config;
        }

        private void checkNotBuilt() {
            if (built) {
                throw new IllegalStateException("SHWAnalyticsConfig object has already been built from this Builder object");
            }
        }
    }

}

/*
 * Holds crash collection and upload settings as public mutable fields with inline defaults, such
 * as a 1048576-byte log cap, a 1572864-byte storage cap, and flags that turn native crash and ANR
 * capture on but Java crash capture off. Callers take all defaults, set only the app ID, or clone
 * an existing instance and then change fields directly. No field is validated, so ranges and units
 * rest on the field comments and on the code that reads the values.
 */
package dalnotix.config;

/**
 * CrashSDK配置类
 * 包含上传地址、路径、代理、大小与数量上限、间隔、采集开关等配置参数
 */
public class CrashConfig {

    /**
     * 程序应用ID
     */
    public String mAppId = "DalnoTix";
    /**
     * 上传报告地址
     */
    public String uploadUrl = null;
    /**
     * 设备ID
     */
    public String deviceId = null;
    /**
     * 用户ID
     */
    public String userId = null;

    /**
     * 标记目录
     */
    public String tagsDir = "dalnotix/tags";

    /**
     * 日志目录
     */
    public String logsDir = "dalnotix/logs";

    /**
     * 代理地址
     */
    public String proxyHost = null;

    /**
     * 最大日志文件数量
     * 默认20个日志文件
     */
    public int maxFileCount = 20;

    /**
     * 最大标记数量
     * 默认10个标记
     */
    public int maxTagCount = 10;

    /**
     * 线程池休眠时间（毫秒）
     * 默认1500毫秒
     */
    public int sleepMillis = 1500;

    /**
     * 连接超时时间（毫秒）
     * 默认3000毫秒
     */
    public int timeoutMillis = 3000;

    /**
     * 重试延迟时间（毫秒）
     * 默认500毫秒
     */
    public int retryDelayMillis = 500;

    /**
     * 发送间隔时间（毫秒）
     * 默认1000毫秒
     */
    public int intervalMillis = 1000;

    /**
     * 会话超时时间（毫秒）
     */
    public int sessionTimeoutMillis = 60000;

    /**
     * 最大日志堆栈大小（字节）
     * 默认32000字节
     */
    public int maxStackSize = 32000;

    /**
     * 是否启用调试模式
     */
    public boolean debugMode = false;

    /**
     * 是否启用原生崩溃捕获
     */
    public boolean enableNativeCrash = true;

    /**
     * 是否启用ANR捕获
     */
    public boolean enableAnrCatch = true;

    /**
     * 是否启用Java崩溃捕获
     */
    public boolean enableJavaCrash = false;

    /**
     * 是否仅在Wi-Fi网络下上传错误报告
     */
    public boolean enableUploadOnWifi = false;

    /**
     * 是否启用日志压缩
     */
    public boolean enableLogCompress = true;

    /**
     * 是否启用标记记录
     */
    public boolean enableTagRecord = true;

    /**
     * 是否启用统计上报
     */
    public boolean enableStatistics = true;

    /**
     * 压缩后缀名
     */
    public String compressSuffix = ".gz";

    /**
     * 最大日志文件大小（字节）
     * 默认1MB
     */
    public int maxLogBytes = 1048576;

    /**
     * 最大标记文件大小（字节）
     * 默认800KB
     */
    public int maxTagBytes = 819200;

    /**
     * storage目录最大字节数
     */
    public long maxTotalBytes = 1572864L;

    /**
     * 上传失败重试次数
     * 默认3次
     */
    public int retryCount = 3;

    /**
     * 最大保留日志目录数量
     */
    public int maxRetainCount = 25;

    /**
     * 最大待上报目录数量
     */
    public int maxReportCount = 20;

    /**
     * 最大重试次数
     */
    public int maxRetryCount = 6;

    /**
     * 日志级别过滤
     */
    public int logLevelFilter = -1;

    /**
     * 是否启用异步写入
     * 默认开启
     */
    public boolean enableAsyncWrite = true;

    /**
     * 是否启用Root检测采集
     * 默认关闭
     */
    public boolean enableRootCheck = false;

    /**
     * 是否采集CPU信息
     * 默认关闭
     */
    public boolean enableCpuInfo = false;

    /**
     * 是否采集内存信息
     * 默认关闭
     */
    public boolean enableMemInfo = false;

    /**
     * 通用上传行数限制
     */
    public int maxLineCount = 50;

    /**
     * 默认最大尝试次数
     */
    public int maxAttempts = 3;

    /**
     * 日志刷新间隔（秒）
     */
    public int flushIntervalSeconds = 15;

    /**
     * 日志缓冲区大小（条数）
     */
    public int bufferSize = 10;

    /**
     * 缓存过期时间（秒）
     */
    public int cacheSeconds = 15 * 60;

    /**
     * 上传失败缓存间隔（秒）
     */
    public int uploadIntervalSeconds = 5 * 60;

    /**
     * 缓存最大容量（字节）
     */
    public long maxCacheBytes = 1024 * 1024 * 3L;

    /**
     * 缓存最小剩余空间（字节）
     */
    public long minFreeBytes = 0L;

    /**
     * storage目录最小剩余空间（字节）
     */
    public long minStorageBytes = 1024L * 16 + 2;

    /**
     * 是否记录系统日志
     * 默认关闭
     */
    public boolean enableSysLog = false;

    /**
     * 是否记录线程日志
     * 默认关闭
     */
    public boolean enableThreadDump = false;

    /**
     * 是否记录崩溃日志
     * 默认开启
     */
    public boolean enableCrashLog = true;

    /**
     * 是否记录应用信息
     * 默认开启
     */
    public boolean enableAppInfo = true;

    /**
     * 日志版本
     */
    public int logVersion = 2;

    /**
     * 是否启用加密
     * 默认关闭
     */
    public boolean enableEncryption = false;

    /**
     * 是否启用代理上传
     * 默认关闭
     */
    public boolean enableProxy = false;

    /**
     * 是否启用网络可用性检测
     * 默认开启
     */
    public boolean enableNetworkCheck = true;

    /**
     * 是否启用系统Logcat采集
     * 默认关闭
     */
    public boolean enableLogcat = false;


    /**
     * 默认构造函数
     * 所有成员变量保持默认值
     */
    public CrashConfig() {}


    /**
     * 构造函数
     * 初始化CrashConfig，设置应用ID
     *
     * @param appId 应用标识符，用于标识应用程序
     */
    public CrashConfig(String appId) {
        // Only the app ID is replaced, and a null argument is stored as given; every other field
        // keeps its inline default.
        mAppId = appId;
    }


    /**
     * 拷贝构造函数
     * 复制另一个CrashConfig对象的全部配置
     *
     * @param other 另一个CrashConfig对象，将被复制
     */
    public CrashConfig(CrashConfig other) {
        // Copies field by field, so other must not be null or this first read throws
        // NullPointerException. A field added to the class must also be copied here, otherwise the
        // copy silently falls back to that field's default.
        mAppId = other.mAppId;
        // String fields share the same String objects, but strings cannot change, so sharing them
        // links nothing between the two configs.
        uploadUrl = other.uploadUrl;
        deviceId = other.deviceId;
        userId = other.userId;
        tagsDir = other.tagsDir;
        logsDir = other.logsDir;
        proxyHost = other.proxyHost;
        // Numeric fields are copied by value, so changing a limit on the copy leaves the source
        // untouched.
        maxFileCount = other.maxFileCount;
        maxTagCount = other.maxTagCount;
        sleepMillis = other.sleepMillis;
        timeoutMillis = other.timeoutMillis;
        retryDelayMillis = other.retryDelayMillis;
        intervalMillis = other.intervalMillis;
        sessionTimeoutMillis = other.sessionTimeoutMillis;
        maxStackSize = other.maxStackSize;
        // The boolean switches from here on default to a mix of on and off; the copy reproduces
        // the source's current settings, not those defaults.
        debugMode = other.debugMode;
        enableNativeCrash = other.enableNativeCrash;
        enableAnrCatch = other.enableAnrCatch;
        enableJavaCrash = other.enableJavaCrash;
        enableUploadOnWifi = other.enableUploadOnWifi;
        enableLogCompress = other.enableLogCompress;
        enableTagRecord = other.enableTagRecord;
        enableStatistics = other.enableStatistics;
        compressSuffix = other.compressSuffix;
        maxLogBytes = other.maxLogBytes;
        maxTagBytes = other.maxTagBytes;
        // maxTotalBytes defaults to 1572864, which is 1.5 times the 1048576-byte maxLogBytes
        // default.
        maxTotalBytes = other.maxTotalBytes;
        retryCount = other.retryCount;
        maxRetainCount = other.maxRetainCount;
        maxReportCount = other.maxReportCount;
        maxRetryCount = other.maxRetryCount;
        logLevelFilter = other.logLevelFilter;
        enableAsyncWrite = other.enableAsyncWrite;
        enableRootCheck = other.enableRootCheck;
        enableCpuInfo = other.enableCpuInfo;
        enableMemInfo = other.enableMemInfo;
        maxLineCount = other.maxLineCount;
        // maxAttempts (default 3), retryCount (default 3) and maxRetryCount (default 6) are
        // separate fields, each copied on its own.
        maxAttempts = other.maxAttempts;
        flushIntervalSeconds = other.flushIntervalSeconds;
        bufferSize = other.bufferSize;
        // cacheSeconds defaults to 15 * 60 = 900 and uploadIntervalSeconds to 5 * 60 = 300, both
        // in seconds, while most timing fields here are in milliseconds.
        cacheSeconds = other.cacheSeconds;
        uploadIntervalSeconds = other.uploadIntervalSeconds;
        // maxCacheBytes defaults to 1024 * 1024 * 3L = 3145728 bytes; the 3L operand makes the
        // product a long.
        maxCacheBytes = other.maxCacheBytes;
        minFreeBytes = other.minFreeBytes;
        // minStorageBytes defaults to 1024L * 16 + 2 = 16386 bytes, while minFreeBytes defaults to
        // 0.
        minStorageBytes = other.minStorageBytes;
        enableSysLog = other.enableSysLog;
        enableThreadDump = other.enableThreadDump;
        enableCrashLog = other.enableCrashLog;
        enableAppInfo = other.enableAppInfo;
        logVersion = other.logVersion;
        enableEncryption = other.enableEncryption;
        enableProxy = other.enableProxy;
        enableNetworkCheck = other.enableNetworkCheck;
        // enableLogcat defaults to false, like enableSysLog and enableThreadDump.
        enableLogcat = other.enableLogcat;
    }
}

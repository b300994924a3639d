package analytics;

/**
 * 常量
 */
public class Constants {

    /**
     * 上报服务的地址, 在第一次上报时由配置的 host 得出 (host 可带 scheme, 默认 https)
     */
    public static class Urls {
        /**
         * Fixed when Urls first loads. A later config swap does not change them.
         */
        public static final String BASE_URL = Analytics.getHost().contains("://") ? Analytics.getHost() : "https://" + Analytics.getHost();
        public static final String KEY_URL = BASE_URL + "/key?";
        public static final String SUBMIT_URL = BASE_URL + "/submit?";
    }
}

/*
 * Stand-in for the background-service SDK's configuration (served by no registry): what the app
 * tells the SDK about itself when it starts the services.
 */
package service.control.config;

public final class ServiceConfig {
    public final boolean mainProcess;
    public final String appId;
    public final String channel;
    public final String versionName;
    public final long versionCode;
    public final boolean debug;

    private ServiceConfig(ServiceConfigBuilder builder) {
        mainProcess = builder.mainProcess;
        appId = builder.appId;
        channel = builder.channel;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        debug = builder.debug;
    }

    @Override
    public String toString() {
        return "ServiceConfig{main=" + mainProcess + ", appId=" + appId + ", channel=" + channel
                + ", version=" + versionName + "(" + versionCode + "), debug=" + debug + "}";
    }

    public static final class ServiceConfigBuilder {
        private boolean mainProcess;
        private String appId;
        private String channel;
        private String versionName;
        private long versionCode;
        private boolean debug;

        public ServiceConfigBuilder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public ServiceConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ServiceConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ServiceConfigBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public ServiceConfigBuilder setVersionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public ServiceConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ServiceConfig build() {
            return new ServiceConfig(this);
        }
    }
}

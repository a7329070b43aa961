package jp.co.draratro.vim.framework;

/**
 * BuildInfo provides "AppConfig" which define application behavior.
 */
public class BuildInfo {
    /**
     * Created once, eagerly, when the class loads.
     */
    private static final BuildInfo INSTANCE = new BuildInfo();
    private AppConfig mConfig;

    private BuildInfo() {
        // Starts with the builder defaults, so getAppConfig is non-null until null is set.
        mConfig = new AppConfig.Builder().build();
    }

    /**
     * Gets the singleton instance of BuildInfo.
     *
     * @return A singleton instance for BuildInfo.
     */
    public static BuildInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Gets an application attributes specification which is provided from application side.
     *
     * @return An application attributes specification which is provided from application side.
     */
    public AppConfig getAppConfig() {
        return mConfig;
    }

    /**
     * Sets an application attributes specification.
     *
     * @param config An application attributes specification.
     */
    public void setAppConfig(AppConfig config) {
        // Later getAppConfig calls see the new config. References obtained earlier keep the old
        // object.
        mConfig = config;
    }
}

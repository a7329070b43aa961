package jp.co.draratro.vim.framework.core;

/**
 * LaunchUrl is common Interface to launch.
 */
public interface LaunchUrl {

    /**
     * Common entry point. Subtypes decide whether the url opens inside or outside the app.
     */
    void launchUrl(String url);
}

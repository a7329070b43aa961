package jp.co.draratro.vim.framework.core;

/**
 * ExternalLaunchUrl is Interface to launch a url outside the app.
 */
public interface ExternalLaunchUrl extends LaunchUrl {

    /**
     * Opens the url outside the app, unlike InternalLaunchUrl.
     */
    void launchUrl(String url);
}

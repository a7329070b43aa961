package jp.co.draratro.vim.framework.core;

/**
 * InternalLaunchUrl is Interface to launch a url inside the app.
 */
public interface InternalLaunchUrl extends LaunchUrl {

    /**
     * Opens the url inside the app, unlike ExternalLaunchUrl.
     */
    void launchUrl(String url);
}

/*
 * Immutable holder for a URL, its link type and an int version.
 */
package jp.co.draratro.vim.framework.core;

import jp.co.draratro.vim.framework.AppConfig;

/**
 * UrlDocument is data class for url.
 */
public class UrlDocument {

    private final String mUrl;
    private final AppConfig.UrlLinkType mUrlLinkType;
    private final int mVersion;

    public UrlDocument(final String url, final AppConfig.UrlLinkType linkType, final int version) {
        mUrl = url;
        mUrlLinkType = linkType;
        mVersion = version;
    }

    /**
     * Without a link type, the document defaults to AppConfig.UrlLinkType.External.
     */
    public UrlDocument(final String url, final int version) {
        mUrl = url;
        mUrlLinkType = AppConfig.UrlLinkType.External;
        mVersion = version;
    }

    public String url() {
        return mUrl;
    }

    public AppConfig.UrlLinkType urlLinkType() {
        return mUrlLinkType;
    }

    public int version() {
        return mVersion;
    }
}

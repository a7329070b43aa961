package jp.co.draratro.vim.framework.core.analytic.info;

import jp.co.draratro.vim.framework.core.analytic.TouchEventContentType;

/**
 * Analytics info for a touch on a UI target, identified by target ID and content type.
 */
public class TouchInfo extends AnalyticInfo {

    private String mTargetId;
    private String mContentType;

    /**
     * Constructor for TouchInfo.
     *
     * @param targetID          analytic target interface ID
     * @param touchEventType    touch event content type
     * @param screenName        name of screen
     */
    public TouchInfo(String targetID, TouchEventContentType touchEventType, String screenName) {
        super(screenName);
        mTargetId = targetID;
        // Only the type string is kept, not the enum; a null touchEventType throws
        // NullPointerException here.
        mContentType = touchEventType.getType();
    }

    /**
     * get the content type.
     *
     * @return String of the content type
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * get the target's ID.
     *
     * @return target ID
     */
    public String getTargetId() {
        return mTargetId;
    }
}

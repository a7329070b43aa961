/*
 * Describes a list-row remote button that shows text with an optional icon, and creates its
 * Android view. The Builder takes the device, command string, row y and a text resource, fixes x
 * at 0, width at 12 and height at 3, and lets callers change the icon, text colour, separator and
 * text size before build() copies them into the component. getComponentView creates an
 * ImageListButton and attaches the presenter and the rectangle computed by the layout engine. That
 * view then reads each resource id back through the getters.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.imagelistbutton;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonTextSize;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ImageListButtonComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

public class AndroidImageListButtonComponent extends ImageListButtonComponent implements AndroidRemoteComponent {
    private final int mIconResId;
    private final int mTextResId;
    private final int mTextColorResId;
    private final ButtonSeparator mSeparator;
    private final ButtonTextSize mTextSize;

    /**
     * Not stored in the component: the theme attribute is resolved again on each call, so all list
     * buttons get the same background.
     */
    public int getBackgroundResId() {
        return ResourceUtil.getResourceId(R.attr.ui_common_bg_color_remote_btn);
    }

    @Override
    public View getComponentView(Context context, PhysicalRemoteLayoutEngine layoutEngine,
            PhysicalRemoteContract.Presenter presenter) {
        ImageListButton button = new ImageListButton(context);
        button.setPresenter(presenter);
        button.setLayoutComponent(this, layoutEngine.convertRect(this));
        return button;
    }

    /**
     * The press-state drawable, also resolved on each call; ImageListButton lays it over the root
     * only when the id is non-zero.
     */
    public int getForegroundResId() {
        return ResourceUtil.getResourceId(R.attr.fg_remote_btn_press);
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    /**
     * Returns a dimension resource id, not a size; ImageListButton turns it into pixels with
     * getDimension.
     */
    public int getTextSize() {
        return mTextSize.getResId();
    }

    public int getTextColorResId() {
        return mTextColorResId;
    }

    public int getSeparatorResId() {
        return mSeparator.getResId();
    }

    private AndroidImageListButtonComponent(Builder builder) {
        // Only the id, command and row y are passed to the superclass; the resource choices stay
        // in this subclass.
        super(builder.componentId, builder.mCommand, builder.y);
        mTextResId = builder.mTextResId;
        mTextColorResId = builder.mTextColorResId;
        mIconResId = builder.mIconResId;
        mSeparator = builder.mSeparator;
        mTextSize = builder.mTextSize;
    }

    public static class Builder extends RemoteButtonBuilder<AndroidImageListButtonComponent> {
        private final RemoteCommand mCommand;
        private final int mTextResId;
        /**
         * The default text colour comes from a theme attribute resolved when the builder is
         * created.
         */
        private int mTextColorResId = ResourceUtil.getResourceId(R.attr.ui_common_color_C1);
        /**
         * 0 means no icon, which makes ImageListButton hide the icon view.
         */
        private int mIconResId = 0;
        /**
         * The component stores this field, not the separator handed to the shared builder, so
         * separator() is what decides the drawn separator.
         */
        private ButtonSeparator mSeparator = ButtonSeparator.BOTTOM;
        private ButtonTextSize mTextSize = ButtonTextSize.TYPE_SS;

        public Builder(final Device receiver, final String command, final int y, final int textResId) {
            // Every list button gets x 0, width 12 and height 3, so only y differs between rows.
            super(0, y, 12, 3, ButtonSeparator.BOTTOM);
            mCommand = new RemoteCommand(receiver, command);
            mTextResId = textResId;
        }

        public Builder iconResId(final int iconResId) {
            mIconResId = iconResId;
            return this;
        }

        public Builder textColorResId(final int textColorResId) {
            mTextColorResId = textColorResId;
            return this;
        }

        @Override
        public AndroidImageListButtonComponent build() {
            return new AndroidImageListButtonComponent(this);
        }

        public Builder separator(ButtonSeparator mSeparator) {
            this.mSeparator = mSeparator;
            return this;
        }

        public Builder setTextSize(ButtonTextSize textSize) {
            this.mTextSize = textSize;
            return this;
        }
    }
}

package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textbutton;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonTextSize;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.TextButtonComponent;

/**
 * Android text button UI component.
 */
public class AndroidTextButtonComponent extends TextButtonComponent implements AndroidRemoteComponent {
    /**
     * Only the separator's resource ID is exposed. The separator comes from the base builder,
     * which this builder starts at RIGHT_BOTTOM.
     */
    private final ButtonSeparator mSeparator;
    /**
     * A value of 0 means the button shows no text, and TextButton then also skips the text color
     * and size.
     */
    private final int mTextResId;
    private final int mTextColorResId;
    private final int mBackgroundResId;
    private final ButtonTextSize mTextSize;

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * Builds a new TextButton on every call. The layout engine turns this component's logical
     * rectangle into a pixel position and size.
     */
    @Override
    public View getComponentView(Context context,
                                 PhysicalRemoteLayoutEngine layoutEngine, PhysicalRemoteContract.Presenter presenter) {
        TextButton button = new TextButton(context);
        button.setPresenter(presenter);
        button.setLayoutComponent(this, layoutEngine.convertRect(this));
        return button;
    }

    public int getSeparatorResId() {
        return mSeparator.getResId();
    }

    public int getTextColorResId() {
        return mTextColorResId;
    }

    /**
     * Get text string resource ID for button text.
     *
     * @return Resource ID.
     */
    public int getTextResId() {
        return mTextResId;
    }

    /**
     * Get text size resource ID of the text
     *
     * @return a dimension resource identifier
     */
    public int getTextSize() {
        return mTextSize.getResId();
    }

    /**
     * Android text button builder.
     */
    public static class Builder extends RemoteButtonBuilder<AndroidTextButtonComponent> {
        private final int mTextResId;
        private final RemoteCommand mCommand;
        /**
         * These defaults are looked up from theme attributes when the builder is constructed, so
         * every builder starts with the common text color and the default button background.
         */
        private int mTextColorResId = ResourceUtil.getResourceId(R.attr.ui_common_color_C1);
        private int mBackgroundResId = ResourceUtil.getResourceId(R.attr.bg_remote_btn_default);
        /**
         * Used unless setTextSize replaces it.
         */
        private ButtonTextSize mTextSize = ButtonTextSize.TYPE_SS;

        /**
         * Constructor.
         *
         * @param receiver Target receiver for sending command.
         * @param command Command.
         * @param x Origin point x.
         * @param y Origin point y.
         * @param width Width in logical unit.
         * @param height Height in logical unit.
         * @param textResId String resource ID for button text
         */
        public Builder(Device receiver, String command, int x, int y, int width, int height, int textResId) {
            // Every text button starts with the RIGHT_BOTTOM separator, and this builder has no
            // setter to change it.
            super(x, y, width, height, ButtonSeparator.RIGHT_BOTTOM);
            // The command pairs the receiver with the command string and is fixed once the builder
            // is constructed.
            mCommand = new RemoteCommand(receiver, command);
            mTextResId = textResId;
        }

        /**
         * Set drawable resource ID of button background
         *
         * @param backgroundResId drawable resource ID of button background
         * @return this builder object
         */
        public Builder backgroundResId(int backgroundResId) {
            mBackgroundResId = backgroundResId;
            return this;
        }

        public Builder setTextSize(ButtonTextSize textSize) {
            mTextSize = textSize;
            return this;
        }

        /**
         * Set color of the text button
         * @param textColorResId the text color resource identifer
         * @return this builder object
         */
        public Builder textColorResId(int textColorResId) {
            mTextColorResId = textColorResId;
            return this;
        }

        @Override
        public AndroidTextButtonComponent build() {
            return new AndroidTextButtonComponent(this);
        }
    }

    /**
     * Copies builder state into final fields, so changing the builder after build() does not
     * affect this component.
     */
    private AndroidTextButtonComponent(Builder builder) {
        super(builder.componentId, builder.mCommand, builder.x, builder.y, builder.width, builder.height);
        mTextResId = builder.mTextResId;
        mTextColorResId = builder.mTextColorResId;
        mSeparator = builder.separator;
        mBackgroundResId = builder.mBackgroundResId;
        mTextSize = builder.mTextSize;
    }

}

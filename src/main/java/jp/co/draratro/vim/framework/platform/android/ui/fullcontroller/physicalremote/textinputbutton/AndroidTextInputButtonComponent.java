/*
 * Describes a remote button that opens a text input UI for a receiver device, built through its
 * nested builder and turned into a TextInputRemoteButton view. The builder adds dialog string IDs
 * and icon and background drawables to the position and size kept by the base builder, and the
 * private constructor copies them into final fields. The view reads those fields back through the
 * getters in setLayoutComponent.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textinputbutton;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.TextInputButtonComponent;

/**
 * Android text input button UI component.
 */
public class AndroidTextInputButtonComponent extends TextInputButtonComponent implements AndroidRemoteComponent {
    /**
     * Dialog resource IDs are zero unless the builder set them; the view then leaves the matching
     * dialog string unset.
     */
    private final int mDialogTitleResId;
    private final int mDialogMessageResId;
    private final int mDialogInputTextResId;
    private final ButtonSeparator mSeparator;
    private final int mIconResId;
    private final int mBackgroundResId;

    /**
     * Android text input button builder.
     */
    public static class Builder extends RemoteButtonBuilder<AndroidTextInputButtonComponent> {
        /**
         * Passed to the base component rather than stored here; the view reads it back through
         * getReceiver.
         */
        private final Device receiver;
        private int dialogTitleResId = 0;
        private int dialogMessageResId = 0;
        private int dialogInputTextResId = 0;
        /**
         * Default background and icon IDs are resolved from theme attributes through ResourceUtil
         * each time a builder is created, and the setters replace them.
         */
        private int backgroundResId = ResourceUtil.getResourceId(R.attr.bg_remote_btn_default);
        private int iconResId = ResourceUtil.getResourceId(R.attr.ic_remote_btn_keyboard);

        /**
         * Constructor.
         *
         * @param receiver Target receiver for sending command.
         * @param x Drawing origin point x. Logical unit.
         * @param y Drawing origin point y. Logical unit.
         * @param width Width. Logical unit.
         * @param height Height. Logical unit.
         */
        public Builder(Device receiver, int x, int y, int width, int height) {
            // The separator handed to the base builder is always RIGHT_BOTTOM here; the component
            // later copies whatever separator the base builder holds.
            super(x, y, width, height, ButtonSeparator.RIGHT_BOTTOM);
            this.receiver = receiver;
        }

        public Builder setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        public Builder setDialogInputTextResId(int dialogInputTextResId) {
            this.dialogInputTextResId = dialogInputTextResId;
            return this;
        }

        public Builder setDialogMessageResId(int dialogMessageResId) {
            this.dialogMessageResId = dialogMessageResId;
            return this;
        }

        public Builder setDialogTitleResId(int dialogTitleResId) {
            this.dialogTitleResId = dialogTitleResId;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        @Override
        public AndroidTextInputButtonComponent build() {
            // Each call creates a new component from the builder's current values, so one builder
            // can produce several components.
            return new AndroidTextInputButtonComponent(this);
        }
    }

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    @Override
    public View getComponentView(Context context,
                                 PhysicalRemoteLayoutEngine layoutEngine, PhysicalRemoteContract.Presenter presenter) {
        // Builds a fresh view on each call: the presenter is attached first, then the layout
        // engine converts this component's logical rectangle into pixel placement.
        TextInputRemoteButton button = new TextInputRemoteButton(context);
        button.setPresenter(presenter);
        button.setLayoutComponent(this, layoutEngine.convertRect(this));
        return button;
    }

    public int getDialogInputTextResId() {
        return mDialogInputTextResId;
    }

    public int getDialogMessageResId() {
        return mDialogMessageResId;
    }

    public int getDialogTitleTextResId() {
        return mDialogTitleResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    /**
     * Returns the separator object itself, not a resource ID; the view asks it for the drawable
     * ID.
     */
    public ButtonSeparator getSeparator() {
        return mSeparator;
    }

    private AndroidTextInputButtonComponent(Builder builder) {
        // The component ID, receiver and logical rectangle go to the base class; only the Android
        // drawing and dialog values are kept here.
        super(builder.componentId, builder.receiver, builder.x, builder.y, builder.width, builder.height);
        mDialogTitleResId = builder.dialogTitleResId;
        mDialogMessageResId = builder.dialogMessageResId;
        mDialogInputTextResId = builder.dialogInputTextResId;
        mIconResId = builder.iconResId;
        mSeparator = builder.separator;
        mBackgroundResId = builder.backgroundResId;
    }
}

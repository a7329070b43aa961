/*
 * Describes a list-launching button on the Android physical remote. It holds resource ids for the
 * button's text, text color, icon and background, plus a separator, alongside the component id,
 * position and size given to the superclass. Instances come only from the nested Builder, which
 * starts from defaults and lets callers override each resource before build(). getComponentView
 * turns the component into a LaunchListUIButton view, which reads these ids back through the
 * getters when it is laid out.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.listui;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.LaunchListUIButtonComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;

/**
 * AndroidSpecificComponent Class LaunchListUIButton
 */
public class AndroidLaunchListUIButtonComponent extends LaunchListUIButtonComponent implements
        AndroidRemoteComponent {

    /**
     * A value of 0 means no text, and the button then leaves its label and text color untouched.
     */
    private final int mTextResId;
    private final int mTextColorResId;
    private final int mIconResId;
    private final int mBackgroundResId;
    private final ButtonSeparator mSeparator;

    public int getTextResId() {
        return mTextResId;
    }

    public int getTextColorResId() {
        return mTextColorResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * Delegates to the separator held by the component; the button skips the separator when this
     * returns 0.
     */
    public int getSeparatorResId() {
        return mSeparator.getResId();
    }

    @Override
    public View getComponentView(@NonNull Context context,
                                 @NonNull PhysicalRemoteLayoutEngine layoutEngine,
                                 @NonNull PhysicalRemoteContract.Presenter presenter) {
        LaunchListUIButton button = new LaunchListUIButton(context);
        button.setPresenter(presenter);
        // The layout engine converts this component's layout rectangle into a pixel position and
        // size, which the button applies to itself.
        button.setLayoutComponent(this, layoutEngine.convertRect(this));
        return button;
    }

    /**
     * Private, so the Builder is the only way to create an instance; the resource ids are copied
     * once, so later builder calls do not change a built component.
     */
    private AndroidLaunchListUIButtonComponent(Builder builder) {
        super(builder.componentId, builder.x, builder.y, builder.width, builder.height);
        mTextResId = builder.mTextResId;
        mTextColorResId = builder.mTextColorResId;
        mIconResId = builder.mIconResId;
        mSeparator = builder.separator;
        mBackgroundResId = builder.mBackgroundResId;
    }

    /**
     * Builder to set AndroidSpecific properties
     */
    public static class Builder extends RemoteButtonBuilder<AndroidLaunchListUIButtonComponent> {
        /**
         * Defaults: 0 for text and icon means neither is shown, the text is black, and the
         * background is resolved from a theme attribute each time a Builder is created.
         */
        private int mTextResId = 0;
        private int mTextColorResId = android.R.color.black;
        private int mIconResId = 0;
        private int mBackgroundResId = ResourceUtil.getResourceId(R.attr.bg_remote_btn_default);

        public Builder(@NonNull String identifier, int x, int y, int width, int height) {
            // The separator is fixed to RIGHT_BOTTOM here, and this builder offers no setter to
            // change it.
            super(x, y, width, height, ButtonSeparator.RIGHT_BOTTOM);
            setIdentifier(identifier);
        }

        @NonNull
        public Builder textResId(@StringRes int textResId) {
            mTextResId = textResId;
            return this;
        }

        @NonNull
        public Builder textColorResId(@ColorRes int resId) {
            mTextColorResId = resId;
            return this;
        }

        @NonNull
        public Builder iconResId(@DrawableRes int iconResId) {
            mIconResId = iconResId;
            return this;
        }

        @NonNull
        public Builder backgroundResId(@DrawableRes int backgroundResId) {
            mBackgroundResId = backgroundResId;
            return this;
        }

        @Override
        @NonNull
        public AndroidLaunchListUIButtonComponent build() {
            return new AndroidLaunchListUIButtonComponent(this);
        }
    }
}

package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.voicebutton;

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
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.VoiceButtonComponent;

/**
 * The voice button of the physical remote UI.
 */
public class AndroidVoiceButtonComponent extends VoiceButtonComponent implements AndroidRemoteComponent {

    private final int backgroundResId;
    private final int iconResId;
    private final ButtonSeparator separator;

    public int getBackgroundResId() {
        return backgroundResId;
    }

    /**
     * Each call builds a new VoiceRemoteButton. Its position and size come from the engine's
     * conversion of this component's coordinates, so the engine must already know the screen
     * layout.
     */
    @Override
    public View getComponentView(Context context, PhysicalRemoteLayoutEngine engine, PhysicalRemoteContract.Presenter presenter) {
        VoiceRemoteButton view = new VoiceRemoteButton(context);
        view.setPresenter(presenter);
        view.setLayoutComponent(this, engine.convertRect(this));
        return view;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * The separator is fixed by the builder. This builder's constructor always passes RIGHT_BOTTOM
     * and offers no setter to change it.
     */
    public int getSeparatorResId() {
        return separator.getResId();
    }

    /**
     * Private, so instances come only from Builder.build(). Values are copied at build time, so
     * later builder calls leave built components unchanged.
     */
    private AndroidVoiceButtonComponent(Builder builder) {
        super(builder.componentId, builder.receiver, builder.x, builder.y, builder.width, builder.height);
        this.backgroundResId = builder.backgroundResId;
        this.iconResId = builder.iconResId;
        this.separator = builder.separator;
    }

    /**
     * The builder for {@link AndroidVoiceButtonComponent}
     */
    public static class Builder extends RemoteButtonBuilder<AndroidVoiceButtonComponent> {

        private Device receiver;
        /**
         * These defaults are resolved from theme attributes when the builder is created.
         * setBackgroundResId and setIconResId replace them.
         */
        private int backgroundResId = ResourceUtil.getResourceId(R.attr.bg_remote_btn_default);
        private int iconResId = ResourceUtil.getResourceId(R.attr.ic_remote_btn_mic);

        /**
         * Creates a builder for an AndroidVoiceButtonComponent.
         * @param receiver the receiver device
         * @param x start x coordinate
         * @param y start y coordinate
         * @param width view width
         * @param height view height
         */
        public Builder(Device receiver, int x, int y, int width, int height) {
            // Voice buttons always start with the RIGHT_BOTTOM separator.
            super(x, y, width, height, ButtonSeparator.RIGHT_BOTTOM);
            this.receiver = receiver;
        }

        /**
         * Set background resource id
         * @param backgroundResId the background resource id of the AndroidVoiceButtonComponent
         */
        public Builder setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        /**
         * Set icon resource id
         * @param iconResId the resource id of the AndroidVoiceButtonComponent icon
         */
        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        @Override
        public AndroidVoiceButtonComponent build() {
            return new AndroidVoiceButtonComponent(this);
        }
    }

}

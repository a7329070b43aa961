/*
 * Describes one icon-only button of the on-screen physical remote and turns it into an Android
 * view. The nested Builder gathers the target device and command string, a position and size, an
 * icon resource and optionally a background. build() passes the builder to the private
 * constructor, which copies those values into final fields. getComponentView then creates an
 * IconButton and gives it the presenter and the pixel rectangle the layout engine computes for
 * this component. The button reads the resource ids back through the getters.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.iconbutton;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.IconButtonComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

public class AndroidIconButtonComponent extends IconButtonComponent implements AndroidRemoteComponent {
    private final int mIconResId;
    private final int mBackgroundResId;
    private final ButtonSeparator mSeparator;

    /**
     * The view is only usable once both calls have run: until it has a presenter, IconButton
     * forwards no events, and until it has a layout component it has no command, id, size or
     * drawables.
     */
    @Override
    public View getComponentView(Context context, PhysicalRemoteLayoutEngine layoutEngine,
            PhysicalRemoteContract.Presenter presenter) {
        IconButton remoteButton = new IconButton(context);
        remoteButton.setPresenter(presenter);
        remoteButton.setLayoutComponent(this, layoutEngine.convertRect(this));
        return remoteButton;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * A result of 0 makes IconButton leave the icon's background unchanged.
     */
    public int getSeparatorResId() {
        return mSeparator.getResId();
    }

    private AndroidIconButtonComponent(Builder builder) {
        super(builder.componentId, builder.mCommand, builder.x, builder.y, builder.width, builder.height);
        mIconResId = builder.mIconResId;
        mSeparator = builder.separator;
        mBackgroundResId = builder.backgroundResId;
    }

    public static class Builder extends RemoteButtonBuilder<AndroidIconButtonComponent> {
        private final Device mReceiver;
        private final RemoteCommand mCommand;
        private final int mIconResId;
        /**
         * Resolved from a theme attribute once, when the builder is created, and replaced only if
         * backgroundResId() is called.
         */
        private int backgroundResId = ResourceUtil.getResourceId(R.attr.bg_remote_btn_default);

        public Builder(final Device receiver, final String command, final int x, final int y, final int width,
                final int height, final int iconResId) {
            // Icon buttons pass RIGHT_BOTTOM as their separator to the shared builder.
            super(x, y, width, height, ButtonSeparator.RIGHT_BOTTOM);
            mReceiver = receiver;
            // The command string is bound to the receiver here, so the component carries a ready
            // RemoteCommand rather than the raw string.
            mCommand = new RemoteCommand(receiver, command);
            mIconResId = iconResId;
        }

        public Builder backgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        @Override
        public AndroidIconButtonComponent build() {
            return new AndroidIconButtonComponent(this);
        }
    }
}

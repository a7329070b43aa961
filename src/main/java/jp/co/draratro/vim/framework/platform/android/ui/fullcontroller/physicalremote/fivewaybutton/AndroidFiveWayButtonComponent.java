/*
 * Describes a five-way button (up, down, left, right and decision) for the Android physical
 * remote. The Builder wraps five command strings into RemoteCommand objects bound to one Device
 * and picks a default background and a bottom separator. build() hands the Builder to the private
 * constructor, which passes the commands and y to the platform-independent superclass and keeps
 * the separator and background. getComponentView creates a FiveWayRemoteButton and gives it the
 * presenter and this component's converted rectangle, and the view reads the commands, background
 * and separator back from this component.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.fivewaybutton;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.FiveWayButtonComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * This class has the information which is specific to Android platform like GUI layout information.
 */
public class AndroidFiveWayButtonComponent extends FiveWayButtonComponent implements AndroidRemoteComponent {

    /**
     * Separator taken from the builder; the view applies its resource id only when that id is
     * positive.
     */
    private final ButtonSeparator mSeparator;

    /**
     * Background drawable id that the view applies to every cell of the pad.
     */
    private final int mBackgroundResId;

    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * Builds a new view on each call. The presenter is set before the layout, and
     * engine.convertRect(this) turns this component's position into the pixel rectangle used for
     * placement and size.
     */
    @Override
    public View getComponentView(Context context, PhysicalRemoteLayoutEngine engine, PhysicalRemoteContract.Presenter listener) {
        FiveWayRemoteButton button = new FiveWayRemoteButton(context);
        button.setPresenter(listener);
        button.setLayoutComponent(this, engine.convertRect(this));
        return button;
    }

    public int getSeparatorResourceId() {
        return mSeparator.getResId();
    }

    /**
     * Reachable only through Builder.build(); componentId, y and separator are fields inherited
     * from RemoteButtonBuilder.
     */
    private AndroidFiveWayButtonComponent(Builder builder) {
        super(builder.componentId, builder.commandUp, builder.commandDown,
                builder.commandLeft, builder.commandRight, builder.commandDecision,
                builder.y);
        mSeparator = builder.separator;
        mBackgroundResId = builder.backgroundResId;
    }

    /**
     * Builder class to build {@link AndroidFiveWayButtonComponent}
     */
    public static class Builder extends RemoteButtonBuilder<AndroidFiveWayButtonComponent> {
        /**
         * Resolved from the theme attribute through ResourceUtil when each Builder is created.
         */
        private int backgroundResId = ResourceUtil.getResourceId(R.attr.bg_remote_btn_default);
        private final RemoteCommand commandUp;
        private final RemoteCommand commandDown;
        private final RemoteCommand commandLeft;
        private final RemoteCommand commandRight;
        private final RemoteCommand commandDecision;

        public Builder(Device device, String commandUp, String commandDown,
                       String commandLeft, String commandRight,
                       String commandDecision, int y) {
            // Only y varies per caller; the other layout arguments are fixed here and the
            // separator is always BOTTOM.
            super(0, y, 12, 6, ButtonSeparator.BOTTOM);
            // All five command strings are paired with the same device.
            this.commandUp = new RemoteCommand(device, commandUp);
            this.commandDown = new RemoteCommand(device, commandDown);
            this.commandLeft = new RemoteCommand(device, commandLeft);
            this.commandRight = new RemoteCommand(device, commandRight);
            this.commandDecision = new RemoteCommand(device, commandDecision);
        }

        @Override
        public AndroidFiveWayButtonComponent build() {
            return new AndroidFiveWayButtonComponent(this);
        }
    }
}

package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.dualbutton;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonTextSize;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.DualButtonComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;

/**
 * This class represents logical component that
 * represent up and down button.
 *
 */
public class AndroidDualButtonComponent extends DualButtonComponent
        implements AndroidRemoteComponent {

    /**
     * Resource id of image for top half button.
     */
    private final int topIconResId;

    /**
     * Resource id of image for bottom half button.
     */
    private final int bottomIconResId;

    /**
     * Separator of this button.
     */
    private final ButtonSeparator separator;

    /**
     * Text resource id.
     * if 0, nothing is displayed.
     */
    private final int textResId;

    /**
     * Text color resource id.
     */
    private final int textColorResId;

    /**
     * Size of a text.
     */
    private final ButtonTextSize textSize;

    /**
     * Resource id for background
     */
    private final int backgroundResId;

    /**
     * Constructor.
     * @param builder Builder instance.
     */
    private AndroidDualButtonComponent(Builder builder) {
        // Both half commands share a single component id, which the view passes to the presenter
        // with either command.
        super(builder.componentId,
                builder.topCommand,
                builder.bottomCommand,
                builder.x,
                builder.y,
                builder.width,
                builder.height);
        this.textResId = builder.textResId;
        this.textColorResId = builder.textColorResId;
        this.backgroundResId = builder.backgroundResId;
        this.topIconResId = builder.topIconResId;
        this.bottomIconResId = builder.bottomIconResId;
        this.separator = builder.separator;
        this.textSize = builder.textSize;
    }

    /**
     * The view applies this background to both the top and the bottom half.
     */
    public int getBackgroundResId() {
        return this.backgroundResId;
    }

    /**
     * Get resource id of image for bottom half button.
     * @return resource id
     */
    public int getBottomIconResId() {
        return this.bottomIconResId;
    }

    @Override
    public View getComponentView(final Context context,
                                 final PhysicalRemoteLayoutEngine layoutEngine,
                                 PhysicalRemoteContract.Presenter presenter) {
        DualRemoteButton dualButton = new DualRemoteButton(context);

        // The presenter is set before layout so that input arriving after layout finds a
        // presenter.
        dualButton.setPresenter(presenter);
        dualButton.setLayoutComponent(this,
                layoutEngine.convertRect(this));
        return dualButton;
    }

    /**
     * Get resource id of separator.
     * @return resource id
     */
    public int getSeparatorResId() {
        return separator.getResId();
    }

    /**
     * Get color resource id.
     * @return resource id
     */
    public int getTextColorResId() {
        return textColorResId;
    }

    /**
     * Get text resource id.
     * @return resource id
     */
    public int getTextResId() {
        return textResId;
    }

    /**
     * Get text size resource id.
     * @return resource id
     */
    public int getTextSize() {
        // This returns a dimension resource id, not a size. The view resolves it with
        // getDimension, and only when a label is set.
        return this.textSize.getResId();
    }

    /**
     * Get resource id of image for top half button.
     * @return resource id
     */
    public int getTopIconResId() {
        return this.topIconResId;
    }

    /**
     * Builder class for
     * {@link  AndroidDualButtonComponent}.
     */
    public static class Builder extends RemoteButtonBuilder<AndroidDualButtonComponent> {

        /**
         * Remote command for top half button.
         */
        private final RemoteCommand topCommand;

        /**
         * Remote command for bottom half button.
         */
        private final RemoteCommand bottomCommand;

        /**
         * Resource Id of image for top half button.
         */
        private int topIconResId = ResourceUtil.getResourceId(
                R.attr.ic_remote_btn_plus);

        /**
         * Resource id of image for bottom half button.
         */
        private int bottomIconResId = ResourceUtil.getResourceId(
                R.attr.ic_remote_btn_minus);

        /**
         * Text resource id.
         * if 0, nothing is displayed.
         */
        private final int textResId;

        /**
         * String color resource id.
         */
        private int textColorResId = ResourceUtil.getResourceId(
                R.attr.ui_common_color_C2);

        /**
         * Size of a text.
         */
        private ButtonTextSize textSize = ButtonTextSize.TYPE_4S;

        /**
         * Resource id of default background image of remote button.
         */
        private int backgroundResId = ResourceUtil.getResourceId(
                R.attr.bg_remote_btn_default);

        /**
         * Constructor.
         * @param device Device to which this command will be send.
         * @param topActionId action id for up command.
         * @param bottomActionId action id for down command.
         * @param label label text resource id.
         * @param unitX unit x on grid layout.
         * @param unitY unit y on grid layout.
         */
        public Builder(Device device, String topActionId,
                       String bottomActionId, int unitX, int unitY, int label) {
            // By default the button is 4 by 4 grid units with a RIGHT_BOTTOM separator. setWidth
            // and setHeight override the size.
            super(unitX, unitY, 4, 4, ButtonSeparator.RIGHT_BOTTOM);
            // Both commands target the same device and differ only in action id.
            topCommand = new RemoteCommand(device, topActionId);
            bottomCommand = new RemoteCommand(device, bottomActionId);
            // A label of 0 shows no text. Text color and text size are then never applied.
            textResId = label;
        }

        /**
         * Set resource id of image for bottom half button.
         * Default is -, that is minus character.
         * @param iconResId resource id
         * @return This class's object itself for method chaining.
         */
        public Builder setBottomIconResId(int iconResId) {
            // Passing 0 keeps the image defined in the dual_button layout, because the view skips
            // zero ids.
            this.bottomIconResId = iconResId;
            return this;
        }

        /**
         * Sets height of this view on unit of logical grid.
         * Default is 4.
         * @param heightUnit height on unit of logical grid.
         * @return This class's object itself for method chaining.
         */
        public Builder setHeight(int heightUnit) {
            // This writes the inherited field directly and replaces the 4 that the constructor
            // passed.
            this.height = heightUnit;
            return this;
        }

        /**
         * Set color of text
         * @param colorResId resource id
         * @return This class's object itself for method chaining.
         */
        public Builder setTextColorResId(int colorResId) {
            this.textColorResId = colorResId;
            return this;
        }

        /**
         * Set a size of button text.
         * Default is {@link ButtonTextSize#TYPE_4S}
         * @param textSize text size.
         * @return This class's object itself for method chaining.
         */
        public Builder setTextSize(ButtonTextSize textSize) {
            // A null size fails only when a label is set, since getTextSize is read only in that
            // case.
            this.textSize = textSize;
            return this;
        }

        /**
         * Set resource id of image for top half button.
         * Default is +, that is plus character.
         * @param iconResId resource id
         * @return This class's object itself for method chaining.
         */
        public Builder setTopIconResId(int iconResId) {
            // Passing 0 keeps the image from the layout, the same as for the bottom icon.
            this.topIconResId = iconResId;
            return this;
        }

        /**
         * Sets width of this view on unit of logical grid.
         * Default is 4.
         * @param widthUnit width on unit of logical grid.
         * @return This class's object itself for method chaining.
         */
        public Builder setWidth(int widthUnit) {
            this.width = widthUnit;
            return this;
        }

        @Override
        public AndroidDualButtonComponent build() {
            return new AndroidDualButtonComponent(this);
        }
    }
}

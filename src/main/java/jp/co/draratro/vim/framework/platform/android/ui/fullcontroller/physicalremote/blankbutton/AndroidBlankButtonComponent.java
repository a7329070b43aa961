package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.blankbutton;

import android.content.Context;
import android.view.View;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.AndroidRemoteComponent;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.ButtonSeparator;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButtonBuilder;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.BlankButtonComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteLayoutEngine;

/**
 * This class represents logical component that
 * represent place holder for buttons.
 *
 */
public class AndroidBlankButtonComponent extends BlankButtonComponent
        implements AndroidRemoteComponent {

    /**
     * Separator of this button.
     */
    private final ButtonSeparator separator;

    /**
     * Resource id for background
     */
    private final int backgroundResId;

    /**
     * Constructor.
     * @param builder Builder instance.
     */
    private AndroidBlankButtonComponent(Builder builder) {
        // Position and size are passed on exactly as the builder holds them, in the grid units
        // given to the Builder constructor.
        super(builder.componentId,
                builder.x,
                builder.y,
                builder.width,
                builder.height);
        this.backgroundResId = builder.backgroundResId;
        this.separator = builder.separator;
    }

    public int getBackgroundResId() {
        return this.backgroundResId;
    }

    @Override
    public View getComponentView(final Context context,
                                 final PhysicalRemoteLayoutEngine layoutEngine,
                                 PhysicalRemoteContract.Presenter presenter) {
        // Each call creates a new view. Nothing is cached, so two calls give two separate views
        // for the same component.
        BlankRemoteButton blankButton = new BlankRemoteButton(context);

        blankButton.setPresenter(presenter);
        // The layout engine converts this component's grid rectangle into the pixel position and
        // size that the view applies.
        blankButton.setLayoutComponent(this,
                layoutEngine.convertRect(this));
        return blankButton;
    }

    public int getSeparatorResId() {
        return separator.getResId();
    }

    /**
     * Builder class for
     * {@link AndroidBlankButtonComponent}.
     */
    public static class Builder extends
            RemoteButtonBuilder<AndroidBlankButtonComponent> {

        /**
         * Resource id of default background image of remote button.
         */
        private int backgroundResId = ResourceUtil.getResourceId(
                R.attr.bg_remote_btn_default);

        /**
         * Constructor.
         * @param unitX unit x on grid layout.
         * @param unitY unit y on grid layout.
         * @param widthUnit width of grid.
         * @param heightUnit height of grid.
         */
        public Builder(int unitX, int unitY, int widthUnit, int heightUnit) {
            // Blank buttons always use the RIGHT_BOTTOM separator. Width and height come from the
            // caller, unlike the dual button, which starts at 4 by 4.
            super(unitX, unitY, widthUnit, heightUnit, ButtonSeparator.RIGHT_BOTTOM);
        }

        @Override
        public AndroidBlankButtonComponent build() {
            // The component copies the builder's values when it is built, so later changes to the
            // builder do not affect components already built.
            return new AndroidBlankButtonComponent(this);
        }
    }
}

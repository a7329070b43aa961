/*
 * Placeholder view for an empty slot on the remote grid. It inflates a layout with one image view,
 * and setLayoutComponent places and sizes it from pixel values the layout engine has already
 * converted, then applies the separator and background.
 * AndroidBlankButtonComponent.getComponentView creates it, passes the presenter, then calls
 * setLayoutComponent.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.blankbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * This class represents a simple button image view.
 */
public class BlankRemoteButton extends RelativeLayout
        implements RemoteButton<AndroidBlankButtonComponent,
                                PhysicalRemoteContract.Presenter> {

    /**
     * Icon of this button.
     */
    private ImageView mButtonIcon;

    /**
     * Constructor.
     * @param context Context.
     */
    public BlankRemoteButton(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     * @param context Context.
     * @param attrs Attributes.
     */
    public BlankRemoteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     * @param context Context.
     * @param attrs Attributes.
     * @param defStyle Default style.
     */
    public BlankRemoteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super so that the inflated children attach to this layout; mButtonIcon is
        // assigned only here.
        initialize(context);
    }

    /**
     * Initialize this button.
     * @param context Context.
     */
    private void initialize(Context context) {
        // With this view as root, the layout's views become its children, which findViewById then
        // searches.
        View.inflate(context, R.layout.blank_button, this);
        mButtonIcon = (ImageView) findViewById(R.id.buttonIcon);
    }

    @Override
    public void setLayoutComponent(AndroidBlankButtonComponent component,
            ScreenLayoutInformation information) {

        setX(information.getStartPixelX());
        setY(information.getStartPixelY());

        // Before the view is added to a parent, getLayoutParams returns null, so new params are
        // made; width and height are overwritten just below.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.width = information.getWidthPixels();
        params.height = information.getHeightPixels();
        setLayoutParams(params);

        int separatorResId = component.getSeparatorResId();
        // A zero id is skipped, so the icon keeps whatever background the inflated layout gave it.
        if (separatorResId != 0) {
            mButtonIcon.setBackgroundResource(separatorResId);
        }

        // Applied with no zero check, unlike the separator.
        setBackgroundResource(component.getBackgroundResId());

    }

    /**
     * The presenter is not stored and no listeners are set, so this view sends no commands.
     */
    @Override
    public void setPresenter(PhysicalRemoteContract.Presenter presenter) {
        // Do nothing. This is just blank button.
    }

}

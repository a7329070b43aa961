/*
 * Android view for a button that asks the presenter to open a text input UI. setLayoutComponent
 * copies the receiver, identifier, pixel placement, icon, separator, background and resolved
 * dialog strings from an AndroidTextInputButtonComponent; a click then passes the stored values to
 * the presenter's openTextInputUI.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textinputbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * Remote button widget.
 */
public class TextInputRemoteButton extends RelativeLayout implements View.OnClickListener {
    /**
     * Dialog strings are resolved once in setLayoutComponent; each stays null when its resource ID
     * is zero.
     */
    private String mTitle;
    private String mMessage;
    private String mInputText;
    private String mIdentifier;
    private PhysicalRemoteContract.Presenter mPresenter;
    private ImageView mButtonIcon;
    private Device mReceiver;

    /**
     * Create instance.
     *
     * @param context Context.
     */
    public TextInputRemoteButton(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Create instance.
     *
     * @param context Context.
     * @param attrs   Property attributes.
     */
    public TextInputRemoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Create instance.
     *
     * @param context  Context.
     * @param attrs    Property attributes.
     * @param defStyle Default style.
     */
    public TextInputRemoteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        inflate(context, R.layout.text_input_button, this);
        mButtonIcon = findViewById(R.id.buttonIcon);

        // Only clicks are handled; touches and long clicks are not forwarded.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Needs setPresenter to have run first, since the presenter is called without a null
        // check.
        mPresenter.openTextInputUI(mTitle, mMessage, mInputText, mReceiver, mIdentifier);
    }

    public void setLayoutComponent(AndroidTextInputButtonComponent component, ScreenLayoutInformation layoutInfo) {
        mReceiver = component.getReceiver();
        mIdentifier = component.identifier();
        this.setX(layoutInfo.getStartPixelX());
        this.setY(layoutInfo.getStartPixelY());

        // Keeps any params already on the view and only replaces width and height with the
        // converted pixel size.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = layoutInfo.getWidthPixels();
        params.height = layoutInfo.getHeightPixels();
        setLayoutParams(params);

        int iconResId = component.getIconResId();
        // Zero icon or separator IDs keep whatever the inflated layout already shows.
        if (iconResId != 0) {
            mButtonIcon.setImageResource(iconResId);
        }

        // The separator drawable becomes the icon view's background, drawn beneath the icon image
        // set just above.
        int separatorResId = component.getSeparator().getResId();
        if (separatorResId != 0) {
            mButtonIcon.setBackgroundResource(separatorResId);
        }

        // The background is always applied; an ID of zero removes it.
        this.setBackgroundResource(component.getBackgroundResId());

        int dialogTitleResId = component.getDialogTitleTextResId();
        if (dialogTitleResId != 0) {
            // Strings are resolved with the view's context, so they follow that context's locale
            // and configuration at layout time.
            mTitle = this.getContext().getResources().getString(dialogTitleResId);
        }
        int dialogMessageResId = component.getDialogMessageResId();
        if (dialogMessageResId != 0) {
            mMessage = this.getContext().getResources().getString(dialogMessageResId);
        }
        int dialogInputTextResId = component.getDialogInputTextResId();
        if (dialogInputTextResId != 0) {
            mInputText = this.getContext().getResources().getString(dialogInputTextResId);
        }
    }

    public void setPresenter(PhysicalRemoteContract.Presenter presenter) {
        mPresenter = presenter;
    }
}

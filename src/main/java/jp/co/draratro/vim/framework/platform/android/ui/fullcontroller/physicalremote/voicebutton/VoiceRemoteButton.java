/*
 * Shows the voice button of the physical remote as a RelativeLayout that inflates its own layout
 * and listens for its own clicks. setLayoutComponent copies the receiver and identifier out of an
 * AndroidVoiceButtonComponent, then places and sizes the view in pixels and applies its icon,
 * separator and background. onClick hands the stored receiver and identifier to the presenter's
 * openVoiceToTextUI. The presenter must be set before the first click, as
 * AndroidVoiceButtonComponent.getComponentView does by calling setPresenter and then
 * setLayoutComponent right after construction.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.voicebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.draratro.vim.framework.core.device.Device;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

public class VoiceRemoteButton extends RelativeLayout
        implements RemoteButton<AndroidVoiceButtonComponent, PhysicalRemoteContract.Presenter>,
        View.OnClickListener {

    // Layout
    private ImageView mButtonIcon;
    // Component identifier
    private String mIdentifier;

    // Listener
    private PhysicalRemoteContract.Presenter mPresenter;

    // Component information
    private Device mReceiver;

    public VoiceRemoteButton(Context context) {
        this(context, null);
    }

    public VoiceRemoteButton(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public VoiceRemoteButton(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);

        initialize(context);
    }

    private void initialize(Context context) {
        // Inflating with this as root attaches the layout's views to this button, so the
        // findViewById below can find the icon.
        inflate(context, R.layout.voice_button, this);

        this.mButtonIcon = (ImageView) findViewById(R.id.buttonIcon);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mPresenter.openVoiceToTextUI(mReceiver, mIdentifier);
    }

    @Override
    public void setLayoutComponent(AndroidVoiceButtonComponent component, ScreenLayoutInformation layout) {
        mReceiver = component.getReceiver();
        mIdentifier = component.identifier();

        // The start pixels from the layout engine place the button at an absolute position inside
        // its parent.
        setX(layout.getStartPixelX());
        setY(layout.getStartPixelY());

        // Existing params are reused when the view already has them; otherwise the WRAP_CONTENT
        // pair is only a placeholder, since width and height are overwritten right below.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = layout.getWidthPixels();
        params.height = layout.getHeightPixels();
        setLayoutParams(params);

        int iconResId = component.getIconResId();
        // A resource id of 0 means none was given, so the icon from the inflated layout is kept.
        if (iconResId != 0) {
            this.mButtonIcon.setImageResource(iconResId);
        }

        int separatorResId = component.getSeparatorResId();
        if (separatorResId != 0) {
            // The separator is drawn as the icon's background, not the button's.
            this.mButtonIcon.setBackgroundResource(separatorResId);
        }

        // The background is applied without a zero check; the component builder defaults it to the
        // remote's default button background.
        setBackgroundResource(component.getBackgroundResId());
    }

    @Override
    public void setPresenter(PhysicalRemoteContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}

/*
 * Renders a launch-list button as a RelativeLayout holding an icon and a label inflated from a
 * layout resource, and asks the presenter to open the list UI for its identifier when tapped. The
 * creating component first calls setPresenter, then setLayoutComponent. setLayoutComponent stores
 * the identifier, positions and sizes the view in pixels, and applies whichever text, icon,
 * separator and background resources are set.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.listui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * LaunchListUIButtonComponent Class LaunchListUIButton
 */
public class LaunchListUIButton extends RelativeLayout implements
        RemoteButton<AndroidLaunchListUIButtonComponent, PhysicalRemoteContract.Presenter>,
        View.OnClickListener {

    private PhysicalRemoteContract.Presenter presenter;
    private String identifier;
    private TextView buttonText;
    private ImageView buttonIcon;

    public LaunchListUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context);
    }

    public LaunchListUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    public LaunchListUIButton(Context context) {
        super(context);

        initialize(context);
    }

    /**
     * All three constructors end here, so the child views and the click listener exist before
     * setLayoutComponent can touch them.
     */
    private void initialize(@NonNull Context context) {
        inflate(context, R.layout.list_button, this);
        buttonIcon = findViewById(R.id.buttonIcon);
        buttonText = findViewById(R.id.buttonText);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setLayoutComponent has supplied an identifier.
        if (identifier == null) {
            return;
        }

        presenter.openListUI(identifier);
    }

    @Override
    public void setLayoutComponent(AndroidLaunchListUIButtonComponent component,
                                   ScreenLayoutInformation convertedRect) {
        identifier = component.identifier();

        setX(convertedRect.getStartPixelX());
        setY(convertedRect.getStartPixelY());

        // Reuses existing params when a parent has already assigned them, so only width and height
        // change; otherwise plain WRAP_CONTENT params are created and then overwritten with the
        // pixel size.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = convertedRect.getWidthPixels();
        params.height = convertedRect.getHeightPixels();
        setLayoutParams(params);

        int textResId = component.getTextResId();
        // Resource id 0 means unset, so the label keeps whatever the layout gave it; the color is
        // applied only together with the text.
        if (textResId != 0) {
            buttonText.setText(textResId);
            buttonText.setTextColor(getResources().getColor(component.getTextColorResId()));
        }

        int iconResId = component.getIconResId();
        if (iconResId != 0) {
            buttonIcon.setImageResource(iconResId);
        }

        int sepResId = component.getSeparatorResId();
        // The separator is drawn as the icon view's background, behind the icon image.
        if (sepResId != 0) {
            buttonIcon.setBackgroundResource(sepResId);
        }

        setBackgroundResource(component.getBackgroundResId());
    }

    @Override
    public void setPresenter(PhysicalRemoteContract.Presenter presenter) {
        this.presenter = presenter;
    }
}

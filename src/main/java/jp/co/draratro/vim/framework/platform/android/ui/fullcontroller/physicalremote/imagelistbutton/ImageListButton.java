/*
 * Shows a list-row remote button with text and an optional icon, and forwards the user's gestures
 * to the physical-remote presenter. After inflating its layout, the view listens to its own click,
 * long-click and touch events. setLayoutComponent takes the command, identifier, pixel rectangle
 * and resource ids from an AndroidImageListButtonComponent, and setPresenter supplies the event
 * receiver. Events call the presenter directly without a type or null check, so setPresenter must
 * get a non-null presenter before the view can be touched, or the first event throws a
 * NullPointerException.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.imagelistbutton;

import androidx.core.content.ContextCompat;

import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

public class ImageListButton extends RelativeLayout
        implements View.OnClickListener, RemoteButton<AndroidImageListButtonComponent, PhysicalRemoteContract.Presenter>,
        View.OnLongClickListener, View.OnTouchListener {
    /**
     * The outer root holds the background and the press foreground, while the inner base holds the
     * separator.
     */
    private FrameLayout mImageListButtonRoot;
    private LinearLayout mImageListButtonBase;
    private ImageView mButtonIcon;
    private TextView mButtonText;
    private RemoteCommand mCommand;
    private String mIdentifier;
    private PhysicalRemoteContract.Presenter mPresenter;

    public ImageListButton(Context context) {
        this(context, null);
    }

    public ImageListButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ImageListButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        View.inflate(context, R.layout.image_list_button, this);
        mImageListButtonRoot = (FrameLayout) findViewById(R.id.image_list_button_root);
        mImageListButtonBase = (LinearLayout) findViewById(R.id.image_list_button_base);
        mButtonIcon = (ImageView) findViewById(R.id.buttonIcon);
        mButtonText = (TextView) findViewById(R.id.buttonText);
        setOnClickListener(this);
        setOnLongClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(mCommand, mIdentifier);
    }

    @Override
    public boolean onLongClick(View view) {
        mPresenter.onLongClick(mCommand, mIdentifier);
        // Returning false leaves the long press unconsumed, so lifting the finger afterwards also
        // reports onClick, unlike IconButton.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_CANCEL is handled like ACTION_UP, so a cancelled gesture still reports key up.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPresenter.onKeyDown(mCommand, mIdentifier);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPresenter.onKeyUp(mCommand, mIdentifier);
                break;
            default:
                break;
        }
        // Returning false lets the view go on with its own click and long-click detection after
        // the key events are sent.
        return false;
    }

    @Override
    public void setLayoutComponent(AndroidImageListButtonComponent component, ScreenLayoutInformation infor) {
        mCommand = component.getCommand();
        mIdentifier = component.identifier();
        setX(infor.getStartPixelX());
        setY(infor.getStartPixelY());
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view that has not been added to a parent has no params yet, so WRAP_CONTENT params are
        // created only to carry the pixel size set next.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = infor.getWidthPixels();
        params.height = infor.getHeightPixels();
        setLayoutParams(params);
        // set text
        int textResId = component.getTextResId();
        // Colour and size are applied only together with text, so a text id of 0 keeps the
        // inflated text, colour and size.
        if (textResId != 0) {
            mButtonText.setText(textResId);
            int textColor = ResourceUtil.getColor(getContext(), component.getTextColorResId());
            mButtonText.setTextColor(textColor);
            // getDimension already returns pixels scaled for the display, so the unit is PX to
            // avoid scaling twice; for example, a 12dp dimension at density 2.0 returns 24, which
            // is applied as 24 pixels.
            float textSize = getResources().getDimension(component.getTextSize());
            mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // set icon id
        int iconId = component.getIconResId();
        if (iconId != 0) {
            mButtonIcon.setImageResource(iconId);
        } else {
            // The icon is set to GONE rather than left empty, so it takes no space and the text
            // lays out alone.
            mButtonIcon.setVisibility(GONE);
        }
        // set separator
        int separatorId = component.getSeparatorResId();
        if (separatorId != 0) {
            // The separator goes on the inner base layout, while the background and press
            // foreground go on the outer root.
            mImageListButtonBase.setBackgroundResource(separatorId);
        }
        // set background
        mImageListButtonRoot.setBackgroundResource(component.getBackgroundResId());
        // set foreground (press)
        int pressResId = component.getForegroundResId();
        if (pressResId != 0) {
            // The press drawable is set as the root's foreground, so it is drawn over the icon and
            // text.
            mImageListButtonRoot.setForeground(ContextCompat.getDrawable(getContext(), pressResId));
        }
    }

    @Override
    public void setPresenter(PhysicalRemoteContract.Presenter presenter) {
        mPresenter = presenter;
    }
}

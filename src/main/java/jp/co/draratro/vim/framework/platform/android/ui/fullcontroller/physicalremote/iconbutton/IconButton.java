/*
 * Shows one icon remote button and turns the user's touches into presenter calls. The view
 * inflates its layout into itself and listens to its own click, long-click and touch events.
 * setLayoutComponent copies the command and component id from an AndroidIconButtonComponent and
 * applies its pixel position, size and drawables, while setPresenter supplies the receiver of the
 * events. Each event is forwarded with that command and id, and only when the presenter is a
 * SendButtonCommandPresenter, so with no presenter or a presenter of another type the button
 * reacts to nothing.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.iconbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.SendButtonCommandPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

public class IconButton extends RelativeLayout
        implements View.OnClickListener, RemoteButton<AndroidIconButtonComponent, BasePresenter>,
        View.OnLongClickListener, View.OnTouchListener {
    /**
     * The button icon.
     */
    private ImageView mButtonIcon;
    /**
     * The command.
     */
    private RemoteCommand mCommand;
    /**
     * The device remote control component id.
     */
    private String mComponentId;

    /**
     * The presenter.
     */
    private BasePresenter mPresenter;

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public IconButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // The layout is attached to this view itself, so the icon lookup on the next line finds it
        // among this view's children.
        View.inflate(context, R.layout.icon_button, this);
        mButtonIcon = (ImageView) findViewById(R.id.buttonIcon);
        setOnClickListener(this);
        setOnLongClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null presenter also fails the instanceof test, so clicks that arrive before
        // setPresenter are dropped instead of throwing.
        if (mPresenter instanceof SendButtonCommandPresenter) {
            ((SendButtonCommandPresenter) mPresenter).onClick(mCommand, mComponentId);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (mPresenter instanceof SendButtonCommandPresenter) {
            ((SendButtonCommandPresenter) mPresenter).onLongClick(mCommand, mComponentId);
        }
        // Returning true consumes the long press, so no click is reported when the finger lifts.
        return true;
    }

    /**
     * The touch listener sees each event before the view's own handling, and returning false lets
     * that handling go on, so a short tap reports key down, then key up, then click.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN sends key down; ACTION_UP and ACTION_CANCEL send key up.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mPresenter instanceof SendButtonCommandPresenter) {
                    ((SendButtonCommandPresenter) mPresenter).onKeyDown(mCommand, mComponentId);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPresenter instanceof SendButtonCommandPresenter) {
                    ((SendButtonCommandPresenter) mPresenter).onKeyUp(mCommand, mComponentId);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setLayoutComponent(AndroidIconButtonComponent androidIconButtonComponent, ScreenLayoutInformation infor) {
        mCommand = androidIconButtonComponent.getCommand();
        mComponentId = androidIconButtonComponent.identifier();
        // Position is applied as pixel coordinates on the view itself, so only width and height go
        // into the layout params below.
        setX(infor.getStartPixelX());
        setY(infor.getStartPixelY());
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view that has not been added to a parent has no params yet, so WRAP_CONTENT params are
        // created just to carry the pixel size that is set next.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = infor.getWidthPixels();
        params.height = infor.getHeightPixels();
        setLayoutParams(params);
        // set icon id
        int iconId = androidIconButtonComponent.getIconResId();
        // An id of 0 keeps whatever image the inflated layout already shows.
        if (iconId != 0) {
            mButtonIcon.setImageResource(iconId);
        }
        // set separator
        int separatorId = androidIconButtonComponent.getSeparatorResId();
        // The separator drawable is set as the icon view's background, behind the image, not
        // behind the whole button.
        if (separatorId != 0) {
            mButtonIcon.setBackgroundResource(separatorId);
        }
        // set background
        setBackgroundResource(androidIconButtonComponent.getBackgroundResId());
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }
}

/*
 * Android view for a remote button with a text label that turns touch, click and long-click events
 * into command calls on the presenter. AndroidTextButtonComponent.getComponentView calls
 * setPresenter and then setLayoutComponent, which copies the command, identifier, pixel rectangle,
 * label style, separator and background from the component. The handlers forward the stored
 * command and identifier only when the presenter is a SendButtonCommandPresenter; other presenters
 * get no button events.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.textbutton;

import jp.co.draratro.vim.framework.platform.android.core.util.ResourceUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.vim.framework.BasePresenter;
import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.SendButtonCommandPresenter;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * Remote button with text label.
 */
public class TextButton extends RelativeLayout
        implements View.OnClickListener, RemoteButton<AndroidTextButtonComponent, BasePresenter>, View.OnLongClickListener, View.OnTouchListener {
    private BasePresenter mPresenter;
    /**
     * Command and identifier are copied from the component in setLayoutComponent and stay null
     * until it runs; every handler passes both to the presenter.
     */
    private RemoteCommand mCommand;
    private String mIdentifier;
    private ImageView mButtonIcon;
    private TextView mButtonText;

    /**
     * Create instance.
     *
     * @param context Context.
     */
    public TextButton(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Create instance.
     *
     * @param context Context.
     * @param attrs   Property attributes.
     */
    public TextButton(Context context, AttributeSet attrs) {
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
    public TextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        inflate(context, R.layout.text_button, this);
        mButtonIcon = findViewById(R.id.buttonIcon);
        mButtonText = findViewById(R.id.buttonText);

        // This view listens for its own click, long-click and touch events, so all three handlers
        // below get events from the whole button area.
        setOnClickListener(this);
        setOnLongClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mPresenter instanceof SendButtonCommandPresenter) {
            ((SendButtonCommandPresenter) mPresenter).onClick(mCommand, mIdentifier);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mPresenter instanceof SendButtonCommandPresenter) {
            ((SendButtonCommandPresenter) mPresenter).onLongClick(mCommand, mIdentifier);
        }
        // Returning false leaves the long press unconsumed, so when the finger lifts Android also
        // runs the click handler and the presenter gets onLongClick followed by onClick.
        return false; // Trigger both
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // A tap reaches the presenter as onKeyDown on press, onKeyUp on release, then onClick from
        // the click listener; moves and cancels are ignored. Returning false below lets the view's
        // own touch handling go on, and that handling is what detects the click and the long
        // click.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mPresenter instanceof SendButtonCommandPresenter) {
                    ((SendButtonCommandPresenter) mPresenter).onKeyDown(mCommand, mIdentifier);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPresenter instanceof SendButtonCommandPresenter) {
                    ((SendButtonCommandPresenter) mPresenter).onKeyUp(mCommand, mIdentifier);
                }
                break;
        }
        return false;
    }

    @Override
    public void setLayoutComponent(AndroidTextButtonComponent component, ScreenLayoutInformation layoutInfo) {
        mCommand = component.getCommand();
        mIdentifier = component.identifier();
        this.setX(layoutInfo.getStartPixelX());
        this.setY(layoutInfo.getStartPixelY());

        // Keeps the params already on the view, or makes plain ones when none exist yet, then
        // overwrites width and height with the converted pixel size.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = layoutInfo.getWidthPixels();
        params.height = layoutInfo.getHeightPixels();
        setLayoutParams(params);

        int textResId = component.getTextResId();
        // A zero resource ID means no label, so the text, color and size are all left as the
        // inflated layout defines them.
        if (textResId != 0) {
            mButtonText.setText(textResId);
            int textColor = ResourceUtil.getColor(getContext(), component.getTextColorResId());
            mButtonText.setTextColor(textColor);
            // getDimension already returns pixels, so the size is applied in PX to avoid a second
            // scaling; for example a 14sp dimension at scale 2 gives 28, which applied as SP would
            // become 56.
            float textSizeResId = getResources().getDimension(component.getTextSize());
            mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeResId);
        }

        int separatorResId = component.getSeparatorResId();
        if (separatorResId != 0) {
            mButtonIcon.setBackgroundResource(separatorResId);
        }

        setBackgroundResource(component.getBackgroundResId());
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }
}

/*
 * A RelativeLayout that inflates a five-way pad and turns presses on its five icons into presenter
 * calls. Every constructor ends in initialize, which inflates the layout, looks up the icons and
 * registers click, long-click and touch listeners on each. setLayoutComponent then copies the five
 * commands and the component id from an AndroidFiveWayButtonComponent, positions and sizes the
 * view in pixels, and applies the background and separator. setPresenter stores the receiver of
 * all events. The listeners read the commands, id and presenter only when an event arrives, so
 * both setters must run before the user can press anything.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.fivewaybutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.RemoteButton;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.PhysicalRemoteContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.ScreenLayoutInformation;

/**
 * GUI implementation of the Five Way Button.
 */
public class FiveWayRemoteButton extends RelativeLayout implements
        RemoteButton<AndroidFiveWayButtonComponent, PhysicalRemoteContract.Presenter> {

    /**
     * Null until setLayoutComponent runs; each listener sends its matching command together with
     * mComponentId so the presenter can tell which component produced the event.
     */
    private RemoteCommand mCommandUp;
    private RemoteCommand mCommandDown;
    private RemoteCommand mCommandLeft;
    private RemoteCommand mCommandRight;
    private RemoteCommand mCommandDecision;
    private String mComponentId;

    /**
     * Given a background only when the component's separator id is positive.
     */
    private ImageView mIconSeparator;
    private ImageView mIconUp;
    private ImageView mIconDown;
    private ImageView mIconLeft;
    private ImageView mIconRight;
    private ImageView mIconDecision;
    private PhysicalRemoteContract.Presenter mPresenter;

    /**
     * Chains through the two- and three-argument constructors, so every construction path ends in
     * initialize.
     */
    public FiveWayRemoteButton(Context context) {
        this(context, null);
    }

    private void initialize(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // is why findViewById on this view finds the icons.
        inflate(context, R.layout.fiveway_button, this);
        mIconUp = findViewById(R.id.upIcon);
        mIconDown = findViewById(R.id.downIcon);
        mIconLeft = findViewById(R.id.leftIcon);
        mIconRight = findViewById(R.id.rightIcon);
        mIconDecision = findViewById(R.id.decisionIcon);
        mIconSeparator = findViewById(R.id.separatorIcon);
        // Registered before any presenter or command exists; the handlers read those fields only
        // when an event arrives.
        setListeners();
    }

    /**
     * The same drawable goes on the five icons and the six filler views around them, so the whole
     * pad shares one background.
     */
    private void setBackGround(int backgroundResId) {
        mIconUp.setBackgroundResource(backgroundResId);
        mIconDown.setBackgroundResource(backgroundResId);
        mIconRight.setBackgroundResource(backgroundResId);
        mIconLeft.setBackgroundResource(backgroundResId);
        mIconDecision.setBackgroundResource(backgroundResId);
        findViewById(R.id.top_left_view).setBackgroundResource(backgroundResId);
        findViewById(R.id.top_right_view).setBackgroundResource(backgroundResId);
        findViewById(R.id.middle_left_view).setBackgroundResource(backgroundResId);
        findViewById(R.id.middle_right_view).setBackgroundResource(backgroundResId);
        findViewById(R.id.bottom_left_view).setBackgroundResource(backgroundResId);
        findViewById(R.id.bottom_right_view).setBackgroundResource(backgroundResId);
    }

    /**
     * Each icon gets all three kinds: touch reports press and release, while click and long-click
     * report completed gestures.
     */
    private void setListeners() {
        setOnClickListener();
        setOnLongClickListener();
        setOnTouchListener();
    }

    /**
     * The five handlers differ only in the command they send.
     */
    private void setOnClickListener() {
        mIconUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClick(mCommandUp, mComponentId);
            }
        });

        mIconDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClick(mCommandDown, mComponentId);
            }
        });

        mIconLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClick(mCommandLeft, mComponentId);
            }
        });

        mIconRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClick(mCommandRight, mComponentId);
            }
        });

        mIconDecision.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClick(mCommandDecision, mComponentId);
            }
        });
    }

    /**
     * Returning false leaves the long press unconsumed, so Android still performs the click on
     * release and the presenter receives onLongClick and then onClick for the same icon.
     */
    private void setOnLongClickListener() {
        mIconUp.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onLongClick(mCommandUp, mComponentId);
                return false;
            }
        });

        mIconDown.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onLongClick(mCommandDown, mComponentId);
                return false;
            }
        });

        mIconLeft.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onLongClick(mCommandLeft, mComponentId);
                return false;
            }
        });

        mIconRight.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onLongClick(mCommandRight, mComponentId);
                return false;
            }
        });

        mIconDecision.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPresenter.onLongClick(mCommandDecision, mComponentId);
                return false;
            }
        });
    }

    /**
     * Each handler returns false so the icon's own touch handling continues, which is what lets
     * the click and long-click listeners fire after onKeyDown has been sent.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setOnTouchListener() {
        mIconUp.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel are forwarded. Move falls through to default, and a
                // cancelled press is reported as onKeyUp so every onKeyDown has a matching onKeyUp.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.onKeyDown(mCommandUp, mComponentId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPresenter.onKeyUp(mCommandUp, mComponentId);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mIconDown.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same action mapping as the up icon, with the down command.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.onKeyDown(mCommandDown, mComponentId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPresenter.onKeyUp(mCommandDown, mComponentId);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mIconLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.onKeyDown(mCommandLeft, mComponentId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPresenter.onKeyUp(mCommandLeft, mComponentId);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mIconRight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.onKeyDown(mCommandRight, mComponentId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPresenter.onKeyUp(mCommandRight, mComponentId);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mIconDecision.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPresenter.onKeyDown(mCommandDecision, mComponentId);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPresenter.onKeyUp(mCommandDecision, mComponentId);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void setLayoutComponent(AndroidFiveWayButtonComponent component, ScreenLayoutInformation layout) {
        // The commands and the id are stored here and read later by the listeners on each event.
        mCommandUp = component.getCommandUp();
        mCommandDown = component.getCommandDown();
        mCommandLeft = component.getCommandLeft();
        mCommandRight = component.getCommandRight();
        mCommandDecision = component.getCommandDecision();
        mComponentId = component.identifier();

        // Position comes from the pixel start point computed by the layout engine rather than from
        // the parent's layout rules.
        this.setX(layout.getStartPixelX());
        this.setY(layout.getStartPixelY());

        // Existing params are kept so their type still matches the parent; the new WRAP_CONTENT
        // params only serve as a holder, because width and height are overwritten below.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (null == params) {
            // if the view does not have params on it, then create it
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
        }
        setBackGround(component.getBackgroundResId());
        int separatorResourceId = component.getSeparatorResourceId();
        // A zero or negative id leaves the separator icon with whatever the inflated layout gives
        // it.
        if (separatorResourceId > 0) {
            mIconSeparator.setBackgroundResource(separatorResourceId);
        }
        params.width = layout.getWidthPixels();
        params.height = layout.getHeightPixels();
        // Called even when the existing params were edited in place, so that the new size is
        // requested from the parent.
        this.setLayoutParams(params);
    }

    /**
     * Must be called before the first touch, since every handler calls mPresenter without a null
     * check.
     */
    @Override
    public void setPresenter(PhysicalRemoteContract.Presenter listener) {
        mPresenter = listener;
    }

    public FiveWayRemoteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Forwards to RelativeLayout and then inflates the children, so every instance has its icons
     * before the setters run.
     */
    public FiveWayRemoteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }
}

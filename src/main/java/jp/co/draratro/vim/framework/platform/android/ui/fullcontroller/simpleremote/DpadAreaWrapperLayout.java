/*
 * Turns single-finger touches on the wrapper into remote commands for a square d-pad view. Each
 * touch is shifted into the d-pad's own coordinates and fed to a SimpleRemoteDetector, whose
 * gesture callbacks come back here to start drawing on the DpadAreaView and to send the matching
 * RemoteCommand, with the component id, to the presenter. The detector is created only once the
 * d-pad has a nonzero height. setLayoutComponent and setPresenter must run before any gesture,
 * because the callbacks read the commands and the presenter they set. A drag sends its command
 * once, then repeats it on the handler until the drag ends.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.RemoteCommand;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemoteComponent;
import jp.co.draratro.vim.framework.ui.fullcontroller.simpleremote.SimpleRemoteContract;

/**
 * WrapperLayout that detects movements in DpadAreaView.
 */
public class DpadAreaWrapperLayout extends RelativeLayout implements SimpleRemoteDetector.OnGestureListener {
    /**
     * Delay before the first repeat of a drag command, in milliseconds; later repeats follow every
     * DRAG_REPEAT_CONTINUE_TIME_INTERVAL, so a drag starting at 0 sends at 0, 1000, 1500, 2000 and
     * so on until it ends.
     */
    private static final long DRAG_REPEAT_START_TIME_INTERVAL = 1000;
    private static final long DRAG_REPEAT_CONTINUE_TIME_INTERVAL = 500;
    /**
     * Parent captured on attach; it is asked to stop intercepting once a move lands on the d-pad.
     */
    private ViewParent mParent;
    /**
     * Created in onAttachedToWindow with the d-pad height; null until then.
     */
    private SimpleRemoteDetector mSimpleRemoteController;
    private SimpleRemoteContract.Presenter mPresenter;
    DpadAreaView mDpadAreaView;
    private View mDpadAreaLayout;
    private View mOutSideFlickDownIcon;
    private View mOutSideFlickUpIcon;
    private View mTopButtonsContainerView;
    private View mBottomButtonsContainerView;
    private String mComponentId;
    /**
     * Commands and component id are copied from the component in setLayoutComponent and sent to
     * the presenter by the gesture callbacks.
     */
    private RemoteCommand mCommandUp;
    private RemoteCommand mCommandDown;
    private RemoteCommand mCommandLeft;
    private RemoteCommand mCommandRight;
    private RemoteCommand mCommandOutSideFlickDown;
    private RemoteCommand mCommandOutSideFlickUp;
    private RemoteCommand mCommandEnter;
    /**
     * Repeat task of the latest drag start; onDragEnd removes it from the handler.
     */
    private RepeatRunnable mRepeatRunnable;
    /**
     * Bound to the looper of the thread that constructs the view, so repeats run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Instantiates a new DpadAreaWrapperLayout.
     *
     * @param context the application environment
     */
    public DpadAreaWrapperLayout(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new DpadAreaWrapperLayout.
     *
     * @param context the application environment
     * @param attrs attributes at XML tag
     */
    public DpadAreaWrapperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new DpadAreaWrapperLayout.
     *
     * @param context the application environment
     * @param attrs attributes at XML tag
     * @param defStyleAttr the default style to apply to this view.
     */
    public DpadAreaWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fragment_simpleremote_ui, this);
        mDpadAreaView = (DpadAreaView) findViewById(R.id.dpad_area_view);
        mDpadAreaLayout = (View)findViewById(R.id.dpad_area_layout);
        mOutSideFlickDownIcon = findViewById(R.id.outside_flick_down);
        mOutSideFlickUpIcon = findViewById(R.id.outside_flick_up);
        mTopButtonsContainerView = (View) findViewById(R.id.top_buttons_container_view);
        mBottomButtonsContainerView = (View) findViewById(R.id.bottom_buttons_container_view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches this layout, which keeps it the touch target so later
        // moves and the final up still pass through dispatchTouchEvent to the detector.
        return true;
    }

    /**
     * Copies the event with its coordinates moved from this layout's space into the d-pad view's
     * space by subtracting both offsets. Example: layout at x=40 and view at x=10 inside it, so a
     * touch at x=60 becomes x=10.
     */
    private MotionEvent convertDpadAreaMotionEvent(MotionEvent event) {
        float x = mDpadAreaLayout.getX() + mDpadAreaView.getX();
        float y = mDpadAreaLayout.getY() + mDpadAreaView.getY();

        float newX = event.getX();
        float newY = event.getY();

        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                event.getAction(), newX - x, newY - y, event.getPressure(), event.getSize(),
                event.getMetaState(), event.getXPrecision(), event.getYPrecision(),
                event.getDeviceId(), event.getEdgeFlags());
    }

    /**
     * Each icon is shown only when outside flick is enabled and its own flag is set, while the
     * d-pad view gets the enabled flag alone, so it still draws outside flicks when both icons
     * stay hidden.
     */
    private void setEnableOutSideFlick(boolean enabled, boolean down, boolean up) {
        if (enabled) {
            if (down) {
                mOutSideFlickDownIcon.setVisibility(VISIBLE);
            } else {
                mOutSideFlickDownIcon.setVisibility(INVISIBLE);
            }
            if (up) {
                mOutSideFlickUpIcon.setVisibility(VISIBLE);
            } else {
                mOutSideFlickUpIcon.setVisibility(INVISIBLE);
            }
        } else {
            mOutSideFlickDownIcon.setVisibility(INVISIBLE);
            mOutSideFlickUpIcon.setVisibility(INVISIBLE);
        }
        mDpadAreaView.setEnableOutSideFlick(enabled);
    }

    /**
     * Bounds check in this layout's coordinates, edges included; with the offsets above and a
     * d-pad width of 300, x from 50 to 350 counts as inside.
     */
    private boolean validTouchDpadArea(float touchX, float touchY) {
        float minX = mDpadAreaLayout.getX() + mDpadAreaView.getX();
        float maxX = minX + mDpadAreaView.getWidth();
        float minY = mDpadAreaLayout.getY() + mDpadAreaView.getY();
        float maxY = minY + mDpadAreaView.getHeight();

        return minX <= touchX && touchX <= maxX && minY <= touchY && touchY <= maxY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Events with two or more pointers are rejected before they reach the detector or any
        // child.
        if (1 < event.getPointerCount()) {
            // Ignore multi taps and multi swipes
            return false;
        }
        MotionEvent dpadAreaEvent = convertDpadAreaMotionEvent(event);
        // Only a move inside the d-pad keeps the parent from taking the gesture; the check uses
        // the unconverted coordinates because the bounds are computed in this layout's space.
        if (event.getAction() == MotionEvent.ACTION_MOVE && validTouchDpadArea(event.getX(), event.getY())) {
            mParent.requestDisallowInterceptTouchEvent(true);
        }
        // The detector sees the converted copy, while children still get the original event.
        mSimpleRemoteController.onTouchEvent(dpadAreaEvent);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mParent = getParent();
        // A zero height means layout has not happened yet, so the detector waits for the first
        // global layout; every later layout pass only updates its heights through
        // onLayoutSizeChanged.
        if (mDpadAreaView.getHeight() == 0) {
            mDpadAreaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mSimpleRemoteController == null) {
                        mSimpleRemoteController = new SimpleRemoteDetector(getContext(),
                                mDpadAreaView.getHeight(), DpadAreaWrapperLayout.this);
                    } else {
                        onLayoutSizeChanged();
                    }
                }
            });
        } else {
            mSimpleRemoteController = new SimpleRemoteDetector(getContext(),
                    mDpadAreaView.getHeight(), this);
        }
    }

    @Override
    public void onDragEnd(SimpleRemoteConfig.FiveWay direction) {
        // Stops the locus drawing first, then removes the pending repeat so no further commands
        // are sent for this drag.
        mDpadAreaView.startDragEndAnimation(direction);
        if (mRepeatRunnable != null) {
            mHandler.removeCallbacks(mRepeatRunnable);
        }
    }

    @Override
    public void onDragRepeat(SimpleRemoteConfig.FiveWay direction) {
        // Do nothing
    }

    @Override
    public void onDragStart(SimpleRemoteConfig.FiveWay direction) {
        // Call draw animation.
        mDpadAreaView.startDragStartAnimation(direction);

        // Notify the command according to the direction of flick.
        RemoteCommand command = mCommandUp;
        // UP, LEFT, RIGHT and DOWN pick their own command; any other direction, such as ENTER,
        // keeps the initial mCommandUp.
        switch (direction) {
            case UP:
                command = mCommandUp;
                break;
            case LEFT:
                command = mCommandLeft;
                break;
            case RIGHT:
                command = mCommandRight;
                break;
            case DOWN:
                command = mCommandDown;
                break;
            default:
                break;
        }
        // The first command goes out at once; the repeat task sends the rest.
        mPresenter.onFlick(command, mComponentId);

        // Register a repeat process.
        mRepeatRunnable = new RepeatRunnable(command);
        // The task reposts itself after each run, so it loops until onDragEnd removes it.
        mHandler.postDelayed(mRepeatRunnable, DRAG_REPEAT_START_TIME_INTERVAL);
    }

    /**
     * Only draws the flick; no command is sent for a plain flick here.
     */
    @Override
    public void onFlick(SimpleRemoteConfig.FiveWay direction) {
        // Call draw animation.
        mDpadAreaView.startFlickAnimation(direction);
    }

    /**
     * Passes the measured heights of the dpad area and the button containers to the detector.
     */
    public void onLayoutSizeChanged() {
        // Reached from the global layout listener on each layout after the first, and passes
        // measured heights rather than laid-out ones.
        mSimpleRemoteController.setDpadAreaHeight(
                mDpadAreaView.getMeasuredHeight(),
                mTopButtonsContainerView.getMeasuredHeight(),
                mBottomButtonsContainerView.getMeasuredHeight());
    }

    @Override
    public void onOutSideFlick(SimpleRemoteConfig.FiveWay direction) {
        mDpadAreaView.startOutSideFlickAnimation(direction);

        // Notify the command according to the direction of flick.
        switch (direction) {
            // Only UP and DOWN have outside-flick commands; other directions only animate.
            case UP:
                mPresenter.onFlick(mCommandOutSideFlickUp, mComponentId);
                break;
            case DOWN:
                mPresenter.onFlick(mCommandOutSideFlickDown, mComponentId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTap(float x, float y) {
        mDpadAreaView.startTapAnimation(x, y);
        // A tap is sent as a click with the enter command, unlike the other gestures, which go
        // through onFlick.
        mPresenter.onClick(mCommandEnter, mComponentId);
    }

    /**
     * Applies the commands of the component and the visibility of the layout zones.
     *
     * @param component The component you have.
     * @param isLayoutZoneTopVisible true to show the top layout.
     * @param isLayoutZoneBottomVisible true to show the bottom layout.
     * @param isEnableOutSideFlick true to enable outside flick.
     */
    public void setLayoutComponent(SimpleRemoteComponent component,
                                   boolean isLayoutZoneTopVisible,
                                   boolean isLayoutZoneBottomVisible,
                                   boolean isEnableOutSideFlick) {
        // The top zone flag drives the down icon and the bottom zone flag the up icon.
        setEnableOutSideFlick(isEnableOutSideFlick,
                isLayoutZoneTopVisible,
                isLayoutZoneBottomVisible);

        // Hidden zones use GONE, so they take no space, unlike the outside-flick icons, which stay
        // INVISIBLE.
        if (isLayoutZoneTopVisible) {
            mTopButtonsContainerView.setVisibility(VISIBLE);
        } else {
            mTopButtonsContainerView.setVisibility(GONE);
        }
        if (isLayoutZoneBottomVisible) {
            mBottomButtonsContainerView.setVisibility(VISIBLE);
        } else {
            mBottomButtonsContainerView.setVisibility(GONE);
        }
        // Commands are replaced on each call; a repeat task already queued keeps the command it
        // was created with.
        mCommandUp = component.getUpCommand();
        mCommandDown = component.getDownCommand();
        mCommandLeft = component.getLeftCommand();
        mCommandRight = component.getRightCommand();
        mCommandOutSideFlickDown = component.getOutSideFlickDownCommand();
        mCommandOutSideFlickUp = component.getOutSideFlickUpCommand();
        mCommandEnter = component.getEnterCommand();
        mComponentId = component.identifier();
    }

    /**
     * Sets the presenter that receives the commands.
     * @param presenter Presenter to be set.
     */
    public void setPresenter(SimpleRemoteContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * RemoteCommand repetitive execution class.
     */
    public class RepeatRunnable implements Runnable {
        private RemoteCommand mRemoteCommand;

        /**
         * Instantiates a new RepeatRunnable.
         *
         * @param remoteCommand the command to repeat.
         */
        public RepeatRunnable(RemoteCommand remoteCommand) {
            mRemoteCommand = remoteCommand;
        }

        /**
         * Execute the drag/repeat command.
         */
        @Override
        public void run() {
            // Reads the current presenter and component id on each run, so a changed presenter
            // takes effect on the next repeat.
            mPresenter.onFlick(mRemoteCommand, mComponentId);
            mHandler.postDelayed(this, DRAG_REPEAT_CONTINUE_TIME_INTERVAL);
        }
    }
}

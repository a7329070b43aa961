package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.draratro.vim.framework.platform.android.R;

/**
 * Custom view of a 5-way Dpad area.
 */
public class DpadAreaView extends FrameLayout {
    private static final int TAP_ANIMATION_TIME = 600;
    private ObjectAnimator mTapAnimation;
    private ImageView mTapEffectView;
    SimpleLocusView mLocusView;
    private final int mTapEffectSize;
    /**
     * Set through setEnableOutSideFlick; outside flicks draw the normal flick locus while this is
     * false.
     */
    private boolean mIsOutSideFlick = false;

    /**
     * Instantiates a new DpadAreaView.
     *
     * @param context the application environment
     */
    public DpadAreaView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new DpadAreaView.
     *
     * @param context the application environment
     * @param attrs attributes at XML tag
     */
    public DpadAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new DpadAreaView.
     *
     * @param context the application environment
     * @param attrs attributes at XML tag
     * @param defStyleAttr the default style to apply to this view.
     */
    public DpadAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_simpleremote_dpadarea, this);
        mTapEffectView = (ImageView)findViewById(R.id.tap_effect);
        mLocusView = (SimpleLocusView)findViewById(R.id.simple_layout_zone_locus_view);
        Resources resources = context.getResources();
        mTapEffectSize = resources.getDimensionPixelSize(R.dimen.simple_remote_tap_effect_size);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Forces a square whose side is the measured height, whatever width the spec allowed.
        setMeasuredDimension(height, height);
    }

    /**
     * Set whether outside flick is enabled.
     *
     * @param enable true if enabled.
     */
    public void setEnableOutSideFlick(boolean enable) {
        mIsOutSideFlick = enable;
    }

    /**
     * Starts animation of end drag.
     *
     * @param direction the direction of the drag.
     */
    public void startDragEndAnimation(SimpleRemoteConfig.FiveWay direction) {
        // ENTER has no direction to draw a locus along, so drag animations ignore it.
        if (direction == SimpleRemoteConfig.FiveWay.ENTER) {
            return;
        }
        mLocusView.finishRepeatFlick(direction);
    }

    /**
     * Starts animation of start drag.
     *
     * @param direction the direction of the drag.
     */
    public void startDragStartAnimation(SimpleRemoteConfig.FiveWay direction) {
        // ENTER has no direction to draw a locus along, so drag animations ignore it.
        if (direction == SimpleRemoteConfig.FiveWay.ENTER) {
            return;
        }
        mLocusView.startRepeatFlick(direction);
    }

    /**
     * Starts animation of flick.
     *
     * @param direction the direction of the flick.
     */
    public void startFlickAnimation(SimpleRemoteConfig.FiveWay direction) {
        startFlickAnimation(direction, false);
    }

    /**
     * Starts animation of out side flick.
     *
     * @param direction the direction of the flick.
     */
    public void startOutSideFlickAnimation(SimpleRemoteConfig.FiveWay direction) {
        startFlickAnimation(direction, true);
    }

    /**
     * Starts animation at the point of tap.
     *
     * @param x the x-coordinate of the tapped position.
     * @param y the y-coordinate of the tapped position.
     */
    public void startTapAnimation(float x, float y) {
        // Centers the effect on the tap point; e.g. a 100 px effect at (200, 300) is laid out at
        // 150..250 by 250..350.
        float halfEffectSize = mTapEffectSize / 2.0f;

        mTapEffectView.layout((int)(x - halfEffectSize),
                (int)(y - halfEffectSize),
                (int)(x + halfEffectSize),
                (int)(y + halfEffectSize));

        // Ends the previous animation before starting the new one, so its end listener hides the
        // view now rather than partway through the new animation.
        if (mTapAnimation != null && mTapAnimation.isRunning()) {
            mTapAnimation.end();
        }
        // Grows from 20% to full size while fading from opaque to transparent over 600 ms, slowing
        // toward the end.
        mTapAnimation = ObjectAnimator.ofPropertyValuesHolder(mTapEffectView,
                PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        mTapAnimation.setDuration(TAP_ANIMATION_TIME);
        mTapAnimation.setInterpolator(new DecelerateInterpolator());
        mTapAnimation.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                mTapEffectView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTapEffectView.setVisibility(View.INVISIBLE);
            }
        });
        mTapAnimation.setTarget(mTapEffectView);
        mTapAnimation.start();
    }

    private void startFlickAnimation(SimpleRemoteConfig.FiveWay direction, boolean isOutSide) {
        // The outside locus is drawn only when requested and enabled; otherwise the same direction
        // gets the normal flick locus.
        if (isOutSide && mIsOutSideFlick) {
            mLocusView.startOutsideFlick(direction);
        } else {
            mLocusView.startFlick(direction);
        }
    }
}

package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds DotElements.
 */
class LineSegment {
    static final int NUM_DOTS = 20;
    static final int OUTSIDE_NUM_DOTS = 40;
    /**
     * Pixels subtracted from the shorter side so the last dot stays inside the view.
     */
    private static final int MARGIN_FROM_EDGE = 30;
    private final SimpleRemoteConfig.FiveWay mDirection;
    private List<DotElement> mDots = new ArrayList<>();
    private boolean mIsRepeating;
    private boolean mIsOutsideLineSegment;

    /**
     * Instantiates a new LineSegment.
     *
     * @param direction Dpad direction
     * @param width the width of the dpad
     * @param height the height of the dpad
     */
    public LineSegment(SimpleRemoteConfig.FiveWay direction, int width, int height) {
        mDirection = direction;
        mIsRepeating = false;
        // Normal segment: 20 dots from the center toward the edge, dot 0 at the center.
        for (int i = 0; i < NUM_DOTS; i++) {
            mDots.add(new DotElement(
                    getDotPositionX(direction, i, width, height),
                    getDotPositionY(direction, i, width, height)));
        }
    }
    /**
     * Instantiates a new LineSegment.
     *
     * @param direction Dpad direction
     * @param width the width of the DpadLayoutView
     * @param height the height of the DpadLayoutView
     * @param isOutside flag that shows out side flick is enabled.
     */
    public LineSegment(SimpleRemoteConfig.FiveWay direction, int width, int height, boolean isOutside) {
        mDirection = direction;
        mIsRepeating = false;
        // Must be set before the loop because getDotPositionY reads it to choose the outside
        // layout.
        mIsOutsideLineSegment = isOutside;
        for (int i = 0; i < OUTSIDE_NUM_DOTS; i++) {
            mDots.add(new DotElement(
                    getDotPositionX(direction, i, width, height),
                    getDotPositionY(direction, i, width, height)));
        }
    }

    private float getDotPositionX(SimpleRemoteConfig.FiveWay direction,
                                  int dotIndexFromCenter,
                                  int width,
                                  int height) {
        int dpadSize = Math.min(width, height) - MARGIN_FROM_EDGE;
        switch (direction) {
            case RIGHT:
                // E.g. 330x330: dpadSize 300, dot i at 165 + 150 * i / 19, so dot 19 sits at 315,
                // 15 px from the edge.
                return (float) width / 2 + (float) dpadSize / 2
                        * (float) dotIndexFromCenter / (float) (NUM_DOTS - 1);
            case LEFT:
                return (float) width / 2 - (float) dpadSize / 2
                        * (float) dotIndexFromCenter / (float) (NUM_DOTS - 1);
            case UP:
            case DOWN:
            case ENTER:
            default:
                return (float) width / 2;
        }
    }

    private float getDotPositionY(SimpleRemoteConfig.FiveWay direction,
                                  int dotIndexFromCenter,
                                  int width,
                                  int height) {
        int dpadSize = Math.min(width, height) - MARGIN_FROM_EDGE;
        switch (direction) {
            case DOWN:
                // Outside DOWN spans the whole dpad from the top; for 330 px, y runs from 15 at
                // dot 0 to 315 at dot 39.
                if (mIsOutsideLineSegment) {
                    return ((float) dpadSize * (float) dotIndexFromCenter / (float) (OUTSIDE_NUM_DOTS - 1))
                            + (float) MARGIN_FROM_EDGE / 2;
                }
                return (float) height / 2 + (float) dpadSize / 2
                        * (float) dotIndexFromCenter / (float) (NUM_DOTS - 1);
            case UP:
                if (mIsOutsideLineSegment) {
                    // Outside UP mirrors DOWN, running from 315 at the bottom up to 15.
                    return (float) height - (float) MARGIN_FROM_EDGE / 2
                            - ((float) dpadSize * (float) dotIndexFromCenter
                            / (float) (OUTSIDE_NUM_DOTS - 1));
                }
                return (float) height / 2 - (float) dpadSize / 2
                        * (float) dotIndexFromCenter / (float) (NUM_DOTS - 1);
            case LEFT:
            case RIGHT:
            case ENTER:
            default:
                return (float) height / 2;
        }
    }

    /**
     * Cancels looping.
     */
    public void cancelRepeating() {
        mIsRepeating = false;
    }

    /**
     * Returns the dpad direction.
     *
     * @return the dpad direction.
     */
    public SimpleRemoteConfig.FiveWay getDirection() {
        return mDirection;
    }

    /**
     * Returns the Dot instance.
     *
     * @param position the position of the Dot instance.
     *
     * @return the Dot instance.
     */
    public synchronized DotElement getDot(int position) {
        // The bound depends on the segment kind; an out-of-range position returns null instead of
        // throwing.
        int maxDot = mIsOutsideLineSegment ? OUTSIDE_NUM_DOTS : NUM_DOTS;
        if (position < 0 || maxDot <= position) {
            return null;
        }
        return mDots.get(position);
    }

    /**
     * Checks whether there is a visible Dot in the LineSegment.
     *
     * @return true if there is at least one visible Dot.
     */
    public synchronized boolean hasMoreVisibleDot() {
        // A dot counts as visible only when its alpha is strictly above VISIBLE_ALPHA.
        for (DotElement dot : mDots) {
            if (DotElement.VISIBLE_ALPHA < dot.getAlpha()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns flag that shows out side flick.
     * @return true when out side flick is enabled.
     */
    public boolean isOutsideLineSegment() {
        return mIsOutsideLineSegment;
    }

    /**
     * Returns true if the LineSegment is in a looping state.
     *
     * @return true if the LineSegment is in a looping state.
     */
    public boolean isRepeating() {
        return mIsRepeating;
    }

    /**
     * Resets the alpha of the specified Dot.
     *
     * @param position the position of the Dot.
     */
    public synchronized void resetDotAlpha(int position) {
        // Unlike getDot, there is no range check; an index outside the list throws
        // IndexOutOfBoundsException.
        DotElement dot = mDots.get(position);
        dot.setAlpha(DotElement.DEFAULT_ALPHA);
    }

    /**
     * Sets loop flag.
     */
    public void startRepeating() {
        mIsRepeating = true;
    }
}

package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.simpleremote;

import android.graphics.PointF;

/**
 * Representation of each locus element.
 */
class DotElement {
    /**
     * Each update multiplies alpha by this; from 1.0 it falls below VISIBLE_ALPHA after 15 updates
     * (0.8^14 ≈ 0.044, 0.8^15 ≈ 0.035).
     */
    private static final float ALPHA_GAIN = 0.8f;
    static final float DEFAULT_ALPHA = 1.0f;
    static final float VISIBLE_ALPHA = 0.04f;
    private final PointF mPosition;
    private float mAlpha;

    /**
     * Instantiates a new DotElement.
     *
     * @param x the x-coordinate of the dot
     * @param y the y-coordinate of the dot
     */
    public DotElement(float x, float y) {
        mPosition = new PointF(x, y);
        // Starts invisible; when looping, the first update finds 0 below VISIBLE_ALPHA and sets it
        // to full alpha.
        mAlpha = 0;
    }

    /**
     * Returns current transparency.
     *
     * @return the current transparency.
     */
    public float getAlpha() {
        return mAlpha;
    }

    /**
     * Returns the dot position.
     *
     * @return the dot position.
     */
    public PointF getPosition() {
        return mPosition;
    }

    /**
     * Sets current transparency.
     *
     * @param alpha the current transparency.
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * Updates current transparency.
     *
     * @param isLooping true in case animation is looping
     */
    public void updateAlpha(boolean isLooping) {
        mAlpha = mAlpha * ALPHA_GAIN;

        if (isLooping) {
            // While looping, a faded dot restarts at full alpha, so the trail keeps cycling
            // instead of vanishing.
            if (mAlpha < VISIBLE_ALPHA) {
                mAlpha = DEFAULT_ALPHA;
            }
        }
    }

}

package app.appbar;

import K0.e_2;

/**
 * Data only: five cradle dimensions, each 0 until set.
 */
public final class CradleEdgeTreatment extends e_2 implements Cloneable {
    public float cradleCornerRadius;
    public float cradleDiameter;
    public float cradleMargin;
    public float cradleOffset;
    public float cradleVerticalOffset;
}

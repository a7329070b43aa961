/*
 * Material shape edge treatment that only adds five mutable float fields and overrides no drawing
 * method.
 */
package app.appbar;

import com.google.android.material.shape.EdgeTreatment;

public final class CradleEdgeTreatment extends EdgeTreatment implements Cloneable {
    public float cradleCornerRadius;
    public float cradleDiameter;
    public float cradleMargin;
    public float cradleOffset;
    public float cradleVerticalOffset;
}

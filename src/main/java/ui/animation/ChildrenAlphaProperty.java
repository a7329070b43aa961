/*
 * Animatable property that sets every direct child of a ViewGroup to one alpha value and leaves
 * the group's own alpha alone. set writes the value to each child and stores it as a tag. get
 * reads that tag back, so an animator can start from the last value set.
 */
package ui.animation;

import android.util.Property;
import android.view.ViewGroup;

public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final ChildrenAlphaProperty CHILDREN_ALPHA = new ChildrenAlphaProperty(Float.class, "childrenAlpha");

    @Override
    public final Float get(ViewGroup viewGroup) {
        // The current alpha is kept as a view tag on the group.
        Float f = (Float) viewGroup.getTag(2131296736);
        // Before any set there is no tag, and the property reports fully opaque 1.0.
        return Float.valueOf(f != null ? f.floatValue() : 1.0f);
    }

    public ChildrenAlphaProperty(Class<Float> cls, String str) {
        super(cls, str);
    }

    @Override
    public final void set(ViewGroup viewGroup, Float f) {
        ViewGroup viewGroup2 = viewGroup;
        Float f2 = f;
        float floatValue = f2.floatValue();
        viewGroup2.setTag(2131296736, f2);
        int childCount = viewGroup2.getChildCount();
        // Only children present now are changed; a child added later keeps its own alpha until the
        // next set.
        for (int i = 0; i < childCount; i++) {
            viewGroup2.getChildAt(i).setAlpha(floatValue);
        }
    }
}

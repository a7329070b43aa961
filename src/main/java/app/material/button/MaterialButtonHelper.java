/*
 * Keeps a MaterialButton's background drawable in step with its shape, insets, colors and stroke
 * settings. updateBackground builds the full stack: a tinted fill shape over a transparent shape
 * that carries its own stroke, then insets, then a ripple with a shape mask. It installs that
 * stack as the button's background and stores the layered drawable. The getters dig the shapes
 * back out of that stored drawable, so setShapeAppearanceModel2 and updateTint can change them in
 * place. Fields are read only while the stack is built, so set them before updateBackground runs.
 */
package app.material.button;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceModel;
import shape.Shapeable;

import view.ViewCompat;
import view.ViewPropertyAnimatorCompat;

import ripple.RippleDrawableCompat;
import ripple.RippleUtils;

import drawable.DrawableCompat;

import app.capability.DeviceViewHelper;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;
    /**
     * The four inset fields become the margins of the InsetDrawable whenever the background is
     * rebuilt; updateInsets changes the top and bottom values.
     */
    public int insetBottom;
    public int insetTop;
    public int insetRight;
    public int insetLeft;
    public int unusedValue;
    /**
     * Read by updateBackground and updateTint as the stroke width of both shape layers, multiplied
     * by 1.0f.
     */
    public int cornerRadius;
    public ColorStateList strokeColor;
    /**
     * Applied as the tint mode of the fill shape when non-null; null leaves the drawable's default
     * mode.
     */
    public PorterDuff.Mode iconTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList rippleColor;
    public Drawable rippleMask;
    public LayerDrawable layerDrawable;
    public boolean unusedFlag;
    /**
     * True on API 22 and below. Together with isOverrideShape being false, it makes
     * setShapeAppearanceModel2 rebuild the whole background instead of updating the shapes in
     * place.
     */
    public static final boolean IS_PRE_LOLLIPOP = (Build.VERSION.SDK_INT <= 22);
    /**
     * When true, the outline shape's stroke color is resolved from a theme attribute on the
     * button; otherwise it is 0.
     */
    public boolean useCustomColor = false;
    /**
     * When true, setShapeAppearanceModel2 and updateInsets leave the background drawable alone.
     */
    public boolean isOverrideShape = false;
    /**
     * Set to true in the static block. It selects the RippleDrawable layout in updateBackground
     * and the matching layer path in getMaterialShapeDrawable.
     */
    public static final boolean HAS_INSET_DRAWABLE;
    public int shadowElevation;
    public boolean unusedFlag2 = false;
    public boolean isEnabled = true;

    static {
        HAS_INSET_DRAWABLE = true;
    }

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        super();
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    /**
     * In the RippleDrawable layout the stored drawable has two layers, content and mask, so this
     * returns layer 1, the mask shape. In the three-layer compat layout it returns layer 2, the
     * ripple mask. With no background built yet, it returns null.
     */
    public final Shapeable getOuterShape() {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            return layerDrawable.getNumberOfLayers() > 2 ? (Shapeable) layerDrawable.getDrawable(2) : (Shapeable) layerDrawable.getDrawable(1);
        } else return null;
    }

    /**
     * In the inset layout, layer 0 is the InsetDrawable, and its inner list is [transparent
     * outline shape, tinted fill shape]. So outline true returns index 0 and false returns index
     * 1. Without the inset layout, the same indexes are read from the stored list directly.
     * Returns null before updateBackground has run.
     */
    public final MaterialShapeDrawable getMaterialShapeDrawable(boolean outline) {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return HAS_INSET_DRAWABLE ? (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable()).getDrawable(outline ? 0 : 1) : (MaterialShapeDrawable) layerDrawable.getDrawable(outline ? 0 : 1);
        } else return null;
    }

    /**
     * Stores the new model, then either rebuilds the background or pushes the model into each
     * existing shape.
     */
    public final void setShapeAppearanceModel2(ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearance = shapeAppearanceModel;
        if (IS_PRE_LOLLIPOP && !this.isOverrideShape) {
            // Rebuild the background and restore the padding it may have changed
            View view = this.button;
            WeakHashMap<View, ViewPropertyAnimatorCompat> weakHashMap = ViewCompat.sViewPropertyAnimatorMap;
            int paddingStart = ViewCompat.Api17Impl.getPaddingStart(view);
            int paddingTop = view.getPaddingTop();
            int paddingEnd = ViewCompat.Api17Impl.getPaddingEnd(view);
            int paddingBottom = view.getPaddingBottom();
            this.updateBackground();
            ViewCompat.Api17Impl.setPaddingRelative(view, paddingStart, paddingTop, paddingEnd, paddingBottom);
        } else {
            // Each getter may return null when no background has been built yet, and then that
            // shape is skipped.
            if (this.getMaterialShapeDrawable(false) != null) {
                MaterialShapeDrawable materialShapeDrawable = this.getMaterialShapeDrawable(false);
                if (materialShapeDrawable != null) {
                    materialShapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
                }
            }
            if (this.getMaterialShapeDrawable(true) != null) {
                MaterialShapeDrawable materialShapeDrawable2 = this.getMaterialShapeDrawable(true);
                if (materialShapeDrawable2 != null) {
                    materialShapeDrawable2.setShapeAppearanceModel(shapeAppearanceModel);
                }
            }
            if (this.getOuterShape() != null) {
                Shapeable outerShape = this.getOuterShape();
                outerShape.setShapeAppearanceModel(shapeAppearanceModel);
            }
        }
    }

    /**
     * Changes the top and bottom insets and shifts the padding so the content keeps its distance
     * from the inset edge.
     */
    public final void updateInsets(int nInsetTop, int nInsetBottom) {
        int paddingStart;
        int paddingTop;
        int paddingEnd;
        View view = this.button;
        WeakHashMap<View, ViewPropertyAnimatorCompat> weakHashMap = ViewCompat.sViewPropertyAnimatorMap;
        paddingStart = ViewCompat.Api17Impl.getPaddingStart(view);
        paddingTop = view.getPaddingTop();
        paddingEnd = ViewCompat.Api17Impl.getPaddingEnd(view);
        int paddingBottom = view.getPaddingBottom();
        // The old insets must be read before the fields are overwritten. The fields must be set
        // before updateBackground, because it reads them for the InsetDrawable.
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = nInsetBottom;
        this.insetTop = nInsetTop;
        if (!this.isOverrideShape) {
            this.updateBackground();
        }
        // Example: padding top 20, old inset 6 and new inset 10 give 10 + 20 - 6 = 24, so the
        // content stays 14 past the inset edge. Start and end padding are restored unchanged.
        ViewCompat.Api17Impl.setPaddingRelative(this.button, paddingStart, nInsetTop + paddingTop - oldInsetTop, paddingEnd, nInsetBottom + paddingBottom - oldInsetBottom);
    }

    /**
     * Builds a new drawable stack from the current fields and installs it as the button's
     * background, replacing the shapes and ripple mask built earlier.
     */
    public final void updateBackground() {
        int strokeColorValue;
        Drawable background;
        MaterialShapeDrawable materialShapeDrawable2 = new MaterialShapeDrawable(this.shapeAppearance);
        materialShapeDrawable2.initializeElevationOverlay(this.button.getContext());
        DrawableCompat.Api21Impl.setTintList(materialShapeDrawable2, this.backgroundTint);
        PorterDuff.Mode mode = this.iconTintMode;
        if (mode != null) {
            DrawableCompat.Api21Impl.setTintMode(materialShapeDrawable2, mode);
        }
        float width = this.cornerRadius;
        ColorStateList colorStateList = this.strokeColor;
        MaterialShapeDrawable.MaterialShapeDrawableState materialShapeDrawableState = materialShapeDrawable2.drawableState;
        // Stroke width is written straight into the drawable state, so invalidateSelf is needed to
        // redraw. Colors are compared by reference, and onStateChange re-resolves them for the
        // current state only when the list object differs.
        float scaledWidth = 1.0f * width;
        materialShapeDrawableState.strokeWidth = scaledWidth;
        materialShapeDrawable2.invalidateSelf();
        if (materialShapeDrawableState.strokeColor != colorStateList) {
            materialShapeDrawableState.strokeColor = colorStateList;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        MaterialShapeDrawable materialShapeDrawable3 = new MaterialShapeDrawable(this.shapeAppearance);
        // A fully transparent fill, so this lower layer shows only its stroke.
        materialShapeDrawable3.setTint(0);
        float cornerRadius = this.cornerRadius;
        if (this.useCustomColor) {
            strokeColorValue = DeviceViewHelper.getColorFromAttr(this.button, 2130968836);
        } else {
            strokeColorValue = 0;
        }
        MaterialShapeDrawable.MaterialShapeDrawableState materialShapeDrawableState2 = materialShapeDrawable3.drawableState;
        float scaledWidth2 = 1.0f * cornerRadius;
        materialShapeDrawableState2.strokeWidth = scaledWidth2;
        materialShapeDrawable3.invalidateSelf();
        ColorStateList colorStateList2 = ColorStateList.valueOf(strokeColorValue);
        if (materialShapeDrawableState2.strokeColor != colorStateList2) {
            materialShapeDrawableState2.strokeColor = colorStateList2;
            materialShapeDrawable3.onStateChange(materialShapeDrawable3.getState());
        }
        MaterialShapeDrawable innerShapeDrawable = null;
        if (HAS_INSET_DRAWABLE) {
            // Platform ripple over the inset layers, masked by a white shape
            innerShapeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
            DrawableCompat.Api21Impl.setTint(innerShapeDrawable, -1);
            this.rippleMask = innerShapeDrawable;
            ColorStateList rippleColor = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = materialShapeDrawable3;
            drawables[1] = materialShapeDrawable2;
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
            Drawable drawable = this.rippleMask;
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, insetDrawable, drawable);
            background = rippleDrawable;
            // RippleDrawable extends LayerDrawable, so storing it here lets the getters index its
            // layers: 0 is the inset content and 1 is the mask.
            this.layerDrawable = rippleDrawable;
        } else {
            // Compat ripple as the top layer
            MaterialShapeDrawable materialShapeDrawable4 = new MaterialShapeDrawable(this.shapeAppearance);
            RippleDrawableCompat.RippleDrawableCompatState rippleState = new RippleDrawableCompat.RippleDrawableCompatState();
            rippleState.delegate = materialShapeDrawable4;
            rippleState.shouldDrawDelegate = false;
            RippleDrawableCompat rippleDrawableCompat = new RippleDrawableCompat(rippleState);
            this.rippleMask = (Drawable) rippleDrawableCompat;
            ColorStateList rippleColor2 = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
            DrawableCompat.Api21Impl.setTintList((Drawable) rippleDrawableCompat, rippleColor2);
            Drawable[] drawables = new Drawable[3];
            drawables[0] = materialShapeDrawable3;
            drawables[1] = materialShapeDrawable2;
            drawables[2] = this.rippleMask;
            this.layerDrawable = new LayerDrawable(drawables);
            int left = this.insetLeft;
            int top = this.insetTop;
            int right = this.insetRight;
            int bottom = this.insetBottom;
            background = new InsetDrawable(this.layerDrawable, left, top, right, bottom);
        }
        // After the stack is installed, the fill shape gets the shadow elevation and the button's
        // current drawable state, so its colors match the button at once.
        this.button.setInternalBackground(background);
        MaterialShapeDrawable materialShapeDrawable5 = this.getMaterialShapeDrawable(false);
        if (materialShapeDrawable5 != null) {
            materialShapeDrawable5.setElevation(this.shadowElevation);
            materialShapeDrawable5.setState(this.button.getDrawableState());
        }
    }

    /**
     * Reapplies stroke width and stroke colors to the existing shapes without rebuilding anything.
     * It does nothing before a background exists, and it updates the outline shape only when the
     * fill shape is also present.
     */
    public final void updateTint() {
        int strokeColorValue = 0;
        MaterialShapeDrawable materialShapeDrawable = this.getMaterialShapeDrawable(false);
        MaterialShapeDrawable materialShapeDrawable2 = this.getMaterialShapeDrawable(true);
        if (materialShapeDrawable != null) {
            float width = this.cornerRadius;
            ColorStateList colorStateList = this.strokeColor;
            MaterialShapeDrawable.MaterialShapeDrawableState materialShapeDrawableState = materialShapeDrawable.drawableState;
            float scaledWidth = 1.0f * width;
            materialShapeDrawableState.strokeWidth = scaledWidth;
            materialShapeDrawable.invalidateSelf();
            if (materialShapeDrawableState.strokeColor != colorStateList) {
                materialShapeDrawableState.strokeColor = colorStateList;
                materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
            }
            if (materialShapeDrawable2 != null) {
                float cornerRadius = this.cornerRadius;
                if (useCustomColor) {
                    strokeColorValue = DeviceViewHelper.getColorFromAttr(this.button, 2130968836);
                } else {
                    strokeColorValue = 0;
                }
                MaterialShapeDrawable.MaterialShapeDrawableState materialShapeDrawableState2 = materialShapeDrawable2.drawableState;
                float scaledWidth2 = 1.0f * cornerRadius;
                materialShapeDrawableState2.strokeWidth = scaledWidth2;
                materialShapeDrawable2.invalidateSelf();
                ColorStateList colorStateList2 = ColorStateList.valueOf(strokeColorValue);
                if (materialShapeDrawableState2.strokeColor != colorStateList2) {
                    materialShapeDrawableState2.strokeColor = colorStateList2;
                    materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
                }
            }
        }
    }
}

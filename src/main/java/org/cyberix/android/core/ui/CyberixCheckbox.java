/*
 * A checkbox built from two full-size views stacked on top of each other, a checked image under an
 * unchecked one, which cross-fade by alpha to show the checked field. The constructor reads the
 * default state, clickability, and optional drawables with tints from styled attributes, then
 * matches the alphas to the state without animation. setCheckedAnimated and setChecked2 both
 * update checked before calling animateCheck. That order matters because animateCheck reads the
 * field.
 */
package org.cyberix.android.core.ui;

import app.dispatch.DialogClickListener;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import app.ui.StyleableIds;

import org.cyberix.android.app.smart_home_services.R;

public class CyberixCheckbox extends FrameLayout {

    public boolean checked;
    public DialogClickListener listener;

    public CyberixCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The checked view starts invisible and is added first, so it sits beneath the unchecked
        // view; with no layout params given, FrameLayout sizes both to fill the parent.
        View checked = new View(context);
        checked.setTag("checked");
        checked.setAlpha(0.0f);
        checked.setBackground(getResources().getDrawable(R.drawable.checkbox_on));
        View unchecked = new View(context);
        unchecked.setTag("unchecked");
        unchecked.setBackground(getResources().getDrawable(R.drawable.checkbox_off));
        this.addView(checked);
        this.addView(unchecked);
        boolean defaultChecked = false;
        boolean clickable = true;
        int unsetColor = 0;
        int defaultAccent = 0;
        int idOnAccent = 0;
        int idOffAccent = 0;
        // Indices are positions in StyleableIds.checkboxAttrs; a resource id of 0 means unset and
        // skips the matching override.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CyberixCheckbox, 0, 0);
        defaultChecked = typedArray.getBoolean(1, false);
        clickable = typedArray.getBoolean(4, true);
        idOnAccent = typedArray.getResourceId(2, 0);
        unsetColor = typedArray.getResourceId(5, 0);
        defaultAccent = typedArray.getResourceId(3, 0);
        idOffAccent = typedArray.getResourceId(6, 0);
        typedArray.recycle();
        // The checked drawable is replaced only when an attribute supplies one, and it is tinted
        // only if a tint is also set; the unchecked drawable follows the same rule.
        if (idOnAccent != 0) {
            Drawable drawable = loadTintedDrawable(idOnAccent, defaultAccent);
            if (drawable != null) {
                ((View) findViewWithTag("checked")).setBackground(drawable);
            }
        }
        if (unsetColor != 0) {
            Drawable drawable = loadTintedDrawable(unsetColor, idOffAccent);
            if (drawable != null) {
                ((View) findViewWithTag("unchecked")).setBackground(drawable);
            }
        }
        // A checkbox that is not clickable loses focus and click handling, so only
        // setCheckedAnimated or setChecked2 can change it.
        if (clickable) {
            this.setOnClickListener(new CheckboxToggleClick(this));
        } else {
            this.setClickable(false);
            this.setFocusable(false);
        }

        this.checked = defaultChecked;
        // The alphas set above assume the unchecked state; this call corrects them when
        // defaultChecked is true.
        this.animateCheck(false);

    }

    /**
     * mutate gives this view its own drawable state, so setTint does not recolour other users of
     * the same resource. The int arguments are boxed into tintAttrRes. A value of 0 or null leaves
     * the drawable untinted; any other value is read as a color resource id.
     */
    public final Drawable loadTintedDrawable(int resourceId, final Integer tintAttrRes) {
        Drawable drawable = getResources().getDrawable(resourceId);
        if (drawable == null) {
            return null;
        } else {
            drawable = drawable.mutate();
            if (tintAttrRes != null && tintAttrRes != 0) {
                drawable.setTint(this.getContext().getColor(tintAttrRes));
            }

            return drawable;
        }
    }

    public final void setCheckedAnimated(boolean newValue, boolean animate) {
        this.checked = newValue;
        this.animateCheck(animate);
    }

    /**
     * Cross-fades both views over 200 ms when animate is true, and otherwise sets the alphas to 0
     * and 1 at once. For example, checked true hides the unchecked view on top and reveals the
     * checked one underneath.
     */
    public final void animateCheck(boolean animate) {
        View checkedView = this.findViewWithTag("checked");
        View uncheckedView = this.findViewWithTag("unchecked");
        if (this.checked) {
            if (animate) {
                ViewPropertyAnimator revealAnimator = uncheckedView.animate().alpha(0.0f);
                revealAnimator.setDuration(200L);
                ViewPropertyAnimator checkAnimator = checkedView.animate().alpha(1.0f).setDuration(200L);
            } else {
                uncheckedView.setAlpha(0.0f);
                checkedView.setAlpha(1.0f);
            }
        } else if (animate) {
            ViewPropertyAnimator checkAnimator = checkedView.animate().alpha(0.0f);
            checkAnimator.setDuration(200L);
            ViewPropertyAnimator revealAnimator = uncheckedView.animate().alpha(1.0f).setDuration(200L);
        } else {
            checkedView.setAlpha(0.0f);
            uncheckedView.setAlpha(1.0f);
        }
    }

    /**
     * Same as setCheckedAnimated(checked, false).
     */
    public void setChecked2(boolean checked) {
        this.checked = checked;
        this.animateCheck(false);
    }

}

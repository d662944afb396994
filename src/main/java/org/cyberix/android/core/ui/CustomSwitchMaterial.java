/*
 * A BaseSwitch that never handles touches itself: onTouchEvent always returns false, so its
 * checked state changes only through code such as setChecked.
 */
package org.cyberix.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class CustomSwitchMaterial extends SwitchMaterial {

    public CustomSwitchMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}

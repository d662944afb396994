/*
 * A BaseSwitch that never handles touches itself: onTouchEvent always returns false, so its
 * checked state changes only through code such as setChecked.
 */
package org.cyberix.android.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import switches.BaseSwitch;

public class CustomSwitchMaterial extends BaseSwitch {

    public CustomSwitchMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}

/*
 * Draws a horizontal row of dot views whose backgrounds follow a shared state value, and holds
 * four PIN digits that getPin joins into a string. The constructor reads the mode flags and the
 * size values from styled attributes. Only in PIN mode does it build four dots, sized from
 * dimension resources. getDotDrawable picks each dot's background from the state and the mode
 * flags. The interactor getters hand out a helper object only when the matching mode flag is set;
 * otherwise they log a warning and return null.
 */
package org.cyberix.android.app.smart_home.ui.view.indicator_dots;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import logging.Logger;

import org.cyberix.android.app.smart_home.ui.activity.PinInputHandler;
import org.cyberix.android.app.smart_home_services.R;

import app.push.StyleableAttrs;

import interactors.IconResolver;
import interactors.EditorMode;
import pin.PinInteractor;

import dots.DotsPinInteractor;

public class CustomDotsView extends LinearLayout {

    /**
     * Starting state for every dot; getDotDrawable maps 0 to the inactive background for the
     * current mode.
     */
    public static final int DEFAULT_VALUE = 0;
    public PinInputHandler owner;
    public View[] dots;
    public int state = DEFAULT_VALUE;
    public boolean selectionEnabled = false;
    /**
     * Java fills the array with zeros, so any digit not yet written adds "0"; for example
     * {1,2,0,0} gives "1200" in getCompletedPin.
     */
    public final int[] pinDigits = new int[4];
    /**
     * -1 marks an unset size or margin; getParamsForIndicator then uses 7 dp for the size and 5 dp
     * for the margins.
     */
    public int dotSize;
    public int dotMargin;
    public boolean indicatorMode = false;
    public boolean pinMode = false;

    public CustomDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices read below are positions in StyleableAttrs.iconAttrs; a missing size or margin
        // attribute falls back to the -1 unset marker.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleableAttrs.iconAttrs, 0, 0);

        pinMode = a.getBoolean(3, false);
        indicatorMode = a.getBoolean(1, false);
        dotSize = a.getInteger(2, -1);
        dotMargin = a.getInteger(0, -1);
        a.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        // pinMode must already be read here, because getDotDrawable checks it inside the loop; in
        // any other mode dots stays null.
        if (pinMode) {
            dots = new View[4];
                // All four dots get a square of pin_dot_diameter with pin_dot_margin on the left
                // and right.
                LayoutParams params = getParamsForPin();
                for (int i = 0; i < 4; i++) {
                    View dot = new View(getContext());
                    // Tags dot0 to dot3 let other code find a single dot with findViewWithTag.
                    dot.setTag("dot" + i);
                    dot.setLayoutParams(params);
                    // state still holds DEFAULT_VALUE here, so every PIN dot starts with
                    // bg_pin_dot_inactive.
                    dot.setBackground(getDotDrawable(state));
                    dots[i] = dot;
                }
        }
        // Null in every mode except PIN, and then the view has no children.
        if (dots != null) {
            for (View dot : dots) {
                addView(dot);
            }
        }
    }

    public static String getPin(CustomDotsView customDotsView) {
        return customDotsView.getCompletedPin();
    }

    private String getCompletedPin() {
        StringBuilder pinBuilder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            pinBuilder.append(pinDigits[i]);
        }
        return pinBuilder.toString();
    }

    private LayoutParams getParamsForIndicator() {
        // The defaults are written back into the fields, so later calls see the substituted
        // values; for example an unset size of -1 becomes 7 and is then converted by dpToPx.
        dotSize = dotSize == -1 ? 7 : dotSize;
        dotMargin = dotMargin == -1 ? 5 : dotMargin;
        LayoutParams layoutParams = new LayoutParams(dpToPx(dotSize), dpToPx(dotSize));
        layoutParams.setMargins(dpToPx(dotMargin), 0, dpToPx(dotMargin), 0);
        return layoutParams;
    }

    private LayoutParams getParamsForPin() {
        LayoutParams params = new LayoutParams(
                (int) getResources().getDimension(R.dimen.pin_dot_diameter),
                (int) getResources().getDimension(R.dimen.pin_dot_diameter));
        params.setMargins(
                (int) getResources().getDimension(R.dimen.pin_dot_margin),
                0,
                (int) getResources().getDimension(R.dimen.pin_dot_margin), 0
        );
        return params;
    }

    /**
     * Scales by the screen's horizontal physical dpi relative to 160 and rounds; for example xdpi
     * 320 and dp 7 give 320/160*7 = 14 px.
     */
    public final int dpToPx(int dp) {
        Resources res = getContext().getResources();
        return Math.round(res.getDisplayMetrics().xdpi / 160 * dp);
    }

    /**
     * For state 0 the mode decides: PIN gives the inactive PIN dot, indicator mode the
     * primary-light circle, and any other mode the default border. States 1 to 3 ignore the mode,
     * and any other value gets the default border.
     */
    public final Drawable getDotDrawable(int state) {
        switch (state) {
            case 0:
                if (pinMode) {
                    return getResources()
                            .getDrawable(R.drawable.bg_pin_dot_inactive);
                } else {

                    if (indicatorMode) {
                        return getResources()
                                .getDrawable(R.drawable.bg_circle_primary_light);
                    } else {
                        return getResources()
                                .getDrawable(R.drawable.border_custom_dots_default);
                    }
                }
            case 1:
                return getResources().getDrawable(R.drawable.bg_circle_blue);
            case 2:
                return getResources()
                        .getDrawable(R.drawable.bg_pin_dot_error);
            case 3:
                return getResources()
                        .getDrawable(R.drawable.bg_pin_dot_success);
            default:
                return getResources()
                        .getDrawable(R.drawable.border_custom_dots_default);
        }
    }

    /**
     * Each call creates a new object, so callers keep the one they receive.
     */
    public EditorMode getIndicatorInteractor() {
        if (indicatorMode) {
            EditorMode interactor = new IconResolver(0);
            return interactor;
        } else {
            Logger.tree.w("Can't get Indicator Interactor, because current mode not Indicator", new Object[0]);
            return null;
        }
    }

    /**
     * Like the indicator getter, this builds a fresh object bound to this view on every call in
     * PIN mode.
     */
    public PinInteractor getPinInteractor() {
        PinInteractor interactor;
        if (pinMode) {
            interactor = new DotsPinInteractor(this);
        } else {
            Logger.tree.w("Can't get Pin Interactor, because current mode not PIN", new Object[0]);
            return null;
        }
        return interactor;
    }

}

/*
 * A custom frame layout that inflates a hint layout into itself and styles it from XML attributes:
 * the text goes to the hint text view, and the color tints the hint layout's background.
 */
package org.cyberix.android.app.smart_home.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;

import app.push.StyleableAttrs;

public class CyberixHintWindow extends FrameLayout {
    public CyberixHintWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_custom_hint_window, this);

        // Indexes follow the order of hintWindowAttrs. Index 1 is read as the hint string, and
        // index 0 is read as the tint color, which falls back to white when unset.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.hintWindowAttrs, 0, 0);

        String hint = attributes.getString(1);
        int bg = attributes.getColor(0, context.getColor(R.color.white));
        attributes.recycle();

        TextView hintTextView = findViewById(R.id.hintText);
        View hintLayout = findViewById(R.id.hintLayout);

        hintTextView.setText(hint);
        hintLayout.setBackgroundTintList(
                ColorStateList.valueOf(bg)
        );

    }
}

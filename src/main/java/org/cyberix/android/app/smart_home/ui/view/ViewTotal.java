/*
 * Labelled total row. The name comes from a layout attribute at construction, and setTotalValue
 * shows a value whose part from the first 'p' onward is drawn smaller.
 */
package org.cyberix.android.app.smart_home.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;

import app.push.StyleableAttrs;

public class ViewTotal extends LinearLayout {

    public final TextView totalValueView;

    public ViewTotal(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_total_view, this);

        TextView totalNameView = findViewById(R.id.totalName);
        totalValueView = findViewById(R.id.totalValue);

        // The name is read from the first entry of StyleableAttrs.dividerAttrs. The TypedArray is
        // recycled in finally even if setText throws.
        final TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(attrs, StyleableAttrs.dividerAttrs, 0, 0);
        try {
            totalNameView.setText(a.getString(0));
        } finally {
            a.recycle();
        }
    }

    public void setTotalValue(String value) {
        CharSequence textTotalValue = value;
        // Only the first 'p' matters. For "250p" the span covers index 3 to the end, so "p" is
        // drawn at 70% size. A value without 'p' is shown unchanged, and a null value throws.
        if (value.contains("p")) {
            final RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            final SpannableStringBuilder textBuilder = new SpannableStringBuilder(value);
            textBuilder.setSpan(
                    sizeSpan,
                    value.indexOf('p'),
                    value.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textTotalValue = textBuilder;
        }
        totalValueView.setText(textTotalValue);
    }

}

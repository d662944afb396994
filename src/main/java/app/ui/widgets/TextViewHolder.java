/*
 * Hands the TextView to the n4.z1_2 superclass and keeps a typed reference to it.
 */
package app.ui.widgets;

import android.widget.TextView;

public final class TextViewHolder extends n4.z1_2 {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}

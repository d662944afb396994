/*
 * Hands the TextView to the RecyclerView.ViewHolder superclass and keeps a typed reference to it.
 */
package app.ui.widgets;

import android.widget.TextView;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}

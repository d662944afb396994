/*
 * List item holder built from a guard zone header binding's root view that keeps the binding's
 * title TextView.
 */
package app.camera3;

import android.widget.TextView;

import app.ui.binding.GuardZoneHeaderBinding;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder(GuardZoneHeaderBinding binding) {
        super(binding.getRoot());
        textView = binding.titleView;
    }
}

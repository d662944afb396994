/*
 * Holder whose root view is binding.b cast to FrameLayout; it keeps the binding for later access.
 */
package app.scripts.ui;

import android.widget.FrameLayout;

import com.google.android.gms.internal.measurement.v4_2;

import n4.z1_2;

public final class FrameViewHolder extends z1_2 {

    public final v4_2 binding;

    public FrameViewHolder(v4_2 binding) {
        super((FrameLayout) binding.b);
        this.binding = binding;
    }
}

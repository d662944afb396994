/*
 * Wraps the view taken from binding.b, cast to IRActionButton, and keeps references to the
 * IRActionAdapter and the binding it was built from.
 */
package app.ir.manual;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.measurement.v4_2;

import n4.z1_2;

import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton;

public final class IRActionButtonHolder extends z1_2 {

    public final IRActionAdapter adapter;
    public final v4_2 binding;

    public IRActionButtonHolder(@NonNull IRActionAdapter adapter, @NonNull v4_2 binding) {
        // The cast throws ClassCastException if binding.b is not an IRActionButton.
        super((IRActionButton) binding.b);
        this.adapter = adapter;
        this.binding = binding;
    }
}

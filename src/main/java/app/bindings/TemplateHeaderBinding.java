/*
 * Binding of the script editor's template header: the container that stays disabled until the
 * template has loaded.
 */
package app.bindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TemplateHeaderBinding {
    public final ConstraintLayout container;

    public TemplateHeaderBinding(ConstraintLayout container) {
        this.container = container;
    }

    public ConstraintLayout getRoot() {
        return container;
    }

    public static TemplateHeaderBinding bind(View view) {
        return new TemplateHeaderBinding((ConstraintLayout) view);
    }
}

/*
 * Lazily supplies a LineCrossAdapter bound to the given dialog fragment, choosing the line or
 * perimeter variant by the kind passed at construction.
 */
package app.colorpicker;

import kotlin.Unit;

import org.cyberix.android.app.smart_home_services.R;

import kotlin.jvm.functions.Function0;

public final class ShapeItemFactory implements Function0<LineCrossAdapter> {
    public final int kind;
    public final LineCrossFullscreenDialogFragment fragment;

    public ShapeItemFactory(final LineCrossFullscreenDialogFragment lineCrossFullscreenDialogFragment, final int i) {
        this.kind = i;
        fragment = lineCrossFullscreenDialogFragment;
    }

    @Override
    public final LineCrossAdapter invoke() {
        // 0 builds the line list adapter, any other value the perimeter one
        switch (kind) {
            case 0:
                final LineCrossFullscreenDialogFragment lineFragment = this.fragment;
                // Each invoke call builds a new adapter; the first callback ignores the index it
                // gets and returns Unit, and edits go to EditorCallbacks with 1.
                return new LineCrossAdapter(index -> Unit.INSTANCE, new EditorCallbacks(lineFragment, 1), R.string.line_string);
            default:
                final LineCrossFullscreenDialogFragment perimeterFragment = this.fragment;
                // Same shape as the line case, but with EditorCallbacks given 7 and the
                // perimeter_string resource.
                return new LineCrossAdapter(index -> Unit.INSTANCE, new EditorCallbacks(perimeterFragment, 7), R.string.perimeter_string);
        }
    }
}

/*
 * Click listener that detaches its stored DeletableChip from the chip's parent; the clicked view
 * argument is ignored, and every kind value behaves the same.
 */
package app.ui.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class RemoveViewClickListener implements View.OnClickListener {
    public final int kind;
    public final DeletableChip view;

    public RemoveViewClickListener(DeletableChip view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        DeletableChip targetView;
        switch (this.kind) {
            case 0:
                targetView = this.view;
                ViewParent parent0 = targetView.getParent();
                // Only a ViewGroup parent can remove children; a chip with no parent or a
                // non-ViewGroup parent stays in place, so a second click after removal does
                // nothing.
                if (parent0 instanceof ViewGroup) {
                    ((ViewGroup) parent0).removeView(targetView);
                }
                break;
            default:
                targetView = this.view;
                ViewParent parent1 = targetView.getParent();
                if (parent1 instanceof ViewGroup) {
                    ((ViewGroup) parent1).removeView(targetView);
                }
                break;
        }
    }
}

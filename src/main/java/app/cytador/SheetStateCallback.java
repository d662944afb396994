/*
 * Bottom sheet callback that, when the sheet reports state 4, detaches the tooltip layout listener
 * and tells the MainBottomSheet it was hidden; every other state is ignored.
 */
package app.cytador;

import android.view.View;

import app.ui.TooltipLayoutListener;
import app.ui.actions.SheetCallback;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet;

public final class SheetStateCallback extends SheetCallback {
    public final TooltipLayoutListener layoutListener;
    public final MainBottomSheet sheet;

    public SheetStateCallback(TooltipLayoutListener listener, MainBottomSheet sheet) {
        this.layoutListener = listener;
        this.sheet = sheet;
    }

    @Override
    public final void onStateChanged(View sheet, int state) {
        if (state == 4) {
            // Removing from a ViewTreeObserver that is no longer alive throws
            // IllegalStateException, hence the check.
            if (sheet.getViewTreeObserver().isAlive()) {
                sheet.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            }
            // The sheet was pulled down: it closes.
            this.sheet.dismissBottomSheet();
        }
    }

    /**
     * Sliding needs no handling.
     */
    @Override
    public final void onSlide(View sheet) {
    }
}

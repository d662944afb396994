/*
 * Click handler for a bottom sheet, with kind choosing the action. Kind 0 dismisses the sheet if
 * one is set. Any other kind runs the sheet's onDismissCallback, when present, and then dismisses
 * the sheet.
 */
package app.scripts.ui;

import android.view.View;

import app.ui.widgets.BottomSheetFragment;
import kotlin.jvm.functions.Function0;

public final class SheetDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final BottomSheetFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                BottomSheetFragment moduleRoot = this.fragment;
                // Only this branch checks the fragment for null. The other branch dereferences it
                // directly and needs a non-null sheet.
                if (moduleRoot != null) {
                    moduleRoot.dismiss();
                    return;
                }
                return;
            default:
                BottomSheetFragment sheet = this.fragment;
                Function0 onDismiss = sheet.onDismissCallback;
                // A null callback is skipped, and the sheet is still dismissed afterwards.
                if (onDismiss != null) {
                    onDismiss.invoke();
                }
                sheet.dismiss();
                return;
        }
    }

    public SheetDismissClickListener(BottomSheetFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}

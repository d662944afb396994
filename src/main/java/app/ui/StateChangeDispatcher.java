/*
 * A single l9.c_2 callback whose reaction to bottom sheet state changes depends on kind. Kind 0
 * calls A0 on an l9.h target when the new state is 4. Any other kind cancels an l9.g_2 target when
 * the state is 5. Other states and the b callback do nothing.
 */
package app.ui;

import android.view.View;

public final class StateChangeDispatcher extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    /**
     * Its type must match kind, because onStateChanged casts it without checking.
     */
    public final Object target;

    public StateChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void onDetached(View bottomSheet) {
    }

    private final void onAttached(View bottomSheet) {
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        switch (this.kind) {
            case 0:
                if (newState == 4) {
                    ((com.google.android.material.bottomsheet.BottomSheetDialogFragment) this.target).dismiss();
                    return;
                }
                return;
            default:
                if (newState == 5) {
                    ((com.google.android.material.bottomsheet.BottomSheetDialog) this.target).cancel();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        int i = this.kind;
    }

}

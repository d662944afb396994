package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.cyberix.android.app.smart_home.ui.view.StatusTooltipImageView;

public final class TooltipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public TooltipLayoutListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (type) {
            default:
                {
                    View view = (View) target;
                    // BottomSheetBehavior.from throws IllegalArgumentException if the view's
                    // layout params carry no BottomSheetBehavior.
                    BottomSheetBehavior.from(view).setPeekHeight(view.getMeasuredHeight());
                    return;
                }
        }
    }
}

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
            case 0:
                {
                    TooltipPopup popup = (TooltipPopup) target;
                    StatusTooltipImageView anchorView = popup.anchorView;
                    PopupWindow popupWindow = popup.popupWindow;
                    TooltipPositioner positioner = popup.positioner;
                    // All three references must be set and the anchor attached to a window; if any
                    // of these fails the popup is dismissed.
                    if (anchorView != null && popupWindow != null && positioner != null
                            && anchorView.isAttachedToWindow()) {
                        // A popup that exists but is not showing is left alone; only a showing one
                        // is moved.
                        if (popupWindow.isShowing()) {
                            // The placement is worked out again from the anchor's current position
                            // on every layout pass, and update moves and resizes the window in
                            // place instead of reopening it.
                            PopupPlacement placement = positioner.computePlacement(anchorView, popup.config);
                            popupWindow.update(anchorView, placement.xOffset, placement.yOffset, placement.width,
                                    placement.height);
                        }
                    } else {
                        popup.dismiss();
                    }
                    return;
                }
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

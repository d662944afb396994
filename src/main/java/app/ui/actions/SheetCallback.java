/*
 * Bottom sheet callback whose subclasses ignore the slide offset: onSlide(View, float) hands the
 * sheet to onSlide(View).
 */
package app.ui.actions;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public abstract class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public abstract void onSlide(View sheet);

    @Override
    public void onSlide(@NonNull View sheet, float slideOffset) {
        onSlide(sheet);
    }
}

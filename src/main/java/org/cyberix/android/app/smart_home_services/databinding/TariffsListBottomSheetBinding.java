/*
 * View binding of tariffs_list_bottom_sheet: the sheet listing the tariffs a subscription can
 * switch to (back button, the container of the tariffs list page, progress bar). progressBar and
 * container are the same views under the names the sheet's load handler reads.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TariffsListBottomSheetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final ImageView tariffsBackButton;
    @NonNull
    public final FrameLayout tariffsList;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout container;

    public TariffsListBottomSheetBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar loadProgressBar, @NonNull ImageView tariffsBackButton,
            @NonNull FrameLayout tariffsList) {
        this.rootView = rootView;
        this.loadProgressBar = loadProgressBar;
        this.tariffsBackButton = tariffsBackButton;
        this.tariffsList = tariffsList;
        this.progressBar = loadProgressBar;
        this.container = tariffsList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

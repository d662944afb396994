/*
 * View binding of fragment_cameras_connection_bottom_sheet: the sheet that picks the cameras a
 * tariff connects (back button, title, camera list, connect button, progress bar and the empty
 * state stub, whose views com.google.firebase.messaging.ThreeViewBinding.bindServiceStub binds). tariffConnectionFragment is
 * the root itself, under its id.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.firebase.messaging.ThreeViewBinding;

import org.cyberix.android.core.ui.CyberixProgressButton;

public final class FragmentCamerasConnectionBottomSheetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RecyclerView cameras;
    @NonNull
    public final CyberixProgressButton connect;
    @NonNull
    public final ThreeViewBinding layoutServiceStub;
    @NonNull
    public final ProgressBar loadProgressBar;
    @NonNull
    public final ConstraintLayout tariffConnectionFragment;
    @NonNull
    public final TextView toolbarTitle;
    /** cameras and connect under the names the sheet's load handler reads. */
    @NonNull
    public final RecyclerView camerasList;
    @NonNull
    public final CyberixProgressButton subscribeButton;

    public FragmentCamerasConnectionBottomSheetBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backButton, @NonNull RecyclerView cameras,
            @NonNull CyberixProgressButton connect, @NonNull ThreeViewBinding layoutServiceStub,
            @NonNull ProgressBar loadProgressBar, @NonNull ConstraintLayout tariffConnectionFragment,
            @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.cameras = cameras;
        this.connect = connect;
        this.layoutServiceStub = layoutServiceStub;
        this.loadProgressBar = loadProgressBar;
        this.tariffConnectionFragment = tariffConnectionFragment;
        this.toolbarTitle = toolbarTitle;
        this.camerasList = cameras;
        this.subscribeButton = connect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

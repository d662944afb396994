/*
 * View binding of fragment_camera_details: the camera screen: the live player (WebRTC and ExoPlayer views, stub, patrol setup, controls), the archive tab (list, states, date button), the tabs, the motion controls, the time-left chip and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.designapi.CyberixTabLayout;
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer;

/**
 * Holds the camera screen's views, including four nested bindings for included layouts. bind looks
 * up all 34 children by id in alphabetical field order, and the first missing one aborts the whole
 * bind.
 */
public final class FragmentCameraDetailsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final CyberixButtonPlain archiveButton;
    /**
     * Typed as plain View, so any view class carrying this id satisfies the lookup; the same holds
     * for tabButtonDivider and topGradient.
     */
    @NonNull
    public final View archiveButtonDivider;
    @NonNull
    public final FrameLayout archiveContainer;
    @NonNull
    public final LinearLayout archiveEmpty;
    @NonNull
    public final LinearLayout archiveEmptyFiltered;
    @NonNull
    public final LinearLayout archiveError;
    /**
     * A nested binding of an included layout, built from the view found by id. The other nested
     * bindings are layoutMotionCamera2, timeLeftContainer and toolbar.
     */
    @NonNull
    public final ArchiveFabBinding archiveFab;
    @NonNull
    public final RecyclerView archiveList;
    @NonNull
    public final CyberixSpinner archiveLoading;
    @NonNull
    public final CyberixButton archiveRetryButton;
    @NonNull
    public final TextView cacheMode;
    @NonNull
    public final CyberixButton cameraStubButton;
    @NonNull
    public final LinearLayout cameraStubLayout;
    @NonNull
    public final TextView cameraStubSummary;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final LinearLayout controlBar;
    /**
     * This and webrtcView are both required lookups, so bind fails if either is absent from the
     * layout.
     */
    @NonNull
    public final PlayerView exoplayerView;
    @NonNull
    public final CyberixIconButton favoriteCameraButton;
    @NonNull
    public final CyberixIconButton fullscreenButton;
    @NonNull
    public final LayoutMotionCamera2Binding layoutMotionCamera2;
    /**
     * Shares the CyberixSpinner type with archiveLoading, so the two can be swapped in the
     * constructor without a compile error.
     */
    @NonNull
    public final CyberixSpinner loadProgressBar;
    @NonNull
    public final FrameLayout motionContainer;
    @NonNull
    public final CyberixButton patrolProgressButton;
    @NonNull
    public final TextView patrolSetupStage;
    @NonNull
    public final TextView patrolSetupTitle;
    @NonNull
    public final CyberixIconButton qualityButton;
    @NonNull
    public final CyberixIconButton screenshotButton;
    @NonNull
    public final View tabButtonDivider;
    @NonNull
    public final CyberixTabLayout tabsLayout;
    /**
     * Holds a TimeLeftBinding, not a view; the container view itself is not stored as a field
     * here.
     */
    @NonNull
    public final TimeLeftBinding timeLeftContainer;
    /**
     * This is a CameraDetailsToolbarBinding, not the ToolbarBinding held by the auth screens'
     * bindings.
     */
    @NonNull
    public final CameraDetailsToolbarBinding toolbar;
    @NonNull
    public final View topGradient;
    @NonNull
    public final CyberixIconButton volumeButton;
    @NonNull
    public final VideoTextureViewRenderer webrtcView;

    /**
     * Takes 34 arguments after the root, in field order. Several runs share a type, such as
     * archiveEmpty, archiveEmptyFiltered and archiveError (LinearLayout) or the five
     * CyberixIconButton arguments, so a misplaced argument compiles. No argument is checked for
     * null.
     */
    public FragmentCameraDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull CyberixButtonPlain archiveButton, @NonNull View archiveButtonDivider, @NonNull FrameLayout archiveContainer, @NonNull LinearLayout archiveEmpty, @NonNull LinearLayout archiveEmptyFiltered, @NonNull LinearLayout archiveError, @NonNull ArchiveFabBinding archiveFab, @NonNull RecyclerView archiveList, @NonNull CyberixSpinner archiveLoading, @NonNull CyberixButton archiveRetryButton, @NonNull TextView cacheMode, @NonNull CyberixButton cameraStubButton, @NonNull LinearLayout cameraStubLayout, @NonNull TextView cameraStubSummary, @NonNull CardView cardView, @NonNull LinearLayout controlBar, @NonNull PlayerView exoplayerView, @NonNull CyberixIconButton favoriteCameraButton, @NonNull CyberixIconButton fullscreenButton, @NonNull LayoutMotionCamera2Binding layoutMotionCamera2, @NonNull CyberixSpinner loadProgressBar, @NonNull FrameLayout motionContainer, @NonNull CyberixButton patrolProgressButton, @NonNull TextView patrolSetupStage, @NonNull TextView patrolSetupTitle, @NonNull CyberixIconButton qualityButton, @NonNull CyberixIconButton screenshotButton, @NonNull View tabButtonDivider, @NonNull CyberixTabLayout tabsLayout, @NonNull TimeLeftBinding timeLeftContainer, @NonNull CameraDetailsToolbarBinding toolbar, @NonNull View topGradient, @NonNull CyberixIconButton volumeButton, @NonNull VideoTextureViewRenderer webrtcView) {
        this.rootView = rootView;
        this.archiveButton = archiveButton;
        this.archiveButtonDivider = archiveButtonDivider;
        this.archiveContainer = archiveContainer;
        this.archiveEmpty = archiveEmpty;
        this.archiveEmptyFiltered = archiveEmptyFiltered;
        this.archiveError = archiveError;
        this.archiveFab = archiveFab;
        this.archiveList = archiveList;
        this.archiveLoading = archiveLoading;
        this.archiveRetryButton = archiveRetryButton;
        this.cacheMode = cacheMode;
        this.cameraStubButton = cameraStubButton;
        this.cameraStubLayout = cameraStubLayout;
        this.cameraStubSummary = cameraStubSummary;
        this.cardView = cardView;
        this.controlBar = controlBar;
        this.exoplayerView = exoplayerView;
        this.favoriteCameraButton = favoriteCameraButton;
        this.fullscreenButton = fullscreenButton;
        this.layoutMotionCamera2 = layoutMotionCamera2;
        this.loadProgressBar = loadProgressBar;
        this.motionContainer = motionContainer;
        this.patrolProgressButton = patrolProgressButton;
        this.patrolSetupStage = patrolSetupStage;
        this.patrolSetupTitle = patrolSetupTitle;
        this.qualityButton = qualityButton;
        this.screenshotButton = screenshotButton;
        this.tabButtonDivider = tabButtonDivider;
        this.tabsLayout = tabsLayout;
        this.timeLeftContainer = timeLeftContainer;
        this.toolbar = toolbar;
        this.topGradient = topGradient;
        this.volumeButton = volumeButton;
        this.webrtcView = webrtcView;
    }

    /**
     * The root is the ConstraintLayout cast in bind, returned with that type.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root's layout_ attributes are ignored until
     * it is added to a parent.
     */
    @NonNull
    public static FragmentCameraDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches; with attachToParent true the root is appended to parent after
     * inflation, and a null parent throws NullPointerException there. Binding runs after
     * attaching, so a bind failure leaves the root already inside parent.
     */
    @NonNull
    public static FragmentCameraDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_camera_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraDetailsBinding bind(@NonNull View rootView) {
        // Each lookup throws NullPointerException naming the first missing id. A layout missing
        // both archiveList and webrtcView, for example, reports only archiveList, because that
        // lookup comes earlier.
        CyberixButtonPlain archiveButton = required(rootView, R.id.archiveButton);
        View archiveButtonDivider = required(rootView, R.id.archiveButtonDivider);
        FrameLayout archiveContainer = required(rootView, R.id.archiveContainer);
        LinearLayout archiveEmpty = required(rootView, R.id.archiveEmpty);
        LinearLayout archiveEmptyFiltered = required(rootView, R.id.archiveEmptyFiltered);
        LinearLayout archiveError = required(rootView, R.id.archiveError);
        // The included layout's root is found by its id in this layout and passed to
        // ArchiveFabBinding.bind, which returns the nested binding.
        ArchiveFabBinding archiveFab = ArchiveFabBinding.bind(required(rootView, R.id.archiveFab));
        RecyclerView archiveList = required(rootView, R.id.archiveList);
        CyberixSpinner archiveLoading = required(rootView, R.id.archiveLoading);
        CyberixButton archiveRetryButton = required(rootView, R.id.archiveRetryButton);
        TextView cacheMode = required(rootView, R.id.cacheMode);
        CyberixButton cameraStubButton = required(rootView, R.id.cameraStubButton);
        LinearLayout cameraStubLayout = required(rootView, R.id.cameraStubLayout);
        TextView cameraStubSummary = required(rootView, R.id.cameraStubSummary);
        CardView cardView = required(rootView, R.id.cardView);
        LinearLayout controlBar = required(rootView, R.id.controlBar);
        PlayerView exoplayerView = required(rootView, R.id.exoplayerView);
        CyberixIconButton favoriteCameraButton = required(rootView, R.id.favoriteCameraButton);
        CyberixIconButton fullscreenButton = required(rootView, R.id.fullscreenButton);
        // The id is layout_motion_camera2 with underscores, while the field uses the camelCase
        // form, so a search for one name does not find the other.
        LayoutMotionCamera2Binding layoutMotionCamera2 = LayoutMotionCamera2Binding.bind(required(rootView, R.id.layout_motion_camera2));
        CyberixSpinner loadProgressBar = required(rootView, R.id.loadProgressBar);
        FrameLayout motionContainer = required(rootView, R.id.motionContainer);
        CyberixButton patrolProgressButton = required(rootView, R.id.patrolProgressButton);
        TextView patrolSetupStage = required(rootView, R.id.patrolSetupStage);
        TextView patrolSetupTitle = required(rootView, R.id.patrolSetupTitle);
        CyberixIconButton qualityButton = required(rootView, R.id.qualityButton);
        CyberixIconButton screenshotButton = required(rootView, R.id.screenshotButton);
        View tabButtonDivider = required(rootView, R.id.tabButtonDivider);
        CyberixTabLayout tabsLayout = required(rootView, R.id.tabsLayout);
        TimeLeftBinding timeLeftContainer = TimeLeftBinding.bind(required(rootView, R.id.timeLeftContainer));
        CameraDetailsToolbarBinding toolbar = CameraDetailsToolbarBinding.bind(required(rootView, R.id.toolbar));
        View topGradient = required(rootView, R.id.topGradient);
        CyberixIconButton volumeButton = required(rootView, R.id.volumeButton);
        // The last lookup; reaching the constructor call means every one of the 34 ids was found.
        VideoTextureViewRenderer webrtcView = required(rootView, R.id.webrtcView);
        // The cast runs only after all lookups pass; a root that is not a ConstraintLayout throws
        // ClassCastException here.
        return new FragmentCameraDetailsBinding((ConstraintLayout) rootView, archiveButton, archiveButtonDivider, archiveContainer, archiveEmpty, archiveEmptyFiltered, archiveError, archiveFab, archiveList, archiveLoading, archiveRetryButton, cacheMode, cameraStubButton, cameraStubLayout, cameraStubSummary, cardView, controlBar, exoplayerView, favoriteCameraButton, fullscreenButton, layoutMotionCamera2, loadProgressBar, motionContainer, patrolProgressButton, patrolSetupStage, patrolSetupTitle, qualityButton, screenshotButton, tabButtonDivider, tabsLayout, timeLeftContainer, toolbar, topGradient, volumeButton, webrtcView);
    }

    /**
     * Matching is by id only. The view's class is checked later, when bind assigns the erased
     * generic result to its typed variable, where a mismatch throws ClassCastException.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}

/*
 * View binding of feature_camera_storage: the storage usage bar with its legend and figures, the SD card row and status, the format buttons, the loop recording switch, the banner and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.feature.camera.ui.settings.StorageUsageBarView;

/**
 * Binds the storage screen's seventeen views plus the root, all found by ID once in bind. Eight
 * are text views showing memory figures, cache mode or SD status. The binding only holds the
 * references.
 */
public final class FeatureCameraStorageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView cacheMode;
    @NonNull
    public final ToolbarBinding customToolbar;
    @NonNull
    public final TextView eventsMemory;
    @NonNull
    public final TextView filledMemory;
    @NonNull
    public final CyberixButtonPlain formatSdBottom;
    @NonNull
    public final CyberixButtonPlain formatSdTop;
    @NonNull
    public final TextView freeMemory;
    @NonNull
    public final TextView otherMemory;
    @NonNull
    public final TextView percentUsedMemory;
    @NonNull
    public final CyberixListItem recordLoopItem;
    @NonNull
    public final CyberixListItem sdCardItem;
    @NonNull
    public final TextView sdStatusText;
    @NonNull
    public final CyberixBanner storageBanner;
    @NonNull
    public final StorageUsageBarView storageBar;
    @NonNull
    public final View storageBottomDivider;
    @NonNull
    public final LinearLayout storageDetails;
    @NonNull
    public final TextView streamMemory;

    /**
     * After rootView, parameters follow the alphabetical order of the field names, matching bind.
     * Eight are TextView, so swapping two of them compiles but shows figures in the wrong places.
     */
    public FeatureCameraStorageBinding(@NonNull LinearLayout rootView, @NonNull TextView cacheMode, @NonNull ToolbarBinding customToolbar, @NonNull TextView eventsMemory, @NonNull TextView filledMemory, @NonNull CyberixButtonPlain formatSdBottom, @NonNull CyberixButtonPlain formatSdTop, @NonNull TextView freeMemory, @NonNull TextView otherMemory, @NonNull TextView percentUsedMemory, @NonNull CyberixListItem recordLoopItem, @NonNull CyberixListItem sdCardItem, @NonNull TextView sdStatusText, @NonNull CyberixBanner storageBanner, @NonNull StorageUsageBarView storageBar, @NonNull View storageBottomDivider, @NonNull LinearLayout storageDetails, @NonNull TextView streamMemory) {
        this.rootView = rootView;
        this.cacheMode = cacheMode;
        this.customToolbar = customToolbar;
        this.eventsMemory = eventsMemory;
        this.filledMemory = filledMemory;
        this.formatSdBottom = formatSdBottom;
        this.formatSdTop = formatSdTop;
        this.freeMemory = freeMemory;
        this.otherMemory = otherMemory;
        this.percentUsedMemory = percentUsedMemory;
        this.recordLoopItem = recordLoopItem;
        this.sdCardItem = sdCardItem;
        this.sdStatusText = sdStatusText;
        this.storageBanner = storageBanner;
        this.storageBar = storageBar;
        this.storageBottomDivider = storageBottomDivider;
        this.storageDetails = storageDetails;
        this.streamMemory = streamMemory;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureCameraStorageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses parent only for layout params. addView attaches the root when
        // attachToParent is true, and bind then looks up every child.
        View root = inflater.inflate(R.layout.feature_camera_storage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureCameraStorageBinding bind(@NonNull View rootView) {
        // Lookups run alphabetically by ID. The first absent one stops bind with an exception, and
        // none of the remaining IDs are checked.
        TextView cacheMode = required(rootView, R.id.cacheMode);
        // The toolbar view is wrapped in its own binding, so customToolbar holds a binding, not a
        // view.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        TextView eventsMemory = required(rootView, R.id.eventsMemory);
        TextView filledMemory = required(rootView, R.id.filledMemory);
        CyberixButtonPlain formatSdBottom = required(rootView, R.id.formatSdBottom);
        CyberixButtonPlain formatSdTop = required(rootView, R.id.formatSdTop);
        TextView freeMemory = required(rootView, R.id.freeMemory);
        TextView otherMemory = required(rootView, R.id.otherMemory);
        TextView percentUsedMemory = required(rootView, R.id.percentUsedMemory);
        CyberixListItem recordLoopItem = required(rootView, R.id.recordLoopItem);
        CyberixListItem sdCardItem = required(rootView, R.id.sdCardItem);
        TextView sdStatusText = required(rootView, R.id.sdStatusText);
        CyberixBanner storageBanner = required(rootView, R.id.storageBanner);
        // The assignment casts the found view to the usage bar class, so a wrong view type fails
        // on this line.
        StorageUsageBarView storageBar = required(rootView, R.id.storageBar);
        View storageBottomDivider = required(rootView, R.id.storageBottomDivider);
        LinearLayout storageDetails = required(rootView, R.id.storageDetails);
        TextView streamMemory = required(rootView, R.id.streamMemory);
        // Built only after all seventeen lookups pass. The root must be a LinearLayout for the
        // cast to succeed.
        return new FeatureCameraStorageBinding((LinearLayout) rootView, cacheMode, customToolbar, eventsMemory, filledMemory, formatSdBottom, formatSdTop, freeMemory, otherMemory, percentUsedMemory, recordLoopItem, sdCardItem, sdStatusText, storageBanner, storageBar, storageBottomDivider, storageDetails, streamMemory);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Returns the matching view under rootView, or null when the layout lacks the ID; the
        // check below reports that case.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}

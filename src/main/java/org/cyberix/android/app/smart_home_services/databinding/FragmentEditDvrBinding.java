/*
 * View binding of fragment_edit_dvr: the DVR options screen: loading and error states, the missing-drive state, record location, storage, cache mode and keep-time rows, the cloud banners and the save button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Holds the root and twenty-five child views of the DVR options layout. bind looks up each view
 * through the required helper, which throws at the first one it cannot find.
 */
public final class FragmentEditDvrBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    /**
     * A nested binding for an included toolbar layout rather than a single view. The toolbar's
     * inner views are reached through its own fields.
     */
    @NonNull
    public final ToolbarBinding customToolbar;
    /**
     * Typed as plain View, so only View methods, such as visibility changes, are available without
     * a cast.
     */
    @NonNull
    public final View loadProgressBar;
    @NonNull
    public final CyberixEmptyState errorState;
    @NonNull
    public final LinearLayout noneSdContainer;
    /**
     * Found by its own id, separately from noneSdContainer, so the container and the empty state
     * inside it can each be addressed directly.
     */
    @NonNull
    public final CyberixEmptyState noneSdEmptyState;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayout slContent;
    @NonNull
    public final CyberixBanner saveRecordBanner;
    /**
     * Another plain View, like loadProgressBar, so only base View methods are available on it.
     */
    @NonNull
    public final View bannerTopDivider;
    @NonNull
    public final CyberixBanner bannerCloudStorage;
    @NonNull
    public final LinearLayout recordLocationContainer;
    @NonNull
    public final LinearLayout storageContainer;
    @NonNull
    public final CyberixListItem storageItem;
    @NonNull
    public final CyberixListItem slStorageItem;
    @NonNull
    public final LinearLayout slModeContainer;
    @NonNull
    public final LinearLayout cacheModeSection;
    @NonNull
    public final LinearLayout cacheModeContainer;
    /**
     * Uses SlideRevealLayout from the app's own view package. Its reveal behaviour lives in that
     * class, not in this binding.
     */
    @NonNull
    public final SlideRevealLayout cloudSectionsReveal;
    @NonNull
    public final LinearLayout cloudSections;
    @NonNull
    public final CyberixListItem contKeepItem;
    @NonNull
    public final CyberixListItem eventKeepItem;
    @NonNull
    public final LinearLayout archiveKeepContainer;
    @NonNull
    public final CyberixListItem archiveKeepItem;
    @NonNull
    public final CyberixButton buttonToTariff;
    @NonNull
    public final CyberixButton complete;

    /**
     * Assigns every argument to its field without checks. Many neighbouring parameters share a
     * type, such as storageItem and slStorageItem (both CyberixListItem) or the many LinearLayout
     * containers. A swapped argument still compiles but wires a field to the wrong view, so
     * callers must keep bind's order.
     */
    public FragmentEditDvrBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding customToolbar, @NonNull View loadProgressBar, @NonNull CyberixEmptyState errorState, @NonNull LinearLayout noneSdContainer, @NonNull CyberixEmptyState noneSdEmptyState, @NonNull NestedScrollView scrollView, @NonNull LinearLayout slContent, @NonNull CyberixBanner saveRecordBanner, @NonNull View bannerTopDivider, @NonNull CyberixBanner bannerCloudStorage, @NonNull LinearLayout recordLocationContainer, @NonNull LinearLayout storageContainer, @NonNull CyberixListItem storageItem, @NonNull CyberixListItem slStorageItem, @NonNull LinearLayout slModeContainer, @NonNull LinearLayout cacheModeSection, @NonNull LinearLayout cacheModeContainer, @NonNull SlideRevealLayout cloudSectionsReveal, @NonNull LinearLayout cloudSections, @NonNull CyberixListItem contKeepItem, @NonNull CyberixListItem eventKeepItem, @NonNull LinearLayout archiveKeepContainer, @NonNull CyberixListItem archiveKeepItem, @NonNull CyberixButton buttonToTariff, @NonNull CyberixButton complete) {
        this.rootView = rootView;
        this.customToolbar = customToolbar;
        this.loadProgressBar = loadProgressBar;
        this.errorState = errorState;
        this.noneSdContainer = noneSdContainer;
        this.noneSdEmptyState = noneSdEmptyState;
        this.scrollView = scrollView;
        this.slContent = slContent;
        this.saveRecordBanner = saveRecordBanner;
        this.bannerTopDivider = bannerTopDivider;
        this.bannerCloudStorage = bannerCloudStorage;
        this.recordLocationContainer = recordLocationContainer;
        this.storageContainer = storageContainer;
        this.storageItem = storageItem;
        this.slStorageItem = slStorageItem;
        this.slModeContainer = slModeContainer;
        this.cacheModeSection = cacheModeSection;
        this.cacheModeContainer = cacheModeContainer;
        this.cloudSectionsReveal = cloudSectionsReveal;
        this.cloudSections = cloudSections;
        this.contKeepItem = contKeepItem;
        this.eventKeepItem = eventKeepItem;
        this.archiveKeepContainer = archiveKeepContainer;
        this.archiveKeepItem = archiveKeepItem;
        this.buttonToTariff = buttonToTariff;
        this.complete = complete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditDvrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching so the root gets parent-appropriate layout
        // parameters, then adds it by hand only when asked. With attachToParent true, parent must
        // be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_edit_dvr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditDvrBinding bind(@NonNull View rootView) {
        // The included toolbar's root is found first and handed to ToolbarBinding.bind, which
        // binds its inner views. A missing customToolbar id therefore throws before any other view
        // is checked.
        ToolbarBinding customToolbar = ToolbarBinding.bind(required(rootView, R.id.customToolbar));
        // Lookups run in field order and each one throws on a miss. The reported id is the first
        // missing view in this sequence, and the views after it are never searched.
        View loadProgressBar = required(rootView, R.id.loadProgressBar);
        CyberixEmptyState errorState = required(rootView, R.id.errorState);
        LinearLayout noneSdContainer = required(rootView, R.id.noneSdContainer);
        CyberixEmptyState noneSdEmptyState = required(rootView, R.id.noneSdEmptyState);
        NestedScrollView scrollView = required(rootView, R.id.scrollView);
        LinearLayout slContent = required(rootView, R.id.slContent);
        CyberixBanner saveRecordBanner = required(rootView, R.id.saveRecordBanner);
        View bannerTopDivider = required(rootView, R.id.bannerTopDivider);
        CyberixBanner bannerCloudStorage = required(rootView, R.id.bannerCloudStorage);
        LinearLayout recordLocationContainer = required(rootView, R.id.recordLocationContainer);
        LinearLayout storageContainer = required(rootView, R.id.storageContainer);
        CyberixListItem storageItem = required(rootView, R.id.storageItem);
        CyberixListItem slStorageItem = required(rootView, R.id.slStorageItem);
        LinearLayout slModeContainer = required(rootView, R.id.slModeContainer);
        LinearLayout cacheModeSection = required(rootView, R.id.cacheModeSection);
        LinearLayout cacheModeContainer = required(rootView, R.id.cacheModeContainer);
        SlideRevealLayout cloudSectionsReveal = required(rootView, R.id.cloudSectionsReveal);
        LinearLayout cloudSections = required(rootView, R.id.cloudSections);
        CyberixListItem contKeepItem = required(rootView, R.id.contKeepItem);
        CyberixListItem eventKeepItem = required(rootView, R.id.eventKeepItem);
        LinearLayout archiveKeepContainer = required(rootView, R.id.archiveKeepContainer);
        CyberixListItem archiveKeepItem = required(rootView, R.id.archiveKeepItem);
        CyberixButton buttonToTariff = required(rootView, R.id.buttonToTariff);
        CyberixButton complete = required(rootView, R.id.complete);
        // Reached only when every lookup succeeded. The cast throws ClassCastException if the
        // layout's root is not a LinearLayout.
        return new FragmentEditDvrBinding((LinearLayout) rootView, customToolbar, loadProgressBar, errorState, noneSdContainer, noneSdEmptyState, scrollView, slContent, saveRecordBanner, bannerTopDivider, bannerCloudStorage, recordLocationContainer, storageContainer, storageItem, slStorageItem, slModeContainer, cacheModeSection, cacheModeContainer, cloudSectionsReveal, cloudSections, contKeepItem, eventKeepItem, archiveKeepContainer, archiveKeepItem, buttonToTariff, complete);
    }

    /**
     * Returns the found view typed as whatever the caller assigns it to. Because T is erased, a
     * view of the wrong class is not caught here; it fails with ClassCastException at the
     * assignment in bind.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // Puts the id's resource name, not its number, into the message, so the missing layout
            // entry can be recognised directly.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}

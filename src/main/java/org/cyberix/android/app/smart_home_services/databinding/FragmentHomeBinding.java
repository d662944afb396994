/*
 * View binding of fragment_home: the home tab with stories, services, the room tabs and pager,
 * and the empty, hint and progress views laid over them.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds the FrameLayout root and nine child views of the home layout. Because the constructor is
 * private, every instance comes from bind, directly or through inflate, after all nine views have
 * been found.
 */
public final class FragmentHomeBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    /**
     * The same object as rootView, set from the same constructor argument, so either name reaches
     * the layout's top FrameLayout.
     */
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final RecyclerView storiesList;
    @NonNull
    public final TextView devicesHint;
    @NonNull
    public final RecyclerView servicesList;
    @NonNull
    public final LinearLayout roomsSection;
    @NonNull
    public final TabLayout roomsHeader;
    @NonNull
    public final ViewPager2 roomsPager;
    @NonNull
    public final TextView emptyDevices;
    @NonNull
    public final FrameLayout emptyState;
    @NonNull
    public final ProgressBar progressView;

    /**
     * Private so that outside code cannot build a binding from views that bind has not checked.
     */
    private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView storiesList,
            @NonNull TextView devicesHint, @NonNull RecyclerView servicesList,
            @NonNull LinearLayout roomsSection, @NonNull TabLayout roomsHeader,
            @NonNull ViewPager2 roomsPager, @NonNull TextView emptyDevices,
            @NonNull FrameLayout emptyState, @NonNull ProgressBar progressView) {
        this.rootView = rootView;
        // Aliases root to the root view, so the two fields never differ.
        this.root = rootView;
        this.storiesList = storiesList;
        this.devicesHint = devicesHint;
        this.servicesList = servicesList;
        this.roomsSection = roomsSection;
        this.roomsHeader = roomsHeader;
        this.roomsPager = roomsPager;
        this.emptyDevices = emptyDevices;
        this.emptyState = emptyState;
        this.progressView = progressView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload equal to inflate(inflater, null, false). With no parent, the root gets
     * no layout parameters from a container and is not attached.
     */
    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the root take layout parameters for parent's
        // type. addView then attaches it only when asked, and requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // id is updated before each search, so when a lookup returns null it still holds that
        // view's id. The exception then names the first missing view in the order storiesList
        // through progressView, and later views are not searched.
        int id = R.id.storiesList;
        RecyclerView storiesList = ViewBindings.findChildViewById(rootView, id);
        if (storiesList != null) {
            id = R.id.devicesHint;
            TextView devicesHint = ViewBindings.findChildViewById(rootView, id);
            if (devicesHint != null) {
                id = R.id.servicesList;
                RecyclerView servicesList = ViewBindings.findChildViewById(rootView, id);
                if (servicesList != null) {
                    id = R.id.roomsSection;
                    LinearLayout roomsSection = ViewBindings.findChildViewById(rootView, id);
                    if (roomsSection != null) {
                        id = R.id.roomsHeader;
                        TabLayout roomsHeader = ViewBindings.findChildViewById(rootView, id);
                        if (roomsHeader != null) {
                            id = R.id.roomsPager;
                            ViewPager2 roomsPager = ViewBindings.findChildViewById(rootView, id);
                            if (roomsPager != null) {
                                id = R.id.emptyDevices;
                                TextView emptyDevices = ViewBindings.findChildViewById(rootView, id);
                                if (emptyDevices != null) {
                                    id = R.id.emptyState;
                                    FrameLayout emptyState = ViewBindings.findChildViewById(rootView, id);
                                    if (emptyState != null) {
                                        id = R.id.progressView;
                                        ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
                                        if (progressView != null) {
                                            // Reached only when all nine lookups succeeded. The
                                            // cast throws ClassCastException if the layout's root
                                            // is not a FrameLayout.
                                            return new FragmentHomeBinding((FrameLayout) rootView, storiesList,
                                                    devicesHint, servicesList, roomsSection, roomsHeader,
                                                    roomsPager, emptyDevices, emptyState, progressView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reports the missing view by resource name instead of its raw integer id.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}

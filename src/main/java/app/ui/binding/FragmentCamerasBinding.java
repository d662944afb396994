/*
 * Holds the views of several unrelated layouts in one class: each constructor stores one layout's
 * views under the same twelve generic fields and stamps a fixed variant number from 0 to 7. The
 * two static factories inflate a layout, look up each required child by ID in a fixed order, and
 * pass the results to the matching constructor. The device-type chooser becomes variant 1 and the
 * main cameras screen becomes variant 3. getRoot later reads the variant to pick which field holds
 * the layout's root and which type to cast it to. Fields are typed only as View, ViewGroup or
 * Object, so callers must know the variant to cast a field back to its real widget type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import app.util2.SharedHelpers;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.activity.devices.PropertyHistoryLineChart;
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding;
import org.cyberix.android.app.smart_home.ui.view.CyberixIrButtonOnOff;
import org.cyberix.android.app.smart_home.ui.view.ViewTotal;
import org.cyberix.android.app.smart_home.ui.view.ir_views.actionButton.IRActionButton;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.DiagonalLineShimmerLayout;
import org.cyberix.android.core.ui.CyberixTariffButton;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixEditTextInput;
import org.cyberix.android.designapi.CyberixEmptyState;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSearchBar;
import org.cyberix.android.designapi.CyberixSlider;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.designapi.CyberixTabLayout;
import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout;

/**
 * Implements a_2 by supplying getRoot(). All state is the final references handed to a
 * constructor, so a binding never changes after it is built.
 */
public final class FragmentCamerasBinding implements ViewBinding {
    // Tells which layout this shared binding holds; selects the root view in getRoot().
    public final int variant;

    /**
     * Root container for variants 0, 1, 2, 3 and 5. In variants 4, 6 and 7 it holds an inner view,
     * and the root sits in titleView instead.
     */
    public final View rootView;

    /**
     * Holds whatever the constructor passes in this slot, whatever the name says. Variant 3 stores
     * the settings icon button here, while variant 1 stores the no-results empty state.
     */
    public final View actionButton;

    /**
     * Typed ViewGroup because every constructor passes a group-type widget here. Variant 3 keeps
     * the loading skeleton shimmer layout, and variant 1 keeps the cancel-search plain button.
     */
    public final ViewGroup container;

    /**
     * The empty state in variant 3, the error state in variant 1.
     */
    public final View headerView;

    /**
     * Typed Object because variant 5 stores an IncludedBinding here, which is not a View. Variant
     * 3 keeps the cameras FrameLayout and variant 1 the wizard subtitle TextView.
     */
    public final Object inputView;

    /**
     * The error state in variant 3, the loading spinner in variant 1.
     */
    public final View listView;

    /**
     * Variant 3 keeps the events camera icon button here, not the pager (the pager is in
     * subtitleView). Variant 1 keeps the complete button.
     */
    public final View pagerView;

    /**
     * The app bar in variant 3, a plain divider view in variant 1.
     */
    public final View searchView;

    /**
     * The LinearLayout root for variants 4, 6 and 7. Variant 3 keeps the private mode list item
     * here and variant 1 the wizard header.
     */
    public final ViewGroup titleView;

    /**
     * The devices ViewPager2 in variant 3, the wizard title TextView in variant 1.
     */
    public final View subtitleView;

    /**
     * Typed Object because variant 7 stores a ToolbarBinding and variant 4 an
     * IncludedBinding. Variant 3 keeps the tab layout and variant 1 the search bar.
     */
    public final Object tabView;

    /**
     * Typed Object because variant 2 stores an IncludedBinding here. Variant 3 keeps the tariff
     * button and variant 1 the types RecyclerView.
     */
    public final Object tariffButton;

    /**
     * Variant 3, built only by inflateMainCameras. The CoordinatorLayout root goes into rootView.
     */
    public FragmentCamerasBinding(CoordinatorLayout rootView, AppBarLayout searchView,
            FrameLayout inputView, ViewPager2 subtitleView, CyberixEmptyState headerView,
            CyberixEmptyState listView, CyberixIconButton pagerView, DiagonalLineShimmerLayout container,
            CyberixListItem titleView, CyberixIconButton actionButton, CyberixTabLayout tabView,
            CyberixTariffButton tariffButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.container = container;
        this.headerView = headerView;
        this.inputView = inputView;
        this.searchView = searchView;
        this.listView = listView;
        this.pagerView = pagerView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        // Must stay 3 so that getRoot casts rootView to CoordinatorLayout. Any other value sends
        // getRoot to a different cast or a different field.
        this.variant = 3;
    }

    /**
     * Variant 1, built by inflateChooseDeviceType. The ConstraintLayout root goes into rootView.
     */
    public FragmentCamerasBinding(ConstraintLayout rootView, CyberixButtonPlain container,
            CyberixButton pagerView, View searchView, CyberixEmptyState headerView,
            CyberixSpinner listView, CyberixEmptyState actionButton, CyberixSearchBar tabView,
            RecyclerView tariffButton, LinearLayout titleView, TextView inputView,
            TextView subtitleView) {
        this.rootView = rootView;
        this.container = container;
        this.pagerView = pagerView;
        this.searchView = searchView;
        this.headerView = headerView;
        this.listView = listView;
        this.actionButton = actionButton;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        this.titleView = titleView;
        this.inputView = inputView;
        this.subtitleView = subtitleView;
        this.variant = 1;
    }

    /**
     * Variant 2 with a FrameLayout root. tariffButton receives an IncludedBinding rather than a
     * view.
     */
    public FragmentCamerasBinding(FrameLayout rootView, TextView inputView,
            IRActionButton pagerView, NestedScrollView searchView, CyberixSpinner subtitleView,
            LinearLayout titleView, IRActionButton headerView, CyberixIrButtonOnOff listView,
            IRActionButton container, IRActionButton actionButton, IRActionButton tabView,
            Object tariffButton) {
        this.rootView = rootView;
        this.inputView = inputView;
        this.pagerView = pagerView;
        this.searchView = searchView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.headerView = headerView;
        this.listView = listView;
        this.container = container;
        this.actionButton = actionButton;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        this.variant = 2;
    }

    /**
     * Variant 4: the root arrives first, as titleView, so getRoot returns titleView. The parameter
     * named rootView is only an inner view here.
     */
    public FragmentCamerasBinding(LinearLayout titleView, NestedScrollView searchView,
            View rootView, CyberixEmptyState pagerView, CyberixListItem inputView,
            LinearLayout subtitleView, CyberixSpinner headerView, CyberixBanner listView,
            RecyclerView container, CyberixListItem actionButton, Object tabView,
            CyberixListItem tariffButton) {
        this.titleView = titleView;
        this.searchView = searchView;
        this.rootView = rootView;
        this.pagerView = pagerView;
        this.inputView = inputView;
        this.subtitleView = subtitleView;
        this.headerView = headerView;
        this.listView = listView;
        this.container = container;
        this.actionButton = actionButton;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        this.variant = 4;
    }

    /**
     * Variant 6: as in variant 4, the LinearLayout root is passed as titleView, while rootView
     * holds an ImageView.
     */
    public FragmentCamerasBinding(LinearLayout titleView, TextView inputView,
            ImageView rootView, EditText pagerView, TextView subtitleView,
            ImageView searchView, LinearLayout headerView, LinearLayout listView,
            LinearLayout container, TextView actionButton, TextView tabView,
            TextView tariffButton) {
        this.titleView = titleView;
        this.inputView = inputView;
        this.rootView = rootView;
        this.pagerView = pagerView;
        this.subtitleView = subtitleView;
        this.searchView = searchView;
        this.headerView = headerView;
        this.listView = listView;
        this.container = container;
        this.actionButton = actionButton;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        this.variant = 6;
    }

    /**
     * Variant 7: the root is again titleView, and tabView carries a ToolbarBinding instead
     * of a view.
     */
    public FragmentCamerasBinding(LinearLayout titleView, TextView inputView,
            CyberixButton rootView, CyberixButton pagerView, CyberixEditTextInput searchView,
            ShadowLayout headerView, TextView subtitleView, TextView listView,
            ShadowLayout container, ShadowLayout actionButton, ToolbarBinding tabView,
            CyberixEditTextInput tariffButton) {
        this.titleView = titleView;
        this.inputView = inputView;
        this.rootView = rootView;
        this.pagerView = pagerView;
        this.searchView = searchView;
        this.headerView = headerView;
        this.subtitleView = subtitleView;
        this.listView = listView;
        this.container = container;
        this.actionButton = actionButton;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        // Value 7 has no case in getRoot and falls to default, which returns titleView as a
        // LinearLayout, the root this constructor receives.
        this.variant = 7;
    }

    /**
     * Variant 5 with a ConstraintLayout root. The inner views fill the shared fields by the
     * parameter names shown.
     */
    public FragmentCamerasBinding(ConstraintLayout rootView, RecyclerView pagerView,
            CyberixSlider searchView, Object inputView, View subtitleView,
            View headerView, View listView, CyberixListItem container, CyberixSlider titleView,
            SlideRevealLayout slideRevealLayout, CyberixSlider actionButton, CyberixButton tabView,
            View tariffButton) {
        this.rootView = rootView;
        this.pagerView = pagerView;
        this.searchView = searchView;
        this.inputView = inputView;
        this.subtitleView = subtitleView;
        this.headerView = headerView;
        this.listView = listView;
        this.container = container;
        this.titleView = titleView;
        this.actionButton = actionButton;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        this.variant = 5;
    }

    /**
     * Variant 0 with a ConstraintLayout root. Three ViewTotal views fill actionButton, tabView and
     * tariffButton.
     */
    public FragmentCamerasBinding(ConstraintLayout rootView, CyberixIconButton pagerView,
            NestedScrollView searchView, TextView inputView, PropertyHistoryLineChart headerView,
            ProgressBar listView, CyberixButtonPlain container, LinearLayout titleView,
            TextView subtitleView, ViewTotal actionButton, ViewTotal tabView,
            ViewTotal tariffButton) {
        this.rootView = rootView;
        this.pagerView = pagerView;
        this.searchView = searchView;
        this.inputView = inputView;
        this.headerView = headerView;
        this.listView = listView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionButton = actionButton;
        this.tabView = tabView;
        this.tariffButton = tariffButton;
        this.variant = 0;
    }

    /**
     * Inflates the device-type chooser against parent without attaching it, so the caller must add
     * getRoot() to the hierarchy itself. Each required child is then fetched in a fixed order, and
     * the first null result ends the nested checks.
     */
    public static FragmentCamerasBinding inflateChooseDeviceType(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.fragment_choose_device_type, parent, false);
        // id is reassigned before every lookup, so when the chain stops it names the first view
        // that was not found.
        int id = R.id.cancelSearchButton;
        CyberixButtonPlain cancelSearchButton = (CyberixButtonPlain) SharedHelpers.findChildViewById(view, id);
        if (cancelSearchButton != null) {
            id = R.id.complete;
            CyberixButton complete = (CyberixButton) SharedHelpers.findChildViewById(view, id);
            if (complete != null) {
                id = R.id.divider;
                View divider = SharedHelpers.findChildViewById(view, id);
                if (divider != null) {
                    id = R.id.errorState;
                    CyberixEmptyState errorState = (CyberixEmptyState) SharedHelpers.findChildViewById(view, id);
                    if (errorState != null) {
                        id = R.id.headerContainer;
                        // headerContainer only has to be present; it is not kept in the binding.
                        if ((LinearLayout) SharedHelpers.findChildViewById(view, id) != null) {
                            id = R.id.loadProgressBar;
                            CyberixSpinner loadProgressBar = (CyberixSpinner) SharedHelpers.findChildViewById(view, id);
                            if (loadProgressBar != null) {
                                id = R.id.noResults;
                                CyberixEmptyState noResults = (CyberixEmptyState) SharedHelpers.findChildViewById(view, id);
                                if (noResults != null) {
                                    id = R.id.searchBar;
                                    CyberixSearchBar searchBar = (CyberixSearchBar) SharedHelpers.findChildViewById(view, id);
                                    if (searchBar != null) {
                                        id = R.id.typesRecycler;
                                        RecyclerView typesRecycler = (RecyclerView) SharedHelpers.findChildViewById(view, id);
                                        if (typesRecycler != null) {
                                            id = R.id.wizardHeader;
                                            LinearLayout wizardHeader = (LinearLayout) SharedHelpers.findChildViewById(view, id);
                                            if (wizardHeader != null) {
                                                id = R.id.wizardSubtitle;
                                                TextView wizardSubtitle = (TextView) SharedHelpers.findChildViewById(view, id);
                                                if (wizardSubtitle != null) {
                                                    id = R.id.wizardTitle;
                                                    TextView wizardTitle = (TextView) SharedHelpers.findChildViewById(view, id);
                                                    if (wizardTitle != null) {
                                                        // Arguments map by position, not by name:
                                                        // cancelSearchButton lands in container, complete in
                                                        // pagerView, divider in searchView, wizardHeader in
                                                        // titleView and wizardTitle in subtitleView. The
                                                        // cast requires the layout's root element to be a
                                                        // ConstraintLayout.
                                                        return new FragmentCamerasBinding((ConstraintLayout) view, cancelSearchButton, complete, divider, errorState, loadProgressBar, noResults, searchBar, typesRecycler, wizardHeader, wizardSubtitle, wizardTitle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, if every view up to searchBar
        // is found but typesRecycler is absent, id still holds R.id.typesRecycler and the message
        // ends with that ID's resource name.
        String missingId = view.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        throw nullPointerException;
    }

    /**
     * Inflates the main cameras layout with a null parent and no attaching. The root therefore
     * gets no parent-derived layout parameters, and the caller must attach getRoot() wherever it
     * is shown.
     */
    public static FragmentCamerasBinding inflateMainCameras(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_main_cameras, null, false);
        int id = R.id.appbar;
        AppBarLayout appbar = (AppBarLayout) SharedHelpers.findChildViewById(view, id);
        if (appbar != null) {
            id = R.id.camerasContainer;
            FrameLayout camerasContainer = (FrameLayout) SharedHelpers.findChildViewById(view, id);
            if (camerasContainer != null) {
                id = R.id.collapsedToolbarTitle;
                // collapsedToolbarTitle and customToolbar are checked for presence only and are
                // not kept.
                if ((TextView) SharedHelpers.findChildViewById(view, id) != null) {
                    id = R.id.customToolbar;
                    if ((LinearLayout) SharedHelpers.findChildViewById(view, id) != null) {
                        id = R.id.devicesViewPager;
                        ViewPager2 devicesViewPager = (ViewPager2) SharedHelpers.findChildViewById(view, id);
                        if (devicesViewPager != null) {
                            id = R.id.emptyState;
                            CyberixEmptyState emptyState = (CyberixEmptyState) SharedHelpers.findChildViewById(view, id);
                            if (emptyState != null) {
                                id = R.id.errorState;
                                CyberixEmptyState errorState = (CyberixEmptyState) SharedHelpers.findChildViewById(view, id);
                                if (errorState != null) {
                                    id = R.id.eventsCameraButton;
                                    CyberixIconButton eventsCameraButton = (CyberixIconButton) SharedHelpers.findChildViewById(view, id);
                                    if (eventsCameraButton != null) {
                                        id = R.id.loadingSkeleton;
                                        DiagonalLineShimmerLayout loadingSkeleton = (DiagonalLineShimmerLayout) SharedHelpers.findChildViewById(view, id);
                                        if (loadingSkeleton != null) {
                                            id = R.id.privateModeSwitch;
                                            CyberixListItem privateModeSwitch = (CyberixListItem) SharedHelpers.findChildViewById(view, id);
                                            if (privateModeSwitch != null) {
                                                id = R.id.settingsCameraButton;
                                                CyberixIconButton settingsCameraButton = (CyberixIconButton) SharedHelpers.findChildViewById(view, id);
                                                if (settingsCameraButton != null) {
                                                    id = R.id.tabsLayout;
                                                    CyberixTabLayout tabsLayout = (CyberixTabLayout) SharedHelpers.findChildViewById(view, id);
                                                    if (tabsLayout != null) {
                                                        id = R.id.tariffButton;
                                                        CyberixTariffButton tariffButton = (CyberixTariffButton) SharedHelpers.findChildViewById(view, id);
                                                        if (tariffButton != null) {
                                                            // Positional mapping into the variant 3 constructor:
                                                            // appbar goes to searchView, camerasContainer to
                                                            // inputView, devicesViewPager to subtitleView,
                                                            // emptyState to headerView and privateModeSwitch to
                                                            // titleView.
                                                            return new FragmentCamerasBinding((CoordinatorLayout) view, appbar, camerasContainer, devicesViewPager, emptyState, errorState, eventsCameraButton, loadingSkeleton, privateModeSwitch, settingsCameraButton, tabsLayout, tariffButton);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Same failure path as the chooser. If only the tab layout is missing, the chain stops
        // with id equal to R.id.tabsLayout and the exception names that resource.
        String missingId = view.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        throw nullPointerException;
    }

    /** The search bar of the choose-device-type layout, which inflateChooseDeviceType keeps in tabView. */
    public CyberixSearchBar getSearchBar() {
        return (CyberixSearchBar) tabView;
    }

    /**
     * Maps the variant to the root view. Variants 0, 1 and 5 return rootView as ConstraintLayout,
     * 2 as FrameLayout and 3 as CoordinatorLayout. Variants 4, 6 and any other value, including 7,
     * return titleView as LinearLayout. The casts succeed only because each constructor fixes the
     * variant that matches the types it stored.
     */
    @Override
    public final View getRoot() {
        switch (this.variant) {
            default: {
                return (LinearLayout) this.titleView;
            }
            case 6: {
                return (LinearLayout) this.titleView;
            }
            case 5: {
                return (ConstraintLayout) this.rootView;
            }
            case 4: {
                return (LinearLayout) this.titleView;
            }
            case 3: {
                return (CoordinatorLayout) this.rootView;
            }
            case 2: {
                return (FrameLayout) this.rootView;
            }
            case 1: {
                return (ConstraintLayout) this.rootView;
            }
            // Case 0 has no body and falls out of the switch to the ConstraintLayout return below.
            case 0:
        }
        return (ConstraintLayout) this.rootView;
    }
}

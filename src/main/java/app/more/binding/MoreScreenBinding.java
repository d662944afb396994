/*
 * Binds the views of the R.layout.fragment_main_more layout. inflate creates the layout without
 * attaching it, looks up each required child by id in a fixed order, and passes the found views to
 * the constructor, which stores them in final fields. Two children are wrapped along the way: the
 * serverAvailability view goes through ServerStatusBinding.bind, and the toolbar view becomes a
 * ViewStateHolder. The first id that cannot be found stops inflation with a NullPointerException
 * naming that id, so inflate never returns a binding with a missing view. getRoot returns the
 * LinearLayout at the top of the inflated layout.
 */
package app.more.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.binding.ServerStatusBinding;
import app.ui.binding.ViewStateHolder;

import app.util2.SharedHelpers;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.ShadowLayout;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.feature.settings.CyberixTariffBanner;

public final class MoreScreenBinding implements androidx.viewbinding.ViewBinding {

    /**
     * This is the TextView found under R.id.appVersion. inflate casts it, so a view of another
     * type there throws ClassCastException instead of being treated as missing.
     */
    public final TextView appVersionView;

    /**
     * This is a plain View from R.id.divider, stored without a cast, so any view type is accepted
     * for this id.
     */
    public final View divider;

    /**
     * This list item and the ones after it are each cast to CyberixListItem in inflate. They are
     * looked up in the order they are declared here, so this order is also the order in which a
     * missing one is reported.
     */
    public final CyberixListItem irControllers;

    public final CyberixListItem moreAboutPlatform;

    public final CyberixListItem moreControllers;

    public final CyberixListItem moreHouses;

    public final CyberixListItem moreLocalServerSettings;

    /**
     * As with every item here, a missing moreLogout stops inflate before any later id is looked
     * up, so it can hide later missing views from the error message.
     */
    public final CyberixListItem moreLogout;

    public final CyberixListItem morePrivacyPolicy;

    public final CyberixListItem moreProfile;

    public final CyberixListItem moreRemoteAccess;

    public final CyberixListItem moreSupportCenter;

    /**
     * This is the CyberixListItem from R.id.rebootLocalCenter. Its divider below is looked up right
     * after it and is also required, so removing either one from the layout makes inflate throw.
     */
    public final CyberixListItem rebootLocalCenter;

    public final View rebootLocalCenterDivider;

    /**
     * This is the top of the inflated layout. It is cast to LinearLayout only when the binding is
     * built, after every child lookup has succeeded, and getRoot returns it.
     */
    public final LinearLayout root;

    /**
     * This is the ScrollView from R.id.scrollView. It is checked just before serverAvailability,
     * so a missing scrollView is reported even when serverAvailability is missing too.
     */
    public final ScrollView scrollView;

    public final TextView settingsTitle;

    /**
     * storageDevices, switchNotifications and switchWinterDecoration are looked up one after
     * another, right after settingsTitle, and each is cast to CyberixListItem.
     */
    public final CyberixListItem storageDevices;

    public final CyberixListItem switchNotifications;

    public final CyberixListItem switchWinterDecoration;

    /**
     * The banner, its ShadowLayout container and its CyberixSpinner loader are three separate
     * required ids. inflate checks them in that order, so a layout that has only the banner still
     * fails at the container.
     */
    public final CyberixTariffBanner tariffBanner;

    public final ShadowLayout tariffBannerContainer;

    public final CyberixSpinner tariffBannerLoader;

    /**
     * This is not the raw toolbar view. inflate finds R.id.toolbar, checks it for null, and stores
     * what ViewStateHolder.bindFragmentToolbar returns for it.
     */
    public final ViewStateHolder toolbar;

    /**
     * This is a plain View from R.id.toolbarDivider, looked up right after the toolbar has been
     * bound.
     */
    public final View toolbarDivider;

    public final CyberixListItem updateProcesses;

    /**
     * updateProcesses and this divider are both required ids and are checked one after the other
     * near the end of inflate.
     */
    public final View updateProcessesDivider;

    /**
     * This is the last id checked in inflate; once it is found, the binding is built.
     */
    public final View winterDecorationDivider;

    /**
     * Stores each argument as given, with no null or type checks. Missing views are caught in
     * inflate, so a direct call with null arguments leaves those fields null.
     */
    public MoreScreenBinding(LinearLayout root, TextView appVersionView, View divider, CyberixListItem irControllers, 
            CyberixListItem moreAboutPlatform, CyberixListItem moreControllers, CyberixListItem moreHouses, CyberixListItem moreLocalServerSettings, 
            CyberixListItem moreLogout, CyberixListItem morePrivacyPolicy, CyberixListItem moreProfile, CyberixListItem moreRemoteAccess, 
            CyberixListItem moreSupportCenter, CyberixListItem rebootLocalCenter, View rebootLocalCenterDivider, ScrollView scrollView, 
            TextView settingsTitle, CyberixListItem storageDevices, CyberixListItem switchNotifications, CyberixListItem switchWinterDecoration, 
            CyberixTariffBanner tariffBanner, ShadowLayout tariffBannerContainer, CyberixSpinner tariffBannerLoader, ViewStateHolder toolbar, 
            View toolbarDivider, CyberixListItem updateProcesses, View updateProcessesDivider, View winterDecorationDivider) {
        this.root = root;
        this.appVersionView = appVersionView;
        this.divider = divider;
        this.irControllers = irControllers;
        this.moreAboutPlatform = moreAboutPlatform;
        this.moreControllers = moreControllers;
        this.moreHouses = moreHouses;
        this.moreLocalServerSettings = moreLocalServerSettings;
        this.moreLogout = moreLogout;
        this.morePrivacyPolicy = morePrivacyPolicy;
        this.moreProfile = moreProfile;
        this.moreRemoteAccess = moreRemoteAccess;
        this.moreSupportCenter = moreSupportCenter;
        this.rebootLocalCenter = rebootLocalCenter;
        this.rebootLocalCenterDivider = rebootLocalCenterDivider;
        this.scrollView = scrollView;
        this.settingsTitle = settingsTitle;
        this.storageDevices = storageDevices;
        this.switchNotifications = switchNotifications;
        this.switchWinterDecoration = switchWinterDecoration;
        this.tariffBanner = tariffBanner;
        this.tariffBannerContainer = tariffBannerContainer;
        this.tariffBannerLoader = tariffBannerLoader;
        this.toolbar = toolbar;
        this.toolbarDivider = toolbarDivider;
        this.updateProcesses = updateProcesses;
        this.updateProcessesDivider = updateProcessesDivider;
        this.winterDecorationDivider = winterDecorationDivider;
    }

    /**
     * Either returns a binding with every view field set from the layout or throws; no partly
     * filled binding leaves this method.
     */
    public static MoreScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Because attachToRoot is false, viewGroup only supplies layout parameters and the
        // returned root is not added to it.
        View root = layoutInflater.inflate(R.layout.fragment_main_more, viewGroup, false);
        // id is reassigned before every lookup, so when a lookup returns null, id still holds that
        // lookup's id for the message at the end.
        int id = R.id.appVersion;
        TextView appVersionView = (TextView) SharedHelpers.findChildViewById(root, id);
        if (appVersionView != null) {
            id = R.id.divider;
            View divider = SharedHelpers.findChildViewById(root, id);
            if (divider != null) {
                id = R.id.irControllers;
                CyberixListItem irControllers = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                if (irControllers != null) {
                    id = R.id.moreAboutPlatform;
                    CyberixListItem moreAboutPlatform = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                    if (moreAboutPlatform != null) {
                        id = R.id.moreControllers;
                        CyberixListItem moreControllers = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                        if (moreControllers != null) {
                            id = R.id.moreHouses;
                            CyberixListItem moreHouses = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                            if (moreHouses != null) {
                                id = R.id.moreLocalServerSettings;
                                CyberixListItem moreLocalServerSettings = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                if (moreLocalServerSettings != null) {
                                    id = R.id.moreLogout;
                                    CyberixListItem moreLogout = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                    if (moreLogout != null) {
                                        id = R.id.morePrivacyPolicy;
                                        CyberixListItem morePrivacyPolicy = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                        if (morePrivacyPolicy != null) {
                                            id = R.id.moreProfile;
                                            CyberixListItem moreProfile = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                            if (moreProfile != null) {
                                                id = R.id.moreRemoteAccess;
                                                CyberixListItem moreRemoteAccess = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                                if (moreRemoteAccess != null) {
                                                    id = R.id.moreSupportCenter;
                                                    CyberixListItem moreSupportCenter = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                                    if (moreSupportCenter != null) {
                                                        id = R.id.rebootLocalCenter;
                                                        CyberixListItem rebootLocalCenter = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                                        if (rebootLocalCenter != null) {
                                                            id = R.id.rebootLocalCenterDivider;
                                                            View rebootLocalCenterDivider = SharedHelpers.findChildViewById(root, id);
                                                            if (rebootLocalCenterDivider != null) {
                                                                id = R.id.scrollView;
                                                                ScrollView scrollView = (ScrollView) SharedHelpers.findChildViewById(root, id);
                                                                if (scrollView != null) {
                                                                    // serverAvailability is required but not kept: it
                                                                    // must be present, it is passed to
                                                                    // ServerStatusBinding.bind, and the result of that
                                                                    // call gets no field in this binding.
                                                                    id = R.id.serverAvailability;
                                                                    View serverAvailability = SharedHelpers.findChildViewById(root, id);
                                                                    if (serverAvailability != null) {
                                                                        ServerStatusBinding.bind(serverAvailability);
                                                                        id = R.id.settingsTitle;
                                                                        TextView settingsTitle = (TextView) SharedHelpers.findChildViewById(root, id);
                                                                        if (settingsTitle != null) {
                                                                            id = R.id.storageDevices;
                                                                            CyberixListItem storageDevices = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                                                            if (storageDevices != null) {
                                                                                id = R.id.switchNotifications;
                                                                                CyberixListItem switchNotifications = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                                                                if (switchNotifications != null) {
                                                                                    id = R.id.switchWinterDecoration;
                                                                                    CyberixListItem switchWinterDecoration = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                                                                    if (switchWinterDecoration != null) {
                                                                                        id = R.id.tariffBanner;
                                                                                        CyberixTariffBanner tariffBanner = (CyberixTariffBanner) SharedHelpers.findChildViewById(root, id);
                                                                                        if (tariffBanner != null) {
                                                                                            id = R.id.tariffBannerContainer;
                                                                                            ShadowLayout tariffBannerContainer = (ShadowLayout) SharedHelpers.findChildViewById(root, id);
                                                                                            if (tariffBannerContainer != null) {
                                                                                                id = R.id.tariffBannerLoader;
                                                                                                CyberixSpinner tariffBannerLoader = (CyberixSpinner) SharedHelpers.findChildViewById(root, id);
                                                                                                if (tariffBannerLoader != null) {
                                                                                                    id = R.id.toolbar;
                                                                                                    // The raw toolbar view is checked for null before it
                                                                                                    // is handed to bindFragmentToolbar, so that call
                                                                                                    // never receives null from here.
                                                                                                    View toolbarView = SharedHelpers.findChildViewById(root, id);
                                                                                                    if (toolbarView != null) {
                                                                                                        ViewStateHolder toolbar = ViewStateHolder.bindFragmentToolbar(toolbarView);
                                                                                                        id = R.id.toolbarDivider;
                                                                                                        View toolbarDivider = SharedHelpers.findChildViewById(root, id);
                                                                                                        if (toolbarDivider != null) {
                                                                                                            id = R.id.updateProcesses;
                                                                                                            CyberixListItem updateProcesses = (CyberixListItem) SharedHelpers.findChildViewById(root, id);
                                                                                                            if (updateProcesses != null) {
                                                                                                                id = R.id.updateProcessesDivider;
                                                                                                                View updateProcessesDivider = SharedHelpers.findChildViewById(root, id);
                                                                                                                if (updateProcessesDivider != null) {
                                                                                                                    id = R.id.winterDecorationDivider;
                                                                                                                    View winterDecorationDivider = SharedHelpers.findChildViewById(root, id);
                                                                                                                    if (winterDecorationDivider != null) {
                                                                                                                        // This line is reached only when all 28 lookups
                                                                                                                        // returned non-null. The root cast happens here, so
                                                                                                                        // a root that is not a LinearLayout throws
                                                                                                                        // ClassCastException even after every child was
                                                                                                                        // found.
                                                                                                                        return new MoreScreenBinding((LinearLayout) root, appVersionView, divider, irControllers, moreAboutPlatform, moreControllers, moreHouses, moreLocalServerSettings, moreLogout, morePrivacyPolicy, moreProfile, moreRemoteAccess, moreSupportCenter, rebootLocalCenter, rebootLocalCenterDivider, scrollView, settingsTitle, storageDevices, switchNotifications, switchWinterDecoration, tariffBanner, tariffBannerContainer, tariffBannerLoader, toolbar, toolbarDivider, updateProcesses, updateProcessesDivider, winterDecorationDivider);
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
            }
        }
        // Every null branch falls through to here with id still set to the lookup that failed. For
        // example, if moreLogout is missing, the lookups stop right after moreLocalServerSettings
        // succeeds, and getResourceName puts the moreLogout id name into the message. A missing
        // appVersion is reported first even if later views are also missing.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        // Returns the same LinearLayout the constructor stored; no lookup or inflation happens on
        // each call.
        return this.root;
    }
}

/*
 * First router wizard screen. While started, it listens to RouterDiscoveryHandler for router
 * status and arms a two-second timeout on a main-thread handler. An ONLINE status cancels the
 * timeout, stops SSDP discovery and, on the main thread, stores the router in the arguments and
 * navigates to toRouterFound. In local mode it also stores the hub and house keys.
 * onSearchTimedOut instead stops discovery and switches the screen to a not-found message with the
 * main button shown. onStop undoes onStart: discovery is stopped, the listener removed and all
 * pending handler posts dropped.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router;

import timber.log.Timber;
import app.router.DeviceStatusListener;
import app.router.RouterDiscoveryHandler;
import app.ssdp2.SsdpDiscovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import routerwizard.SearchClickListener;
import routerwizard.SearchTimeoutRunnable;

import org.cyberix.android.app.smart_home.ui.view.CyberixAnimationSearchIcon;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.device.DeviceInfo;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.house.Controller;
import org.cyberix.android.iotapi.entity.house.House;

import org.cyberix.android.app.smart_home_services.databinding.FragmentRouterSearchBinding;

public class RouterSearchFragment extends WizardStepFragment implements DeviceStatusListener {

    public FragmentRouterSearchBinding binding = null;
    /**
     * All delayed work goes through this one handler, both the search timeout and cross-thread
     * dispatches, so a single removeCallbacksAndMessages(null) clears both.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Always toRouterFound, whether or not a router was stored in the arguments.
     */
    @Override
    public final int getNavigationId() {
        return R.id.toRouterFound;
    }

    public final void onSearchTimedOut() {
        RouterDiscoveryHandler.logRouter("Router search timed out", new Object[0]);
        // Pending posts are cleared first so nothing queued runs after the screen has given up.
        // Setting visibility 0 on the main button makes it View.VISIBLE.
        this.handler.removeCallbacksAndMessages(null);
        SsdpDiscovery.getInstance().stopDiscovery();
        ((CyberixAnimationSearchIcon) this.binding.searchIcon).cancelAnimations();
        ((CyberixAnimationSearchIcon) this.binding.searchIcon).setEnabled(false);
        ((TextView) this.binding.titleText).setText(R.string.unable_to_find_router);
        ((TextView) this.binding.subtitleText).setText(R.string.unable_to_find_router_description);
        ((CyberixButton) this.binding.mainButton).setVisibility(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_router_search, (ViewGroup) null, false);
        // i follows the id being looked up, so the exception below names the first missing view.
        int i = R.id.buttonAddition;
        CyberixButton cyberixButton = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonAddition);
        if (cyberixButton != null) {
            i = R.id.buttonMain;
            CyberixButton cyberixButton2 = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonMain);
            if (cyberixButton2 != null) {
                i = R.id.searchIcon;
                CyberixAnimationSearchIcon cyberixAnimationSearchIcon = (CyberixAnimationSearchIcon) SharedHelpers.findChildViewById(view, R.id.searchIcon);
                if (cyberixAnimationSearchIcon != null) {
                    i = R.id.textSubtitle;
                    TextView textView = (TextView) SharedHelpers.findChildViewById(view, R.id.textSubtitle);
                    if (textView != null) {
                        i = R.id.textTitle;
                        TextView textView2 = (TextView) SharedHelpers.findChildViewById(view, R.id.textTitle);
                        if (textView2 != null) {
                            LinearLayout layout = (LinearLayout) view;
                            this.binding = new FragmentRouterSearchBinding(layout, cyberixButton, cyberixButton2, cyberixAnimationSearchIcon, textView, textView2);
                            return layout;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public final void onRouterFound(DeviceInfo routerInfo) {
        RouterDiscoveryHandler.logRouter("Router found, router=%s", RouterDiscoveryHandler.describe(routerInfo));
        // With a null router nothing is stored, but navigation still happens. RouterFoundFragment
        // then falls back to an empty DeviceInfo.
        if (routerInfo != null) {
            Bundle args = this.getArguments();
            // Creates and attaches an arguments bundle when none was set, so the keys below have a
            // bundle to go into.
            if (args == null) {
                args = new Bundle();
                setArguments(args);
            }
            if (app.network2.SslSocketFactoryProvider.isOfflineMode()) {
                House house = getHouse().getHouse();
                String controllerId;
                // Takes the first controller of the current house. Any exception, such as no house
                // or an empty controller list, is logged and an empty string is used as HUB_KEY.
                try {
                    controllerId = ((Controller) house.getControllers().get(0)).getId();
                } catch (Exception e) {
                    Timber.e(e, "Router add controllerId not resolved, house=%s", new Object[]{house});
                    controllerId = "";
                }
                args.putString("HUB_KEY", controllerId);
                args.putString("HOUSE_KEY", getHouse().getCurrentHouseId());
            }
            args.putSerializable("KEY_ROUTER_INFO", routerInfo);
        }
        navigateNext();
    }

    public final void scheduleSearchTimeout() {
        RouterDiscoveryHandler.logRouter("Router search scheduled, delayMs=%s", 2000L);
        // Posted on the main handler with a 2000 ms delay. onStatusChanged, onSearchTimedOut and
        // onStop all cancel it through removeCallbacksAndMessages.
        this.handler.postDelayed(new SearchTimeoutRunnable(this, 0), 2000L);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Animations stop while paused, and the icon collapses again on resume. Both use binding,
     * which is only set between onCreateView and onDestroyView.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ((CyberixAnimationSearchIcon) this.binding.searchIcon).cancelAnimations();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((CyberixAnimationSearchIcon) this.binding.searchIcon).collapse();
    }

    @Override
    public final void onStart() {
        super.onStart();
        RouterDiscoveryHandler.logRouter("Router search screen started", new Object[0]);
        // In local mode the house is reloaded on each start; onRouterFound reads its first
        // controller in the same mode.
        if (app.network2.SslSocketFactoryProvider.isOfflineMode()) {
            getHouse().loadHouse(getHouseKey(), true, null);
        }
        // The listener is added before the timeout is scheduled, and each start arms a fresh
        // two-second window.
        RouterDiscoveryHandler.getInstance().addRouterListener(this);
        scheduleSearchTimeout();
    }

    @Override
    public final void onStop() {
        super.onStop();
        RouterDiscoveryHandler.logRouter("Router search screen stopped", new Object[0]);
        // Mirrors onStart, so a stopped screen gets no status calls and no timeout. A DispatchTask
        // still queued from another thread is dropped too.
        SsdpDiscovery.getInstance().stopDiscovery();
        RouterDiscoveryHandler.getInstance().removeRouterListener(this);
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onStatusChanged(DeviceStatus status, DeviceInfo routerInfo) {
        RouterDiscoveryHandler.logRouter("Router search status received, status=%s, router=%s", status, RouterDiscoveryHandler.describe(routerInfo));
        // Only ONLINE counts; other statuses leave the timeout running. The timeout and discovery
        // are stopped before the hand-off, so the pending timeout cannot fire afterwards.
        if (status == DeviceStatus.ONLINE) {
            this.handler.removeCallbacksAndMessages(null);
            SsdpDiscovery.getInstance().stopDiscovery();
            // onRouterFound changes arguments and navigates, so calls from other threads are
            // posted to the main handler with the router instead of being run directly.
            if (Looper.getMainLooper().isCurrentThread()) {
                onRouterFound(routerInfo);
            } else {
                this.handler.post(new RouterFoundTask(this, routerInfo));
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Progress is reset first, then both button listeners are set. The icon starts collapsed
        // with router mode off, unlike the router result screens.
        resetProgress();
        ((CyberixButton) this.binding.additionButton).setOnClickListener(new SearchClickListener(this, 0));
        ((CyberixButton) this.binding.mainButton).setOnClickListener(new SearchClickListener(this, 1));
        ((CyberixAnimationSearchIcon) this.binding.searchIcon).setRouterMode(false);
        ((CyberixAnimationSearchIcon) this.binding.searchIcon).collapse();
    }
}

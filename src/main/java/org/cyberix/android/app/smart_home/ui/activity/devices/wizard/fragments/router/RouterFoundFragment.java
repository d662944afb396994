/*
 * Router wizard screen shown once discovery reports a router. It shows the router's model and lets
 * the user act through two FoundClickListener variants. routerStatus starts as DEFAULT, and
 * getNavigationId turns it into the next destination, the success or the failure screen.
 * routerInfo comes from the KEY_ROUTER_INFO argument and is replaced by an empty DeviceInfo when
 * missing, so it is never null after the view is created. The binding is held only between
 * onCreateView and onDestroyView.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.router;

import app.ui.binding.SearchBarBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;

import routerwizard.FoundClickListener;

import org.cyberix.android.app.smart_home.ui.view.CyberixAnimationSearchIcon;
import org.cyberix.android.app.smart_home.ui.view.StatusRouter;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.iotapi.entity.device.DeviceInfo;

public class RouterFoundFragment extends WizardStepFragment {

    public SearchBarBinding binding = null;
    public final RouterCheckCallback timeoutTask;

    public DeviceInfo routerInfo;
    public StatusRouter routerStatus;

    public RouterFoundFragment() {
        StatusRouter statusRouter = StatusRouter.DEFAULT;
        this.routerStatus = statusRouter;
        this.routerInfo = null;
        // Built in the constructor, so it exists before any view does.
        this.timeoutTask = new RouterCheckCallback(this);
    }

    @Override
    public final int getNavigationId() {
        // Status to destination: SUCCESSFUL gives toAddingSuccess, ERROR gives toAddingFailed, and
        // DEFAULT or any other value gives 0. For example, a fresh fragment still on DEFAULT
        // returns 0.
        switch (this.routerStatus) {
            case SUCCESSFUL:
                return R.id.toAddingSuccess;
            case ERROR:
                return R.id.toAddingFailed;
            default:
                return 0;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_router_found, (ViewGroup) null, false);
        // i follows the id being looked up, so the exception below names the first missing view.
        int i = R.id.buttonAddition;
        CyberixButton cyberixButton = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonAddition);
        if (cyberixButton != null) {
            i = R.id.buttonMain;
            CyberixButton cyberixButton2 = (CyberixButton) SharedHelpers.findChildViewById(view, R.id.buttonMain);
            if (cyberixButton2 != null) {
                i = R.id.routerIcon;
                CyberixAnimationSearchIcon cyberixAnimationSearchIcon = (CyberixAnimationSearchIcon) SharedHelpers.findChildViewById(view, R.id.routerIcon);
                if (cyberixAnimationSearchIcon != null) {
                    i = R.id.textSubtitle;
                    TextView textView = (TextView) SharedHelpers.findChildViewById(view, R.id.textSubtitle);
                    if (textView != null) {
                        i = R.id.textTitle;
                        TextView textView2 = (TextView) SharedHelpers.findChildViewById(view, R.id.textTitle);
                        if (textView2 != null) {
                            LinearLayout layout = (LinearLayout) view;
                            this.binding = new SearchBarBinding(layout, cyberixButton, cyberixButton2, cyberixAnimationSearchIcon, textView, 1);
                            return layout;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the fragment from holding views it no longer shows. It stays
        // null until the next onCreateView.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding.secondaryButton.setOnClickListener(new FoundClickListener(this, 0));
        // Reads the router stored by RouterSearchFragment.onRouterFound. That fragment navigates
        // here even with no router, which is the null case handled below.
        this.routerInfo = (DeviceInfo) this.getArguments().getSerializable("KEY_ROUTER_INFO");
        if (this.routerInfo != null) {
            TextView textView = this.binding.hintText;
            String str = this.routerInfo.model;
            if (str == null) {
                str = "";
            }
            textView.setText(str);
        } else {
            // An empty DeviceInfo replaces null so later readers of routerInfo need no null check.
            // The subtitle keeps its layout text in this case.
            this.routerInfo = new DeviceInfo();
        }
        this.binding.primaryButton.setOnClickListener(new FoundClickListener(this, 1));
        this.binding.searchIcon.setRouterMode(true);
        // DEFAULT matches the starting value of routerStatus.
        this.binding.searchIcon.applyStatus(StatusRouter.DEFAULT);
    }
}

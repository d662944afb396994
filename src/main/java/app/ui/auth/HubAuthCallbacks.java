/*
 * Routes form-state checks and activity events into the hub-address fragment, so one object can
 * serve as a condition, matcher, string sink or event handler. check asks the fragment's isAdded(), and
 * matches reports whether a typed address differs from the fragment's savedAddress. accept and the
 * default onEvent branch both store a non-empty string as selectedAddress and register it
 * (registerSerial). For kind 3, onEvent takes a GateControllerInfo and opens its knowledge-base URL in
 * a browser, or shows a check_network snackbar when no URL is present.
 */
package app.ui.auth;

import android.text.TextUtils;
import android.widget.LinearLayout;

import app.common.snackbar.AppUtils;
import messages.SnackbarFactory;
import browser.BrowserUtils;

import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

import app.form.state.BooleanCondition;
import app.form.state.StringCallback;
import app.form.state.StringMatcher;

import org.cyberix.android.app.smart_home.ui.activity.login.fragments.LocalServerHubAuthFragment;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.account.GateControllerInfo;

import app.events.ActivityEventCallback;

public final class HubAuthCallbacks implements BooleanCondition, StringCallback, StringMatcher, ActivityEventCallback {
    public final int kind;
    public final LocalServerHubAuthFragment fragment;

    /**
     * kind is read only by onEvent; check, matches and accept behave the same for every kind.
     */
    public HubAuthCallbacks(LocalServerHubAuthFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override // app.form.state.BooleanCondition
    public boolean check() {
        return this.fragment.isAdded();
    }

    @Override // app.form.state.StringMatcher
    public boolean matches(String str) {
        LocalServerHubAuthFragment localServerHubAuthFragment = this.fragment;
        return !str.equals(localServerHubAuthFragment.savedAddress);
    }

    @Override // app.form.state.StringCallback
    public void accept(String str) {
        // Null or empty input is ignored, so the existing selection and field text stay as they
        // were.
        if (!TextUtils.isEmpty(str)) {
            LocalServerHubAuthFragment localServerHubAuthFragment = this.fragment;
            localServerHubAuthFragment.selectedAddress = str;
            localServerHubAuthFragment.registerSerial(str);
        }
    }

    @Override // events.ActivityEventCallback
    public void onEvent(Object obj) {
        switch (this.kind) {
            // Every kind except 3 lands here, and the payload must be a String or the cast throws
            // ClassCastException.
            default:
                String str = (String) obj;
                if (!TextUtils.isEmpty(str)) {
                    LocalServerHubAuthFragment localServerHubAuthFragment = this.fragment;
                    localServerHubAuthFragment.selectedAddress = str;
                    localServerHubAuthFragment.registerSerial(str);
                    return;
                }
                return;
            case 3:
                GateControllerInfo gateControllerInfo = (GateControllerInfo) obj;
                // A null info object and an info with no URL both lead to the snackbar branch.
                String knowledgeBaseUrl = gateControllerInfo != null ? gateControllerInfo.getKnowledgeBaseUrl() : null;
                if (!TextUtils.isEmpty(knowledgeBaseUrl)) {
                    LocalServerHubAuthFragment localServerHubAuthFragment2 = this.fragment;
                    BrowserUtils.openUrlInBrowser(localServerHubAuthFragment2.requireContext(), knowledgeBaseUrl);
                    return;
                } else {
                    LocalServerHubAuthFragment localServerHubAuthFragment3 = this.fragment;
                    // The snackbar is anchored to the fragment's container at the bottom edge,
                    // with a 12 bottom margin, and is shown by the trailing show() call.
                    SnackbarFactory.make((LinearLayout) localServerHubAuthFragment3.binding.container, localServerHubAuthFragment3.getString(R.string.check_network), -1, null, Orientation.HORIZONTAL, null, new SnackbarMargins(0, 0, 0, 12), Edge.BOTTOM, null, true).show();
                    return;
                }
        }
    }
}

/*
 * Shows scanned Wi-Fi networks in a recycler list, followed by a final button that refreshes the
 * list. applyFilter is the way data gets in: it filters the list, adds a footer entry and redraws.
 * The view type is chosen by whether an entry is a network or not. Binding a row uses prefix and
 * filterEnabled during filtering, and uses the listener for taps. Both prefix and filterEnabled
 * must be set before applyFilter is called for them to affect the result.
 */
package app.adapter;

import app.helpers.AppHelper;
import app.targetcache.FooterItem;
import app.ui.binding.DeviceUpdateItemBinding;
import app.ui.stage.WizardStepFragment;
import app.ui.widgets.HintTone;
import app.ui.widgets.ListItemHeader;

import app.dispatch5.WifiNetwork;

import actions.ClickDispatcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import app.logging.Logger3;

import app.recycler.RecyclerAdapter;
import app.recycler.BaseViewHolder;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixListItem;

public final class WifiSelectorAdapter extends RecyclerAdapter {
    /**
     * Holds network entries plus the footer entry added by applyFilter. It is replaced as a whole
     * on each filter pass.
     */
    public ArrayList items = new ArrayList<>();
    /**
     * Receives network taps and refresh taps. If it is null, network rows get no click handler and
     * only a warning is logged.
     */
    public WizardStepFragment listener;
    /**
     * When empty, filtering falls back to removing the fixed prefixes. Otherwise the value is
     * compiled as a regular expression, so special characters in it act as regex syntax.
     */
    public String prefix = "";
    /**
     * When true, applyFilter also drops secured networks in the non-empty prefix branch.
     */
    public boolean filterEnabled = false;
    public int itemLayoutId = R.layout.feature_camera_item_wifi_wizard;

    /**
     * Fixed SSID prefixes. Networks that start with one of them are removed when no prefix is set.
     */
    public static final List WIFI_PREFIXES = Collections.unmodifiableList(
            new ArrayList<>(Arrays.asList("CYBERIX-SA", "CYBERIX-SW", "CYBERIX-SL"))
    );

    @Override
    public final int getItemViewType(int i) {
        // Any entry that is not a network, such as the footer, gets view type 1 and is shown as
        // the refresh button.
        return items.get(i) instanceof WifiNetwork ? 0 : 1;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflaterVarFrom = LayoutInflater.from(parent.getContext());
        // Network rows are inflated from itemLayoutId so that the row layout can be changed
        // without touching this method.
        if (viewType == 0) {
            CyberixListItem cyberixListItem = DeviceUpdateItemBinding.bindCompact(
                    layoutInflaterVarFrom.inflate(itemLayoutId, parent, false)).item;

            return new WifiNetworkHolder(cyberixListItem);
        }

        View viewInflate = layoutInflaterVarFrom.inflate(R.layout.feature_camera_item_update_networks, parent, false);
        if (viewInflate == null) {
            throw new NullPointerException("rootView");
        }

        CyberixButtonPlain cyberixButtonPlain = (CyberixButtonPlain) viewInflate;

        return new UpdateNetworksHolder(cyberixButtonPlain);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        if (baseViewHolder instanceof WifiNetworkHolder) {
            WifiNetworkHolder wifiHolder = (WifiNetworkHolder) baseViewHolder;
            Object o = items.get(position);
            WizardStepFragment listener = this.listener;
            DeviceUpdateItemBinding binding = wifiHolder.binding;

            WifiNetwork wifiNetwork = (WifiNetwork) o;
            boolean secured = wifiNetwork.isSecured();
            // Tapping a row passes that exact network to the listener.
            if (listener != null) {
                binding.item.setOnClickListener(new ClickDispatcher(listener, 3, wifiNetwork));
            } else {
                Object[] objArr = new Object[0];
                Logger3.Logger2.warning("WifiSelector is null", objArr);
            }

            CyberixListItem cyberixListItem = binding.item;

            // Networks with an empty SSID get a fixed "Hidden SSID" label instead of a blank
            // header.
            ListItemHeader listItemHeader = new ListItemHeader(wifiNetwork.ssid.isEmpty() ? "Hidden SSID" : wifiNetwork.ssid);
            cyberixListItem.setHeader(listItemHeader);

            // Signal levels 1 to 3 pick low, medium or high icons, with a lock variant for secured
            // networks. Any other level, such as 0 or 4, gets the generic Wi-Fi icon with the
            // default tint.
            switch (wifiNetwork.signalLevel) {
                case 1:
                    AppHelper.setLeadingIconRes(cyberixListItem, secured ? R.drawable.feature_camera_ic_connection_wifi_signal_lock_low : R.drawable.feature_camera_ic_connection_wifi_signal_low);
                    break;

                case 2:
                    AppHelper.setLeadingIconRes(cyberixListItem, secured ? R.drawable.feature_camera_ic_connection_wifi_signal_lock_medium : R.drawable.feature_camera_ic_connection_wifi_signal_medium);
                    break;

                case 3:
                    AppHelper.setLeadingIconRes(cyberixListItem, secured ? R.drawable.feature_camera_ic_connection_wifi_signal_lock_high : R.drawable.feature_camera_ic_connection_wifi_signal_high);
                    break;

                default:
                    AppHelper.setLeadingIconRes(cyberixListItem, secured ? R.drawable.ic_connection_wifi_signal_lock : R.drawable.ic_connection_wifi_signal);
                    AppHelper.setLeadingIconTintStyle(cyberixListItem, HintTone.DEFAULT);
                    break;
            }
        }

        // The refresh button always gets a click handler built from the current listener, even
        // when that listener is null.
        if (baseViewHolder instanceof UpdateNetworksHolder) {
            UpdateNetworksHolder updateNetworksHolder = (UpdateNetworksHolder) baseViewHolder;
            WizardStepFragment listener2 = this.listener;
            CyberixButtonPlain cyberixButtonPlain = (CyberixButtonPlain) updateNetworksHolder.binding.secondary;
            cyberixButtonPlain.setOnClickListener(new WifiFooterClick(listener2));
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Filters the passed list in place, so the caller's list loses the removed networks too. The
     * result is then copied into a new items list.
     */
    public final void applyFilter(List list) {
        if (!prefix.isEmpty()) {
            // The pattern is compiled anew on every call. An invalid prefix throws here before
            // anything is removed.
            Pattern prefixPattern = Pattern.compile(prefix);
            list.removeIf(new ItemMatcher(0, prefixPattern));
            list.removeIf(new ItemMatcher(1, this));

            this.items = new ArrayList<>(list);
            this.items.add(new FooterItem(6));
        } else {
            // With no prefix set, the list keeps only networks whose SSID does not start with one
            // of WIFI_PREFIXES. filterEnabled has no effect in this branch.
            list.removeIf(new DeviceFilter(0));
            Object[] objArr = new Object[0];
            Logger3.Logger2.debug("WIFI prefix is empty, skip filter", objArr);

            this.items = new ArrayList<>(list);
            this.items.add(new FooterItem(6));
        }
        // Redraws the whole list, because the contents were replaced and not changed item by item.
        notifyDataSetChanged();
    }
}

/*
 * Drives the screens of a wizard. getItemCount() reports 6 screens, or 8 when extendedFlow is set,
 * and getItemViewType() turns a position into a screen number. onCreateViewHolder() inflates one
 * layout per screen number and wraps it in the matching holder class, and onBindViewHolder() binds
 * a holder by its view type. Both getItemCount() and getItemViewType() read extendedFlow on every
 * call, so changing it changes which screens exist. The Wi-Fi
 * credentials screen (type 4) is filled at bind time from wifiCredsArgs, falling back to passwords
 * kept in the wifi_prefs preferences file.
 */
package app.controllers.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CustomTextInputLayout;

import app.common.ui.ScanCallback;
import app.dispatch5.WifiHelper;
import views.ViewInflater;
import app.dispatch5.WifiNetwork;
import timber.log.Timber;

public final class ControllersWizardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final WizardNavigator controller;


    /**
     * When true, getItemCount() reports 8 screens instead of 6 and getItemViewType() reorders
     * positions 5 to 7. It is read
     * on each call, not cached.
     */
    public boolean extendedFlow;

    public ScanCallback connectionSelection;

    public ScanCallback typeSelection;

    /**
     * Read by onBindViewHolder() each time the type 4 holder is bound, where a WIFI_CREDS entry replaces that
     * holder's credentials. When null, binding only clears the password error.
     */
    public Bundle wifiCredsArgs;

    public ControllersWizardAdapter(WizardNavigator controller) {
        this.controller = controller;
        Timber.d("ControllersWizardAdapter created", new Object[0]);
    }

    @Override
    public final int getItemCount() {
        return (extendedFlow ? 8 : 6);
    }

    @Override
    public final int getItemViewType(int position) {

        // Example in the extended flow: position 5 gives 6, 6 gives 7 and 7 gives 5, so screen 5
        // moves to the last position. In the short flow only positions 0 to 5 exist and each maps
        // to itself, so screens 6 and 7 never appear.
        int res = position;
        // в расширенном сценарии экраны 5, 6 и 7 переставлены
        if (extendedFlow) {
            if (position == 5) {
                res = 6;
            } else if (position == 6) {
                res = 7;
            } else if (position == 7) {
                res = 5;
            }
        }
        return res;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder baseViewHolder;
        // The third WizardViewHolder argument does not follow viewType: type 0 passes 1, type 1
        // passes 0 and type 2 passes 2, so reordering these branches changes which mode each
        // layout gets.
        if (viewType == 0) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_types, parent, false);
            baseViewHolder = new WizardViewHolder(this, layout, 1);
        } else if (viewType == 1) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_connections, parent, false);
            baseViewHolder = new WizardViewHolder(this, layout, 0);
        } else if (viewType == 2) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_qr_manual, parent, false);
            baseViewHolder = new WizardViewHolder(this, layout, 2);
        } else if (viewType == 3) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_wifi_network_list, parent, false);
            baseViewHolder = new WifiListViewHolder(this, layout);
        } else if (viewType == 4) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_wifi_creds, parent, false);
            baseViewHolder = new WifiPasswordViewHolder(this, layout);
        } else if (viewType == 5) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_interview, parent, false);
            baseViewHolder = new BackToolbarViewHolder(this, layout);
        } else if (viewType == 6) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_instruction, parent, false);
            baseViewHolder = new NavigationViewHolder(this, layout);
        } else if (viewType == 7) {
            View layout = ViewInflater.inflate(parent, R.layout.layout_controllers_wizard_sh10_list, parent, false);
            baseViewHolder = new WifiScanViewHolder(this, layout);
        } else {
            // Any number outside 0 to 7 throws, so every value getItemViewType() returns must stay in that
            // range.
            throw new RuntimeException("Unsupported screen");
        }

        return baseViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts by the holder's view type, which must be the number
        // onCreateViewHolder() used to pick the
        // holder class. Types 0 to 2 record no position and are left as created.
        int type = holder.getItemViewType();
        if (type == 3) {
            WifiListViewHolder viewHolder = (WifiListViewHolder) holder;
            viewHolder.position = position;
        } else if (type == 4) {
            WifiPasswordViewHolder viewHolder = (WifiPasswordViewHolder) holder;
            Bundle args = wifiCredsArgs;
            View itemView = viewHolder.itemView;
            viewHolder.position = position;

            com.google.firebase.messaging.ThreeViewBinding binding = viewHolder.binding;
            CustomTextInputLayout layout = (CustomTextInputLayout) binding.c;
            CompoundButton savePasswordCheck = (CheckBox) binding.d;
            TextView nameText = (EditText) binding.e;
            // The error is cleared first so that a rebind never keeps an old message, even when
            // args is null and nothing else is filled.
            layout.setError(null);

            if (args != null) {
                Timber.i("wifi creds onBind " + args + " " + viewHolder.creds, new Object[0]);

                // A WIFI_CREDS entry overwrites whatever the holder kept from an earlier bind;
                // without one, the previous credentials are reused.
                if (args.containsKey("WIFI_CREDS")) {
                    viewHolder.creds = (WifiNetwork) args.getParcelable("WIFI_CREDS");
                }
                WifiNetwork network = viewHolder.creds;

                if (network != null) {
                    // The SSID goes through TaggedDispatcher.stripQuotes before it is shown and
                    // before it is used as the key for loading a saved password.
                    String ssid = WifiHelper.stripQuotes(network.ssid);
                    nameText.setText(ssid);
                    String savedPassword = WifiPasswordViewHolder.loadPassword(itemView.getContext(), ssid);
                    if (savedPassword != null) {
                        layout.setText(savedPassword);
                    } else {
                        layout.setText("");
                    }
                    // The save-password box is ticked whenever the name is filled, even when no
                    // password was stored for it.
                    savePasswordCheck.setChecked(true);
                    // Returning here skips the preference scan below, so explicit or earlier
                    // credentials always take precedence over saved ones.
                    return;
                }

                // Saved passwords sit under keys made of pw plus the SSID, and the entry named
                // last holds the SSID to prefer.
                SharedPreferences prefs = itemView.getContext().getSharedPreferences("wifi_prefs", Context.MODE_PRIVATE);
                String last = prefs.getString("last", null);
                // берём SSID, совпадающий с last, иначе последний найденный сохранённый:
                String foundSsid = null;
                for (String key : prefs.getAll().keySet()) {
                    // A bare pw key is skipped by the length check. Example: with keys pwHome and
                    // pwOffice and last equal to Office, the loop stops at Office. If last matches
                    // none, foundSsid is whichever pw key the map yields last, because getAll()
                    // gives no fixed order.
                    if (key.startsWith("pw") && key.length() > 2) {
                        foundSsid = key.substring(2);
                        if (foundSsid.equals(last)) {
                            break;
                        }
                    }
                }
                // The name is filled only when the field is empty, so text already in it is kept.
                // The password for foundSsid is then loaded the same way as for explicit
                // credentials.
                if (foundSsid != null && nameText.length() == 0) {
                    nameText.setText(foundSsid);
                    String savedPassword = WifiPasswordViewHolder.loadPassword(itemView.getContext(), foundSsid);
                    if (savedPassword != null) {
                        layout.setText(savedPassword);
                    } else {
                        layout.setText("");
                    }
                    savePasswordCheck.setChecked(true);
                }
            }
        } else if (type == 7) {
            WifiScanViewHolder viewHolder = (WifiScanViewHolder) holder;
            viewHolder.position = position;
        } else if (type == 6) {
            NavigationViewHolder viewHolder = (NavigationViewHolder) holder;
            viewHolder.position = position;
        } else if (type == 5) {
            BackToolbarViewHolder viewHolder = (BackToolbarViewHolder) holder;
            viewHolder.position = position;
        }
    }


    /**
     * Rebinds the page at position, so a credentials page reads the WIFI_CREDS just passed in
     * wifiCredsArgs.
     */
    public final void handlePassedPosition(int position) {
        notifyItemChanged(position);
    }
}

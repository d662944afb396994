/*
 * The remote access row of LocalServerRemoteSettingsActivity (the remote-access role of the merged
 * app.state.StateHolder): it keeps the local center's tunnel state (the OVPN_STATE value), draws the
 * row, its switch and its spinner from it, and turns the tunnel on or off from the switch. The
 * activity creates it around its binding and hands the OVPN_STATE and remote state events to
 * updateRemoteState.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.view.View
import api.connection.NetworkState
import api.connection.SessionStateParser
import app.audio.CheckedChangeListener
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.HintTone
import dispatch.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityLocalServerRemoteSettingsBinding
import org.cyberix.android.iotapi.net.ApiServiceClient
import timber.log.Timber

class RemoteAccessScreen(
    @JvmField val binding: ActivityLocalServerRemoteSettingsBinding,
    @JvmField val owner: LocalServerRemoteSettingsActivity
) {
    /** Raised while the switch is set from code, so its listener ignores that change. */
    @JvmField
    var active: Boolean = false

    /** True from a switch change until the center reports its state (or the action fails). */
    @JvmField
    var loading: Boolean = false

    /** True while an enabling request waits for the tunnel to report. */
    @JvmField
    var tunnelOnline: Boolean = false

    /** The last OVPN_STATE value of the local center; empty until one arrives. */
    @JvmField
    var remoteState: String = ""

    init {
        AppUtils.findSwitch(binding.remoteAccess)?.setOnCheckedChangeListener(CheckedChangeListener(2, this))
    }

    fun isRemoteConnected(): Boolean = SessionStateParser.parse(remoteState) == NetworkState.ONLINE

    /**
     * Always stores the new state, but re-renders only when not waiting for the tunnel or when
     * forced. Example: loading and tunnelOnline both true with force false keeps the spinner; with
     * force true both flags clear and the state is drawn.
     */
    fun updateRemoteState(state: String, force: Boolean) {
        Timber.i("Remote access state: %s", state)
        remoteState = state
        if (!loading || !tunnelOnline || force) {
            loading = false; tunnelOnline = false; render()
        }
    }

    /**
     * Going online shows loading and sends TUNNEL_ONLINE to the bound local center. Going offline
     * sends TUNNEL_OFFLINE, then either shows loading again or, in local-platform mode, finishes
     * the activity with result 400.
     */
    fun onRemoteAccessChanged(online: Boolean) {
        if (online) {
            loading = true; tunnelOnline = true; render()
            sendTunnelAction("TUNNEL_ONLINE")
            return
        }
        tunnelOnline = false
        sendTunnelAction("TUNNEL_OFFLINE")
        if (!SslSocketFactoryProvider.isOfflineMode()) {
            loading = true; render()
        } else {
            owner.setResult(400); owner.finish()
        }
    }

    /** The answer to the action only matters when it fails: the state itself comes as an event. */
    private fun sendTunnelAction(action: String) {
        val device = owner.controllerBinding?.device ?: return
        ApiServiceClient(1).sendAction2(action, device.controllerId, device.nodeId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _: Any? -> }, { error: Any? ->
                Timber.e(error as Throwable?, "%s failed", action)
                loading = false; tunnelOnline = false; render()
            })
    }

    /**
     * While loading the row cannot be tapped; otherwise a tap on it flips the switch.
     */
    fun setRemoteItemEnabled(enabled: Boolean) {
        val item = binding.remoteAccess
        val childAt = item.getChildAt(0)
        childAt.isEnabled = enabled; childAt.isClickable = enabled
        if (enabled) {
            item.setOnItemClickListener { AppUtils.findSwitch(item)?.toggle() }
        } else {
            childAt.setOnClickListener(null)
        }
    }

    /**
     * Brings the row, switch and spinner in line with the state: while loading, a connecting
     * hint, an INVISIBLE switch that keeps its space and a running spinner; otherwise a
     * connected or not-activated hint, a visible switch and a GONE spinner.
     */
    fun render() {
        val spinner = binding.remoteAccessLoader
        val item = binding.remoteAccess
        val context = binding.root.context
        setRemoteItemEnabled(!loading)
        val switch = AppUtils.findSwitch(item)
        if (loading) {
            item.setHint(context.getString(R.string.connecting_sl_remote))
            item.setHintTone(HintTone.DEFAULT)
            switch?.apply { isEnabled = false; visibility = View.INVISIBLE }
            spinner.visibility = View.VISIBLE
            spinner.show()
        } else {
            val connected = isRemoteConnected()
            item.setHint(context.getString(if (connected) R.string.local_center_remote_connected else R.string.not_activated))
            item.setHintTone(if (connected) HintTone.SUCCESS else HintTone.DEFAULT)
            switch?.apply { isEnabled = true; visibility = View.VISIBLE }
            spinner.visibility = View.GONE
            active = true
            switch?.isChecked = connected
            active = false
        }
    }
}

/*
 * The activity's connection to SmartService: on connect and disconnect it sets the host
 * activity's pendingStart flag; SmartServiceBinder.onStop unbinds whenever its bind succeeded.
 */
package app.lifecycle2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.smarthome.data.ServiceBinder
import logging.Logger

class SmartServiceConnection(@JvmField val owner: SmartServiceBinder) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // The binder must be the local SmartService binder.
        (binder as ServiceBinder).service
        owner.host.pendingStart = true
        Logger.log("onServiceConnected")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger.log("onServiceDisconnected")
        owner.host.pendingStart = false
    }
}

/*
 * Handles a single result, with the handling picked by kind. Kind 0 takes loaded gate controller
 * info, publishes it, saves the STUN URL and starts a NAT check. Kind 1 upserts a snapshot row on
 * a SQLite connection, falling back to an UPDATE when the insert conflicts. Any other kind applies
 * a property-change message to the matching devices in a list and records the last match in a
 * shared reference.
 */
package app.smarthome.data

import android.database.SQLException
import androidx.sqlite.SQLiteConnection
import app.network2.SslSocketFactoryProvider
import app.text.StringUtils as PreferenceUtils
import org.cyberix.android.app.smart_home.service.SmartService
import app.snapshot.cache.RemoteSubmitter as SnapshotDaoImpl
import app.snapshot.cache.SnapshotEntity
import app.snapshot.cache.SnapshotInsertBinder
import app.snapshot.cache.SnapshotUpdateBinder
import timber.log.Timber
import kotlin.jvm.internal.Ref
import org.cyberix.android.iotapi.entity.account.GateControllerInfo
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import app.common.di.GateInfoLoader

/** Handles a single result; the handling is selected by [kind]. */
class ResultHandler(val target: Any?, val kind: Int, val argument: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // The function in holder.secondary gets the info first; after that the info is set on
                // the service before the NAT check that depends on it.
                val holder = target as GateInfoLoader
                val service = argument as SmartService
                val args = arrayOfNulls<Any>(2)
                val info = value as GateControllerInfo
                val callback = holder.secondary
                callback(info)
                service.gateControllerInfo = info
                args[0] = info.getStunHost()
                args[1] = info.getStunPort()
                Timber.d("NATTest. gateControllerInfo loaded, stun ip <%s>, stun port <%s>", *args)
                val settings = SslSocketFactoryProvider.deviceSettings
                val stunUrl = info.getFirstStunUrl()
                // Saving it under "stun_url" lets later readers of these preferences see the
                // latest URL.
                PreferenceUtils.putString(settings.authPrefs, "stun_url", stunUrl)
                val stunClient = service.gateInfoLoader
                val stunIp = info.getStunHost()
                // The argument order is port, 0, ip.
                stunClient.detectNatType(info.getStunPort(), 0, stunIp).subscribe(NatTypeObserver())
                return Unit
            }
            1 -> {
                val dao = target as SnapshotDaoImpl
                val entity = argument as SnapshotEntity
                val connection = value as SQLiteConnection
                try {
                    dao.insertAdapter.insert(connection, entity)
                } catch (e: SQLException) {
                    // A message-less SQLException is rethrown unchanged.
                    val message = e.message ?: throw e
                    // Only a uniqueness conflict falls back to an update
                    if (!message.contains("unique", true) && !message.contains("2067", false)
                        && !message.contains("1555", false)
                    ) {
                        throw e
                    }
                    // Twelve placeholders: the binder fills the seven SET values, then the five
                    // key columns of the WHERE clause.
                    connection.prepare("UPDATE `snapshots` SET `domain` = ?,`backend` = ?,`house_id` = ?,`account_key` = ?,`format_version` = ?,`payload_json` = ?,`updated_at_ms` = ? WHERE `domain` = ? AND `backend` = ? AND `house_id` = ? AND `account_key` = ? AND `format_version` = ?").use { statement ->
                        SnapshotUpdateBinder().bind(statement, entity)
                        statement.step()
                    }
                    connection.prepare("SELECT changes()").use { statement ->
                        statement.step()
                        statement.getLong(0)
                    }
                }
                return Unit
            }
            else -> {
                // Two devices in the list with the same controller and node id both get the value,
                // and result.element ends up as the later one.
                val result = target as Ref.ObjectRef<Device?>
                val message = argument as PropChangeMessage
                val list = value as List<*>
                for (device in list as List<Device>) {
                    val controllerId = device.controllerId
                    val devicePropertyData = message.devicePropertyData
                    var newValue: Any = ""
                    // When the message carries no property data, only devices whose controllerId
                    // is empty can match, and the applied value stays "".
                    val messageControllerId = devicePropertyData?.controllerId ?: ""
                    if (controllerId == messageControllerId && device.nodeId == message.getNodeId()) {
                        val propertyName = message.getPropertyId()
                        val propertyData = message.devicePropertyData
                        if (propertyData != null) {
                            val newValueObj = propertyData.newValueObj
                            if (newValueObj != null) {
                                newValue = newValueObj
                            }
                        }
                        device.setPropertyValue(newValue, propertyName)
                        result.element = device
                    }
                }
                // The check is on the shared ref, so a device set by an earlier call also makes
                // this return the list.
                return if (result.element == null) null else list
            }
        }
    }
}

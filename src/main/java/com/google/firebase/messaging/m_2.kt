/*
 * Bundles several unrelated callbacks into one class that holds three untyped arguments and an
 * integer kind, and casts them back to concrete types inside whichever interface method the caller
 * invokes. Most overrides ignore kind and assume one fixed argument layout, while accept and run
 * branch on kind to choose a layout. The overrides cover building track lists, forwarding load
 * events, updating house and device view models, building dropped-event metrics from a cursor,
 * setting up tabs, storing and scheduling events, persisting tokens and cleaning up local URLs or
 * rule conditions. Callers must pair the constructor arguments with the method they will call, or
 * the casts throw ClassCastException.
 */
package com.google.firebase.messaging

import android.content.Intent
import android.database.Cursor
import android.util.Log
import api.connection.SwitchTarget
import app.auth2.LanDetector
import app.device.ui.EventsHubPresenter
import app.ui.TabConfigurator
import app.ui.TabHolder
import app.ui.widgets.TabItemView
import app.ui2.MultiListener
import appcore.AppHandle
import app.home2.DeviceCallback
import collect.FixedList
import collect.FixedLists
import dispatch.DispatchFunction
import downloads.CachedUrl
import downloads.LocalUrlStore
import holders.MetricsBuilder
import houses.HousesViewModel
import logging.Logger3 as AppLog
import mediacommon.TrackGroupData
import mediautil.MediaConsumer
import metrics.ClientMetrics
import metrics.DropReason
import metrics.DroppedEvent
import metrics.GlobalMetrics
import metrics.LogSourceMetrics
import metrics.StorageMetrics
import metrics.TimeWindow
import retrofit2.Response as ApiResponse
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.script.RuleCondition
import persistence.CursorFunction
import persistence.EventStore
import persistence.StoreConfig
import persistence.TimeWindowQuery
import playback.DispatcherBase
import reactive.RxAction
import reactive.RxConsumer
import runtime.EventContext
import runtime.QueuedEvent
import scheduling.EventScheduler
import source.LoadData
import source.MediaPeriodKey
import source.SourceEventListener
import sync.Executable
import taskutil.TaskResults
import tasks.Continuation
import tasks.Task
import trackselection.SelectionParameters
import trackselection.TrackEntry
import trackselection.TrackEntryFactory
import util.Helpers
import views.TabsBinding
import java.util.Collections

class m_2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Continuation<String, String>, RxAction, MediaConsumer<Any?>, TrackEntryFactory<TrackEntry>, RxConsumer<Any?>, TabConfigurator, Executable<Any?>, CursorFunction<Cursor, Any> {
    /**
     * Reorders its arguments so the URL goes into second and the target into third, with kind 2,
     * which is the layout that the kind-2 branch of run reads back.
     */
    constructor(detector: LanDetector, target: SwitchTarget, localUrl: String) : this(detector, localUrl, target, 2)

    /**
     * Builds one TrackEntry per track of the group in track order, passing the support value at
     * the same index of formatSupport. formatSupport must hold at least group.length values or the
     * indexing throws, and a group of length 0 yields an empty list.
     */
    override fun createBatch(rendererIndex: Int, group: TrackGroupData, formatSupport: IntArray): FixedList<TrackEntry> {
        val parameters = first as SelectionParameters
        // Either language may be null and is passed unchanged to every entry.
        val firstLanguage = second as String?
        val secondLanguage = third as String?
        val builder = FixedLists.builder<TrackEntry>()
        for (trackIndex in 0 until group.length) {
            builder.add(TrackEntry(rendererIndex, group, trackIndex, parameters, formatSupport[trackIndex], firstLanguage, secondLanguage))
        }
        return builder.build()
    }

    override fun accept(t: Any?) {
        // Only kinds 3, 5 and 6 have their own branch; every other kind, including 0, falls to the
        // device-created case.
        when (kind) {
            3 -> {
                // Forwards the load event with t as the receiving listener, using the dispatcher's
                // window index as it stands at call time.
                val dispatcher = first as DispatcherBase
                val periodKey = second as MediaPeriodKey?
                val loadData = third as LoadData?
                (t as SourceEventListener).onLoadEvent(dispatcher.windowIndex, periodKey, loadData)
            }
            5 -> {
                val viewModel = first as HousesViewModel
                val houseId = second as String?
                val onDone = third as Runnable
                // The house id leaves the pending set before onDone runs, so the callback already
                // sees it cleared; t is ignored in this branch.
                viewModel.pendingHouseIds.remove(houseId)
                onDone.run()
            }
            6 -> {
                val viewModel = first as HousesViewModel
                val houseId = second as String?
                val listener = third as MultiListener
                // On success the house is removed locally, a message is shown and the listener
                // receives null; on failure only onFailure is called and local state is left as it
                // was.
                if ((t as ApiResponse<*>).raw().isSuccessful) {
                    viewModel.removeHouseLocally(houseId)
                    viewModel.messenger.showMessage(R.string.house_removed)
                    listener.onSuccess(null)
                } else {
                    listener.onFailure()
                }
            }
            else -> {
                // t is taken as the created Device, which may be null, and it is published to
                // createdDevice before the optional callback hears about it.
                val viewModel = first as HomeDevicesViewModel
                val name = second as String?
                val callback = third as DeviceCallback?
                val device = t as Device?
                AppLog.logger.info("Ir device created with name %s", name)
                viewModel.createdDevice.publish(device)
                callback?.onDeviceCreated(device)
            }
        }
    }

    // Collects dropped-event counts per log source and builds the client metrics snapshot.
    override fun apply(t: Cursor): Any {
        val store = first as EventStore
        val droppedBySource = second as HashMap<String?, MutableList<DroppedEvent>>
        val builder = third as MetricsBuilder
        val logSources = builder.logSources as ArrayList<LogSourceMetrics>
        val cursor = t
        // Each row is read as source in column 0, reason code in column 1 and count in column 2,
        // and rows with the same source accumulate in the caller's map, which also keeps any
        // entries it already held.
        while (cursor.moveToNext()) {
            val source = cursor.getString(0)
            val code = cursor.getInt(1)
            // A code that matches no known DropReason is logged and counted as REASON_UNKNOWN
            // instead of failing the whole read.
            val reason = when (code) {
                DropReason.REASON_UNKNOWN.getNumber() -> DropReason.REASON_UNKNOWN
                DropReason.MESSAGE_TOO_OLD.getNumber() -> DropReason.MESSAGE_TOO_OLD
                DropReason.CACHE_FULL.getNumber() -> DropReason.CACHE_FULL
                DropReason.PAYLOAD_TOO_BIG.getNumber() -> DropReason.PAYLOAD_TOO_BIG
                DropReason.MAX_RETRIES_REACHED.getNumber() -> DropReason.MAX_RETRIES_REACHED
                DropReason.INVALID_PAYLOD.getNumber() -> DropReason.INVALID_PAYLOD
                DropReason.SERVER_ERROR.getNumber() -> DropReason.SERVER_ERROR
                else -> {
                    Helpers.logWarning(
                        "SQLiteEventStore",
                        "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                        code
                    )
                    DropReason.REASON_UNKNOWN
                }
            }
            val count = cursor.getLong(2)
            if (!droppedBySource.containsKey(source)) {
                droppedBySource.put(source, ArrayList())
            }
            droppedBySource.get(source)!!.add(DroppedEvent(count, reason))
        }
        // Adds one LogSourceMetrics per source to the builder's own logSources list, in HashMap
        // iteration order rather than sorted order.
        for ((key, value) in droppedBySource) {
            logSources.add(LogSourceMetrics(key, Collections.unmodifiableList(value)))
        }
        val now = store.clock.getTime()
        // The time window comes from a separate transaction keyed by the store clock's current
        // time.
        builder.window = store.inTransaction(TimeWindowQuery(now)) as TimeWindow?
        val pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong()
        // Database size is page_size times page_count; for example, 4096-byte pages and 250 pages
        // give 1,024,000 bytes, which is reported alongside the default maximum storage size.
        val size = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
        val maxSize = StoreConfig.DEFAULT.maxStorageSize
        val storageMetrics = StorageMetrics(size, maxSize)
        builder.globalMetrics = GlobalMetrics(storageMetrics)
        builder.appNamespace = store.packageNameProvider.get() as String?
        return ClientMetrics(
            builder.window as TimeWindow?,
            Collections.unmodifiableList(logSources),
            builder.globalMetrics as GlobalMetrics?,
            builder.appNamespace as String?
        )
    }

    /**
     * Position 0 is the all-cameras tab, so camera tabs are shifted by one: position 3 shows
     * cameras[2]. A position past the end of the list, or a camera with a null title, gets an
     * empty title instead of throwing.
     */
    override fun configureTab(tab: TabHolder, position: Int) {
        val presenter = first as EventsHubPresenter
        val cameras = second as ArrayList<Device>
        val binding = third as TabsBinding
        val title: String =
            if (position == 0) {
                presenter.context.getString(R.string.all_cameras)
            } else {
                cameras.getOrNull(position - 1)?.title ?: ""
            }
        val context = (binding.tabLayout as CyberixTabLayout).context
        val tabView = TabItemView(context)
        tabView.setText(title)
        tab.setView(tabView)
    }

    /**
     * Stores the queued event in a store transaction and only then asks the work scheduler to
     * schedule work for the same context; it always returns null.
     */
    override fun execute(): Any? {
        val scheduler = first as EventScheduler
        val context = second as EventContext
        val event = third as QueuedEvent
        val store = scheduler.eventStore as EventStore
        val priority = context.priority
        val transportName = event.transportName
        val backendName = context.backendName
        val tag = "TRuntime." + "SQLiteEventStore"
        // Level 3 is Android's DEBUG level, so the message string is built only when debug logging
        // is enabled for this tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + transportName + " for destination " + backendName)
        }
        // The Long result of the transaction is cast and then discarded.
        store.inTransaction(DispatchFunction(store, event, context, 3)) as Long
        scheduler.workScheduler.schedule(context, 1, false)
        return null
    }

    // Persists the new token and notifies the app when it differs from the cached one.
    override fun then(token: String): Task<String> {
        val messaging = first as FirebaseMessaging
        val scope = second as String?
        val cachedToken = third as w_2?
        val store = FirebaseMessaging.c(messaging.b)
        val subtype = messaging.d()
        val appVersion = messaging.h.a()
        // The write holds store's monitor, so other code that synchronizes on the same object
        // cannot interleave with it.
        synchronized(store) {
            val encoded = w_2.a(token, System.currentTimeMillis(), appVersion)
            // When w_2.a returns null nothing is written, yet the notification below still depends
            // only on comparing the token with the cached one.
            if (encoded != null) {
                val editor = store.a.edit()
                editor.putString(x_2.a(subtype, scope), encoded)
                editor.commit()
            }
        }
        // Notification happens when there is no cached token or its a value differs; an identical
        // token is stored again but not announced.
        if (cachedToken == null || token != cachedToken.a) {
            val app: AppHandle = messaging.a
            app.ensureActive()
            // Only the app named [DEFAULT] broadcasts the NEW_TOKEN intent, and other app
            // instances just store the token.
            if ("[DEFAULT]" == app.name) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    app.ensureActive()
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + app.name)
                }
                val intent = Intent("com.google.firebase.messaging.NEW_TOKEN")
                intent.putExtra("token", token)
                i(messaging.b).b(intent)
            }
        }
        // The token is returned as an already-completed task, whatever happened above.
        return TaskResults.forResult(token)
    }

    override fun run() {
        // Kind 2 comes from the secondary constructor; any other kind runs the rule-condition
        // branch.
        when (kind) {
            2 -> {
                val detector = first as LanDetector
                val target = third as SwitchTarget
                val localUrl = second as String
                // Reading the lazy value creates the store on first use. Under the cache lock,
                // only an existing entry for the target id gets its local URL and timestamp
                // replaced before the whole map is saved, and an unknown id is ignored.
                val cache = (detector.urlCache as Lazy<*>).value as LocalUrlStore
                val id = target.id
                val currentTimeMillis = System.currentTimeMillis()
                synchronized(cache) {
                    val entry = cache.entries.get(id) as CachedUrl?
                    if (entry != null) {
                        cache.entries.put(id, entry.copy(localUrl = localUrl, updatedAt = currentTimeMillis))
                        cache.storage.save(cache.entries)
                    }
                }
            }
            else -> {
                val viewModel = first as ScriptViewModel
                val condition = second as RuleCondition
                val conditions = third as MutableList<RuleCondition>?
                val id = condition.id
                // A null or empty id is skipped for savedConditionIds, but the condition is still
                // removed from the list when a list is given.
                if (id != null && !id.isEmpty()) {
                    viewModel.savedConditionIds.remove(condition.id)
                }
                conditions?.remove(condition)
                AppLog.logger.debug("RuleCondition deleted locally id=%s", id)
            }
        }
    }
}

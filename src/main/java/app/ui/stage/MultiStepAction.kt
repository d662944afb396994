/*
 * Packs five unrelated callbacks into one Function1 class and picks the behaviour by the mode
 * number. The modes are a title warning dialog on the setup end screen, starting SD archive
 * playback with a server offer request, two steps of local-center resolution for a LanDetector,
 * and a camera details load. Each mode reads the same five untyped fields and its single argument
 * as different types, so the values given to the constructor must match what that mode casts them
 * to. Mode 2 either reuses a cached local target or falls back to detectLocalCenter. Mode 3
 * records credentials, persists the entry and returns the resolved target.
 */
package app.ui.stage

import app.actions.PendingDisposeAction
import app.archive.ArchiveActionOwner
import app.archive.ArchiveStartCallback
import app.archive.MapperAdapter
import app.auth2.LanDetector
import app.auth2.StateCallback
import app.camera2.ArchiveSd
import app.camera2.PlaybackCommand
import app.centers.CenterNames
import app.auth2.LocalCenterFoundCallback
import app.session.PendingSet
import app.streams.PendingItemMapper
import api.connection.LocalCenterInfo
import api.connection.LocalPlatformCreds
import api.connection.ResolvedSwitchTarget
import api.connection.SwitchTarget
import app.targetcache.ResolvedEntry
import app.targetcache.TargetMapStore
import app.ui.ClickHandler
import app.ui.DownloadAuthRefresher
import app.ui.RxFunctionAdapter
import app.ui.widgets.TwoButtonDialog
import app.camera3.PlaybackTarget
import java.util.concurrent.CopyOnWriteArrayList
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.device.LocalPlatformParameters
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.net.ICameras

/**
 * Fields are cast inside invoke, so a value of the wrong type fails with ClassCastException only
 * when the callback runs, not when it is constructed.
 */
class MultiStepAction(
    private val owner: Any?,
    private val device: Any?,
    private val selectedId: Any?,
    private val endpoint: Any?,
    private val target: Any?,
    private val mode: Int,
) : Function1<Any?, Any?>
{

    /**
     * Builds the mode 3 resolver; selectedId and device swap places when passed on, so the primary
     * constructor receives device second and selectedId third.
     */
    constructor(
        owner: LanDetector,
        selectedId: String,
        device: Device,
        endpoint: SwitchTarget,
        target: LocalCenterInfo,
    ) : this(owner, device, selectedId, endpoint, target, 3)

    /**
     * p1 is the error message in mode 0, the start position in ms in mode 1, the cache
     * reachability flag in mode 2, the platform parameters in mode 3 and a list otherwise; only
     * mode 3 returns something other than Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val self = owner as EndSetupFragment
                val house = device as House
                val nameBack = selectedId as String
                val houseStatus = endpoint as String
                val houseCustomId = target as String
                val errorMessage = p1 as String
                // The save button state is refreshed on every call, before the check below and
                // whatever its outcome.
                self.updateSaveButton()
                if (EndSetupFragment.isFormUnchanged(self, house, nameBack, houseStatus, houseCustomId)) {
                    val saveButtonAction = SaveIfUnchangedAction(self, house, nameBack, houseStatus, houseCustomId, 1)
                    // Returning early while a dialog is showing keeps repeated callbacks from
                    // stacking dialogs; the dialog stored at the end of this branch is what this
                    // check sees next time.
                    if (self.warningDialog?.isShowing() == true) {
                        timber.log.Timber.i("Warnings dialogue is shown already, skip duplicating")
                        return Unit
                    }

                    val saveAnywayBtn = self.getString(R.string.save_anyway)
                    val editTitleBtn = self.getString(R.string.change_title)
                    // An empty error message falls back to the generic title description text.
                    val message = if (errorMessage.isEmpty()) {
                        self.getString(R.string.change_title_description)
                    }
                    else {
                        errorMessage
                    }
                    val contextThemeWrapper =
                        TwoButtonDialog(
                            context = self.requireContext(),
                            title = self.getString(R.string.warning_invalid_title_for_voice_control),
                            message = message,
                            btnLeftLabel = saveAnywayBtn,
                            btnRightLabel = editTitleBtn
                        )
                    // Left dismisses the dialog; right hands the SaveIfUnchangedAction to
                    // ClickHandler, and that action repeats the form check when it runs instead of
                    // trusting the state seen here.
                    contextThemeWrapper.leftClickAction = self::dismissWarningDialog
                    contextThemeWrapper.rightClickAction = ClickHandler(
                        self,
                        6,
                        saveButtonAction
                    )
                    contextThemeWrapper.showDualButtons()
                    // Stored only after showing, so the isShowing guard above can find it on the
                    // next call.
                    self.warningDialog = contextThemeWrapper
                }

                return Unit
            }

            1 -> {
                val owner = this.owner as ArchiveActionOwner
                val command = device as PlaybackCommand
                val play = selectedId as PlaybackTarget
                val error = endpoint as (Throwable) -> Unit
                val complete = target as (Any?) -> Unit
                val startPositionMs = p1 as Long

                val archive = command as ArchiveSd
                // The generation is read before any request is built and is handed to
                // scheduleOffer together with the answer stream.
                val generation = owner.counter.current.get()
                val cache = owner.cache
                val cameraId = archive.cameraId
                val sessionId = owner.sessionProvider()
                // An empty streamId is sent as the label new.
                val sessionLabel = if (archive.streamId.isEmpty()) "new" else archive.streamId
                // The API client is created once through the factory and kept on cache.client for
                // later calls.
                val client = cache.client ?: cache.factory().also { cache.client = it }
                // eventTime is sent only for the event archive type; archiveType and sdpOffer must
                // be non-null, or the !! throws before any request is made.
                val request = (client.api as ICameras).postCameraArchiveSdpNew(
                    cameraId,
                    sessionId,
                    sessionLabel,
                    archive.startTime,
                    archive.endTime,
                    if (archive.archiveType == "event") archive.eventTime else null,
                    archive.archiveType!!,
                    ai.v_2.f(archive.sdpOffer!!, p8.f_2.t("text/plain; charset=utf-8"))
                )
                val mapped = mf.e0_2(request, RxFunctionAdapter(25, cache::answerOf), 1)
                var answer: ze.h<*> = mapped
                val pendingStops = owner.pendingStops
                val pendingSet = pendingStops.c as PendingSet
                // Copying and clearing under the set's lock takes each queued item exactly once;
                // items added after this point wait for the next call.
                val pending = synchronized(pendingSet.lock) {
                    val copy = (pendingSet.items as LinkedHashSet<*>).toList()
                    (pendingSet.items as LinkedHashSet<*>).clear()
                    copy
                }
                // Queued items are drained and chained in front of the answer stream.
                if (pending.isNotEmpty()) {
                    // remaining is a thread-safe copy shared by the mapper and the dispose action,
                    // so both work on the same list.
                    val remaining = CopyOnWriteArrayList(pending)
                    val source = dr.f_2(4, pending)
                    val mapper = MapperAdapter(PendingItemMapper(pendingStops, 14, remaining), 7)
                    ff.c_2.c(2, "prefetch")
                    val sourceAny: Any = source
                    val queued: ze.h<*> = if (sourceAny is gf.f_2) {
                        val value = sourceAny.call()
                        if (value == null) mf.s_2.a else mf.w0_2(value, mapper)
                    }
                    else {
                        mf.h(source, mapper, sf.c_2.IMMEDIATE)
                    }
                    answer = mf.n_2(
                        lf.b_2(mf.i0_2(queued), mapped),
                        ff.c_2.d,
                        PendingDisposeAction(pendingStops, 8, remaining)
                    )
                }
                // play, error and complete pass through unchanged, while ArchiveStartCallback
                // carries the requested start position.
                owner.scheduleOffer(
                    answer,
                    generation,
                    "archive",
                    play,
                    error,
                    complete,
                    ArchiveStartCallback(owner, startPositionMs, 0),
                    owner.streamTracker::hasPending
                )
                return Unit
            }

            2 -> {
                val self = owner as LanDetector
                val target = device as SwitchTarget
                val cached = selectedId as ResolvedEntry
                val onResolved = endpoint as StateCallback
                val onBackendFailed = this.target as StateCallback
                val cacheReachable = p1 as Boolean

                // When the cached LAN address is reachable, the cached center is reused and the
                // cache timestamp is refreshed. The target is then reported with its LAN flag set
                // to true and no cloud lookup.
                if (cacheReachable) {
                    val centerName = CenterNames.resolveCenterName(target, cached.localCenter)
                    self.cachedResult = Pair(centerName, cached.localCenter.nodeId)
                    self.cachedParamsOwner = cached.creds
                    self.cachedAt = System.currentTimeMillis()
                    timber.log.Timber.i("resolveTarget: cache hit, skip cloud resolve (LAN alive) %s", cached.localUrl)
                    onResolved.invoke(ResolvedSwitchTarget(cached.localCenter, cached.localUrl, cached.usn, true))
                }
                else {
                    timber.log.Timber.i("resolveTarget: cached LAN unreachable -> full cloud resolve")
                    // Otherwise a full resolve runs by the cloud house id; failures go to
                    // onBackendFailed, and success goes through LocalCenterFoundCallback, which also
                    // receives onResolved.
                    self.detectLocalCenter(
                        target.houseIdCloud,
                        false,
                        onBackendFailed,
                        LocalCenterFoundCallback(target, self, onResolved)
                    )
                }
                return Unit
            }

            3 -> {
                val owner = this.owner as LanDetector
                val cloudUsn = selectedId as String
                val cloudDevice = device as Device
                val target = endpoint as SwitchTarget
                val center = this.target as LocalCenterInfo
                val params = p1 as LocalPlatformParameters

                // Credentials are cached on the detector before the persistent store is touched.
                val creds = LocalPlatformCreds(params.username, params.password, params.usn)
                owner.cachedResult = Pair(cloudUsn, cloudDevice.nodeId)
                owner.cachedParamsOwner = creds
                owner.cachedAt = System.currentTimeMillis()

                // An empty usn or local URL becomes null, while a null value in the parameters
                // throws here.
                val usn = params.usn!!.takeIf { it.isNotEmpty() }
                val localUrl = params.localUrl!!.takeIf { it.isNotEmpty() }
                val cacheLazy = owner.lazyCache
                val store = cacheLazy.value as TargetMapStore
                val houseId = target.houseIdCloud
                val entry =
                    ResolvedEntry(center, localUrl, usn, creds, System.currentTimeMillis())
                // Locking the store keeps the in-memory map and its saved copy in step when two
                // resolutions finish together; a later entry for the same house replaces the
                // earlier one.
                synchronized(store) {
                    store.entries.put(houseId, entry)
                    store.storage.save(store.entries)
                }

                // Unlike the cache hit path, the LAN flag here is computed from the local URL,
                // which may be null.
                val isLan = owner.isLan(localUrl)
                return ResolvedSwitchTarget(center, localUrl, usn, isLan)
            }

            else -> {
                val viewModel = owner as CameraDetailsViewModel
                val repository = device as DownloadAuthRefresher
                val cameras = selectedId as Pair<*, *>
                val devices = endpoint as Pair<*, *>
                val cameraId = target as Pair<*, *>
                // The three pairs are passed in a fixed order: cameras, devices, then cameraId.
                viewModel.load(
                    p1 as List<*>,
                    repository,
                    kg.j_2.c0(arrayOf<Pair<*, *>>(cameras, devices, cameraId))
                )
                return Unit
            }
        }
    }
}

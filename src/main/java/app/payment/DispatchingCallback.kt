/*
 * Funnels several callback interfaces into one class: tag picks what each call does and which
 * concrete type target is cast to. accept is a flat table from tag to handler, while e, g, o, run
 * and onEvent each serve their own interface. The e path builds new instances with tags 16, 17 and
 * 18 around one emitter, which ties these methods together. The caller must pair tag and target
 * correctly, because every branch casts target and a mismatch throws ClassCastException when the
 * callback fires.
 */
package app.payment

import app.camera.model.CameraSummary
import app.camera.ui.CamerasListFragment
import app.chat.ActionDispatcher
import app.common.BoundCallback
import app.download.AbilityResultHandler
import app.download.ArchiveCompletionHandler
import app.download.ArchiveProgressHandler
import app.download.ArchiveResultHandler
import app.download.DownloadStateHandler
import app.download.EmitterForwarder
import app.camera3.CacheStreamCallback
import app.ui.widgets.DeletableChip
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentHistoryFragment
import org.cyberix.android.designapi.CyberixGroupChip
import org.cyberix.android.feature.camera.ui.list.CameraPanelView

/**
 * Routes Rx callbacks and UI listeners to [target]; [tag] selects the concrete behaviour.
 */
class DispatchingCallback(
    val tag: Int,
    val target: Any,
) : io.reactivex.functions.Consumer<Any?>,
    com.google.android.material.chip.ChipGroup.OnCheckedStateChangeListener,
    io.reactivex.functions.Action,
    io.reactivex.ObservableOnSubscribe<Any?>,
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    fun onEvent(summary: CameraSummary) {
        when (tag) {
            // Tag 14 expects a panel view; every other tag treats target as the list fragment and
            // opens the camera through its host.
            14 -> CameraPanelView.showCamera(target as CameraPanelView, summary)
            else -> (target as CamerasListFragment).getCamerasListHost().openCamera(summary)
        }
    }

    override fun accept(arg: Any?) {
        // Tags with no branch here, such as 18 or 27, fall to the completion handler; tag 12 is
        // the one loadTariff uses to reach a PaymentViewModelCallback.
        when (tag) {
            0 -> (target as PaymentActionCallback)(arg)
            1, 6, 10 -> (target as BoundCallback)(arg)
            2, 12 -> (target as PaymentViewModelCallback)(arg)
            3, 4, 5, 7, 11, 20 -> (target as ActionDispatcher)(arg)
            8, 9 -> (target as PaymentResultHandler2)(arg)
            16, 17 -> (target as EmitterForwarder)(arg)
            21 -> (target as CacheStreamCallback)(arg)
            22, 23 -> (target as ArchiveResultHandler)(arg)
            24, 25 -> (target as AbilityResultHandler)(arg)
            26 -> (target as ArchiveProgressHandler)(arg)
            else -> (target as ArchiveCompletionHandler)(arg)
        }
    }

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<Any?>) {
        val handler = target as DownloadStateHandler
        // Locking on the handler keeps the completion check and the choice between subscribing and
        // emitting the stored result together, so a completion cannot land between them.
        synchronized(handler) {
            if (!handler.isCompleted()) {
                val source = handler.source
                // Tags 16 and 17 forward to the emitter through accept; tag 18 has no accept
                // branch and targets the emitter itself, which is the type run() casts to.
                val observer =
                    io.reactivex.internal.observers.LambdaObserver<Any?>(
                        DispatchingCallback(16, EmitterForwarder(emitter, 0)),
                        DispatchingCallback(17, EmitterForwarder(emitter, 1)),
                        DispatchingCallback(18, emitter), io.reactivex.internal.functions.Functions.emptyConsumer(),
                    )
                source.subscribe(observer)
                emitter.setDisposable(observer)
                return
            }
            // Already completed: the stored result goes straight to the emitter without
            // subscribing to source.
            emitter.onNext(handler.result)
            emitter.onComplete()
        }
    }

    override fun onRefresh() {
        when (tag) {
            28 -> (target as PaymentDetailsFragment).reload()
            else -> {
                val fragment = target as PaymentHistoryFragment
                // Paging state is reset before the load call, so that call reads page 0 and lastId
                // 0.
                fragment.isRefreshing = true
                fragment.hasMorePages = true
                fragment.page = 0
                fragment.lastId = 0L
                fragment.viewModel.loadPaymentHistory(null, fragment.page, fragment.lastId)
            }
        }
    }

    override fun onCheckedChanged(
        group: com.google.android.material.chip.ChipGroup,
        checkedIds: List<Int>,
    ) {
        // Ids are looked up in target, not in the group argument.
        val chipGroup = target as CyberixGroupChip
        // Collects the checked chips without duplicates.
        val chips = ArrayList<DeletableChip>()
        for (item in checkedIds) {
            val id = item as Int?
            val chip = chipGroup.findViewById<DeletableChip>(id!!)
            if (!chips.contains(chip)) {
                chips.add(chip!!)
            }
        }
    }

    override fun run() {
        val emitter = target as io.reactivex.ObservableEmitter<*>
        if (!emitter.isDisposed()) {
            emitter.onComplete()
        }
    }
}

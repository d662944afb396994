/*
 * Waits for the outcome of the current add-device operation and ends the wizard with a result when
 * it finishes. A first start fixes a deadline, and every later start reuses it. Each start arms a
 * timeout callback for the time left and builds a fresh observer, and onStop releases both.
 * Completion messages and the status passed in the activity intent both go through
 * handleOperationEvent. Success sets the activity result and finishes the activity, while an error
 * navigates to the error step.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.functions.Consumer
import app.gateway.OperationCheckTick
import app.lambda.DispatchLambda
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.databinding.FragmentOperationProcessBinding
import app.ui.stage.WizardStepFragment
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.Operation
import org.cyberix.android.iotapi.entity.house.Operation.OperationStatus
import org.cyberix.android.iotapi.entity.house.Operation.OperationType
import org.cyberix.android.iotapi.net.messages.OperationCompletedMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OperationProcessFragment : WizardStepFragment() {
    private val timeoutHandler = Handler(Looper.getMainLooper())
    private var binding: FragmentOperationProcessBinding? = null
    private var subscription: LambdaObserver<Long>? = null
    /**
     * Zero means the deadline is not set yet. The first onStart sets it, and it is never reset, so
     * a stop and restart keeps counting toward the same deadline.
     */
    private var deadline: Long = 0
    private val timeoutAction = Runnable { handleOperationEvent(OperationStatus.ERROR, null) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOperationCompleted(message: OperationCompletedMessage) {
        // Only ADD_DEVICE operations whose id equals the stored adding id are handled. A missing
        // operation or id is compared as an empty string.
        val operationType = message.operation?.operationType ?: OperationType.UNKNOWN
        if (operationType == OperationType.ADD_DEVICE) {
            if ((message.operation?.id ?: "") == SslSocketFactoryProvider.getAddingOperationId()) {
                Timber.i(
                    "onOperationCompleted with status: %s",
                    message.operation?.operationStatus ?: OperationStatus.UNKNOWN
                )
                handleOperationEvent(
                    message.operation?.operationStatus ?: OperationStatus.UNKNOWN,
                    message.operation
                )
            }
        }
    }

    fun handleOperationEvent(status: OperationStatus, operation: Operation?) {
        // requireActivity and navigation need an attached fragment with a view, so late events are
        // logged and dropped.
        if (!this.isAdded || view == null) {
            Timber.w("Skip handleOperationEvent, fragment not shown")
            return
        }

        when (status) {
            OperationStatus.SUCCESS -> {
                val activity = requireActivity()
                val intent: Intent = Intent().apply {
                    // The title is resolved in order. A non-zero string resource from
                    // operationInfo comes first. Next comes the launch intent's extra_type_key,
                    // where 1 gives the relay string, 0 gives the plug string, and anything else
                    // or a missing intent gives "". Last comes a non-empty operationInfo title.
                    // For example, with no resource and extra_type_key 0, the plug string is used.
                    // If nothing matches, null is stored.
                    val addedDeviceName = deviceManager.getOperationTitleRes(
                        operation?.operationInfo
                    ).takeIf { it != 0 }?.let { getString(it) }
                        ?: this@OperationProcessFragment.activity?.intent?.getIntExtra(
                            "extra_type_key",
                            -1
                        ).let {
                            when (it) {
                                1 -> getString(R.string.relay)
                                0 -> getString(R.string.plug)
                                else -> ""
                            }
                        }
                        .takeIf { it.isNotEmpty() }
                        ?: operation?.operationInfo?.title?.takeIf { it.isNotEmpty() }

                    putExtra("keyDeviceAddedTitle", addedDeviceName)
                }

                // The result is set before finishActivity so the caller receives it.
                activity.setResult(4165465, intent)
                deviceManager.ackOperation()
                finishActivity()
            }

            OperationStatus.ERROR -> {
                // onNextScreen goes to getNavigationId, which is the addingOperationError
                // destination.
                onNextScreen()
            }

            else -> {
                Timber.i("handleOperationEvent: %s", status)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOperationProcessBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        if (deadline == 0L) {
            // Offline mode allows 600 000 ms (10 minutes), and otherwise 150 000 ms (2.5 minutes).
            val timeout = if (SslSocketFactoryProvider.isOffline()) 600_000L
            else 150_000L
            deadline = System.currentTimeMillis() + timeout
        }
        EventBus.getDefault().register(this)
        requireNotNull(binding).spinner.show()
        val now = System.currentTimeMillis()
        val remaining = deadline - now
        // If the deadline passed while the fragment was stopped, the ERROR path runs at once
        // instead of posting a timeout.
        if (remaining <= 0) {
            handleOperationEvent(OperationStatus.ERROR, null)
        } else {
            timeoutHandler.postDelayed(timeoutAction, remaining)
        }
        // Any previous observer is disposed and the field cleared before a new one is
        // built, so the field only holds the latest start's observer.
        subscription?.takeIf { !it.isDisposed }?.dispose()
        subscription = null
        val ticks = Observable.interval(0L, 120_000L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = LambdaObserver<Long>(
            Consumer<Long> { tick -> OperationCheckTick(this).invoke(tick) },
            Consumer<Throwable> { error -> DispatchLambda(19).invoke(error) },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        ticks.subscribe(observer)
        subscription = observer
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        subscription?.takeIf { !it.isDisposed }?.dispose()
        subscription = null
        // Passing null removes every pending callback on this handler, including the timeout
        // posted in onStart.
        timeoutHandler.removeCallbacksAndMessages(null)
        requireNotNull(binding).spinner.hide()
    }

    override fun getNavigationId(): Int {
        return R.id.addingOperationError
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.bg
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A status handed over in the activity intent is applied as soon as the view exists.
        // SUCCESS or ERROR acts at once, and other statuses are only logged.
        val status = OperationStatus.fromString(
            activity?.intent?.getStringExtra("keyOperationStatus")
        )
        handleOperationEvent(status, null)
    }

    override fun isProcessAdding(): Boolean {
        return true
    }
}

/*
 * Routes each collected flow value to the target selected by kind. It also acts as a
 * FunctionAdapter, so equality and hashing depend on the function reference it reports, not on the
 * wrapper object. Kind 1 keeps a ControlsBinder in step with the latest Device and turns its
 * joystick controls on or off by whether a motor is present.
 */
package app.dispatch4

import app.camera.model.CameraEvent
import app.camera3.ConditionalInvoker
import app.camera3.ControlsBinder
import app.common.DispatchHandler
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector
import org.cyberix.android.designapi.CyberixJoystick
import org.cyberix.android.iotapi.entity.device.Device

/**
 * Flow collector that hands every value to a target chosen by [kind]:
 * 0 - an [IotEvent] delivered through a [ScreenViewHolder],
 * 1 - a [Device] applied to a [ControlsBinder],
 * otherwise - a [CameraEvent] passed to a function.
 */
class DelegatingCallback(
    val kind: Int,
    val smartHomeHelpers: Any?
) : FlowCollector<Any?>, FunctionAdapter {

    /**
     * Kind 2 sends every value to the else branches of emit and getFunctionDelegate.
     */
    constructor(function: (CameraEvent) -> Unit) : this(2, function)

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val event = value as IotEvent
                val holder = smartHomeHelpers as ScreenViewHolder
                // runCatching also catches CancellationException, so that exception is rethrown
                // below to keep coroutine cancellation working; any other failure is passed with
                // the event to the warning log and is not rethrown.
                val error = runCatching { holder.deliver(event) }.exceptionOrNull()
                if (error != null) {
                    if (error is CancellationException) {
                        throw error
                    }
                    timber.log.Timber.w(
                        error,
                        "\u0441\u043e\u0431\u044b\u0442\u0438\u0435 \u043d\u0435 \u0434\u043e\u0435\u0445\u0430\u043b\u043e \u0434\u043e \u0448\u0438\u043d\u044b: %s",
                        event
                    )
                }
            }
            1 -> {
                val device = value as Device
                val controls = smartHomeHelpers as ControlsBinder
                controls.device = device
                // Falls back to an empty id when the device has no MOTOR property.
                controls.motorPropertyId = device.findProperty("MOTOR")?.id ?: ""
                if (controls.hasMotor()) {
                    // controlsInitialized makes onControlsReady fire once, for the first device
                    // with a motor; a later device without a motor disables the controls but
                    // leaves the flag set, so readiness is not signalled again.
                    if (controls.hasMotor() && !controls.controlsInitialized) {
                        controls.onControlsReady.invoke()
                        controls.controlsInitialized = true
                        controls.setControlsEnabled(true)
                    }
                    // State shared with the joystick helper, starts empty
                    val sharedState = kotlin.jvm.internal.u_2(0)
                    sharedState.a = ""
                    val joystick = controls.vb.joystick as CyberixJoystick
                    // Both joystick listeners are replaced on every emission that has a motor,
                    // each time with a fresh shared state.
                    joystick.setOnCyberixJoystickHelper(DispatchHandler(sharedState, 7, controls))
                    joystick.setOnCenterPartJoystickClicked(ConditionalInvoker(controls, 1))
                } else {
                    controls.setControlsEnabled(false)
                }
            }
            else -> {
                (smartHomeHelpers as (CameraEvent) -> Unit).invoke(value as CameraEvent)
            }
        }
    }

    /**
     * Names the target method: deliverSafely for kind 0 and handleDevice for kind 1, both on the
     * stored receiver; for kind 2, smartHomeHelpers must be a k_2 or the cast throws.
     */
    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            0 -> AdaptedFunctionReference(
                2,
                smartHomeHelpers as ScreenViewHolder,
                ScreenViewHolder::class.java,
                "deliverSafely",
                "deliverSafely(Lorg/cyberix/android/data/events/IotEvent;)V",
                4
            )
            1 -> AdaptedFunctionReference(
                2,
                smartHomeHelpers as ControlsBinder,
                ControlsBinder::class.java,
                "handleDevice",
                "handleDevice(Lorg/cyberix/android/iotapi/entity/device/Device;)V",
                4
            )
            else -> kotlin.jvm.internal.k_2(
                2,
                smartHomeHelpers as kotlin.jvm.internal.k_2,
                app.helpers.MiscHelpers::class.java,
                "suspendConversion0",
                "invokeSuspend\$suspendConversion0(Lkotlin/jvm/functions/Function1;Lorg/cyberix/android/feature/camera/api/CameraPairingEvent;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                0
            )
        }
    }

    /**
     * Two collectors are equal when their delegates are equal; the other object only needs to be a
     * FlowCollector and a FunctionAdapter, not a DelegatingCallback.
     */
    override fun equals(other: Any?): Boolean {
        return other is FlowCollector<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Builds a new delegate on each call, so the hash stays consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

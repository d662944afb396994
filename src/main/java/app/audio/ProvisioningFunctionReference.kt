/*
 * Exposes the one-argument onProvisioning method of a QR or sound fragment as a Kotlin function
 * reference taking MqttProvisioning. Id 0 selects the QR fragment type, and any other id selects
 * the sound fragment. equals and hashCode delegate to a newly built reference, so two adapters for
 * the same fragment and id compare equal.
 */
package app.audio

import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment

/** Ссылка на onProvisioning фрагмента QR-кода ([id] 0) или фрагмента звука. */
class ProvisioningFunctionReference(val fragment: CameraBaseFragment, val id: Int) : FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return when(id) {
            // If fragment is not of the type chosen by id, this cast throws ClassCastException.
            0 -> FunctionReferenceImpl(1, fragment as CameraQrGenFragment, CameraQrGenFragment::class.java, "onProvisioning", "onProvisioning(Lorg/cyberix/android/feature/camera/pure/MqttProvisioning;)V", 0)
            else -> FunctionReferenceImpl(1, fragment as CameraSoundGenFragment, CameraSoundGenFragment::class.java, "onProvisioning", "onProvisioning(Lorg/cyberix/android/feature/camera/pure/MqttProvisioning;)V", 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is ProvisioningFunctionReference && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

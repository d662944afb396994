/*
 * Gives a CameraSummaryListener the equality of a Kotlin function reference to
 * HomeDevicesFragment.openCameraDetails bound to the fragment. getFunctionDelegate builds a new
 * reference on each call, and both equals and hashCode compare those delegates.
 */
package app.dashboard

import app.camera.ui.CameraSummaryListener
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Слушатель, передающий вызов в [HomeDevicesFragment.openCameraDetails];
 * равенство определяется ссылкой на эту функцию.
 */
class OpenCameraDetailsBridge(
    val fragment: HomeDevicesFragment
) : CameraSummaryListener, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return FunctionReferenceImpl(
            1,
            fragment,
            HomeDevicesFragment::class.java,
            "openCameraDetails",
            "openCameraDetails(Lorg/cyberix/android/feature/camera/api/CameraSummary;)V",
            0,
        )
    }

    /**
     * Any CameraSummaryListener that is also a FunctionAdapter can be equal to this one, not just
     * this class, provided its delegate equals this reference.
     */
    override fun equals(other: Any?): Boolean {
        if (other is CameraSummaryListener && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

/*
 * Wraps the fragment's openCameraActivity method, which takes three strings, as a function
 * reference for the adapter's camera rows. Each call to getFunctionDelegate builds a fresh
 * reference bound to the fragment. equals compares these references, so two wrappers match when
 * they point to the same method on the same fragment. hashCode uses the same delegate to stay
 * consistent with equals.
 */
package app.device.ui

import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

class CameraActivityRef(val fragment: EventsView) : FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return FunctionReferenceImpl(
            3, fragment, EventsView::class.java, "openCameraActivity",
            "openCameraActivity(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", 0
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other is CameraActivityRef) {
            return getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}

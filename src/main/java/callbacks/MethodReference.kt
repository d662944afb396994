/*
 * The function reference the archive screen observes its camera loads with (handleCamera, index
 * 29). Written from that caller (CameraArchiveFragment.onViewCreated).
 */
package callbacks

import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyberix.android.core.model.StateData
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

/** Function reference to the archive screen's camera handler; [callbackIndex] 29 is handleCamera. */
class MethodReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val callbackIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        (receiver as CameraArchiveFragment).handleCamera(p1 as StateData<*>)
        return Unit
    }
}

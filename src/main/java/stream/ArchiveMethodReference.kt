/*
 * The function references the archive screen observes its day archive with: index 0 is
 * handleArchive (the day's ranges and events), index 1 handleArchiveDays (the days that hold
 * records). Written from that caller (CameraArchiveFragment.onViewCreated).
 */
package stream

import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyberix.android.core.model.StateData
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ArchiveMethodReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val callbackIndex: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val fragment = receiver as CameraArchiveFragment
        if (callbackIndex == 1) fragment.handleArchiveDays(p1 as StateData<*>) else fragment.handleArchive(p1 as StateData<*>)
        return Unit
    }
}

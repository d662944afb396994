/*
 * Returns, by type, the result of m() for 0, f() for 1, or e() for any other type on the
 * fragment's m0().
 */
package stories

import kotlin.jvm.internal.Lambda

class ActivityViewModelAccessor(private val fragment: StoryBottomSheetFragment, private val type: Int) :
    Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (this.type) {
            0 -> fragment.m0().m()
            1 -> fragment.m0().f()
            else -> fragment.m0().e()
        }
    }
}

/*
 * Returns, by type, the host activity's view model store for 0, its default creation extras for
 * 1, or its default view model factory for any other type.
 */
package stories

import kotlin.jvm.internal.Lambda

class ActivityViewModelAccessor(private val fragment: StoryBottomSheetFragment, private val type: Int) :
    Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (this.type) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}

/*
 * Returns one part of the host activity's ViewModel setup, picked by kind; requireActivity throws
 * if the fragment is not attached when invoke runs.
 */
package stories

/**
 * Provides the activity's ViewModel store, creation extras or factory, depending on [kind].
 */
class StoryOwnerLambda(
    private val owner: OpenedStoryFragment,
    private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any = when (kind) {
        0 -> owner.requireActivity().viewModelStore
        1 -> owner.requireActivity().defaultViewModelCreationExtras
        else -> owner.requireActivity().defaultViewModelProviderFactory
    }
}

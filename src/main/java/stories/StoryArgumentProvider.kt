/*
 * Returns a story fragment argument chosen by type: 0 reads the Story from n0(); 1 and any other
 * type read boolean flags from g.
 */
package stories


class StoryArgumentProvider(private val fragment: StoryFragment, private val type: Int) : () -> Any {
    override fun invoke(): Any {
        return when (this.type) {
            0 -> fragment.requireArguments().getSerializable("STORY_KEY") as Story
            // A missing g or a missing key both give false.
            1 -> fragment.arguments?.getBoolean("FORCED_STORY", false) ?: false
            else -> fragment.arguments?.getBoolean("ANIMATE_PROGRESS", false) ?: false
        }
    }
}

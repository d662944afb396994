/*
 * Returns one PageStoryFragment argument chosen by argType, reading the keys StoryFragment wrote:
 * 0 page, 1 story id, 2 page index, 3 forced flag, any other value the preset parsed by
 * StoryPreset.
 */
package stories


class StoryArgumentSupplier(
    private val fragment: PageStoryFragment,
    private val argType: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (argType) {
            0 -> {
                fragment.requireArguments().getSerializable("PAGE_KEY") as MarketGroup
            }
            1 -> {
                fragment.arguments?.getString("STORY_ID_KEY")!!
            }
            2 -> {
                fragment.arguments?.getInt("PAGE_INDEX_KEY")!!
            }
            3 -> {
                // Defaults to false when the bundle or the key is missing.
                fragment.arguments?.getBoolean("FORCED_STORY_KEY", false) ?: false
            }
            else -> {
                StoryPreset.fromValue(fragment.arguments?.getString("STORY_PRESET_KEY")!!)
            }
        }
    }
}

/*
 * Story presets: each names one story list of the stories API (its "preset" query), and a story
 * carries the value of the preset it belongs to.
 */
package stories

enum class StoryPreset(val alias: String) {
    BEGINNER("beginner"),
    ADVANCED("advanced"),
    REQUIRED("required"),
    MARKET_BUTTONS("market_buttons");

    companion object {
        /** The preset whose alias is [value], or null for an unknown value. */
        @JvmStatic
        fun fromValue(value: String?): StoryPreset? = entries.firstOrNull { it.alias == value }
    }
}

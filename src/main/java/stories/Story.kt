/*
 * One story of a preset, as the stories API sends it: its pages are shown one after another in
 * StoryFragment, and its preview and title in the story list.
 */
package stories

import java.io.Serializable

data class Story(
    val id: String,
    val title: String,
    val preview: String,
    val pages: List<MarketGroup>,
    val preset: String,
) : Serializable

/*
 * One page of a story: its title, body, optional comment, background image and the buttons shown
 * under it.
 */
package stories

import java.io.Serializable

data class MarketGroup(
    val title: String?,
    val image: String?,
    val body: String?,
    val comment: String?,
    val banners: List<MarketBanner>,
) : Serializable {
    /** Pages carry no id of their own: analytics name a page by its title. */
    val id: String?
        get() = title
}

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
) : Serializable

/*
 * A button on a story page. Without a package name it is a text button; with one it is shown as
 * a store item. A click opens the link, or the app screen for APP_LINK.
 */
package stories

import java.io.Serializable

data class MarketBanner(
    val type: BannerType,
    val text: String,
    val image: String?,
    val packageName: String?,
    val link: String?,
) : Serializable

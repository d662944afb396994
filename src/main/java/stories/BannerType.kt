/*
 * What a story button opens: a screen of the app, the app's own market or a store.
 */
package stories

enum class BannerType {
    APP_LINK,
    CYBERIX_MARKET,
    MARKET,
}

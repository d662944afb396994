/*
 * Keys cached data by account, with a format version defaulting to one.
 */
package app.cache

data class CacheIdentity(
    val accountKey: String,
    val formatVersion: Int = 1,
)

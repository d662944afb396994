/*
 * Returns fetched items together with a flag saying whether the context changed.
 */
package app.cache

data class FetchResult<T>(
    val data: List<T>,
    val contextChanged: Boolean,
)

/*
 * Immutable pair of an app package name and its display name.
 */
package app.form.state

data class AppStoreInfo(
    val packageName: String,
    val name: String,
)

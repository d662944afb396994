/*
 * Describes a house by cloud id, request id, title and a local-platform flag, all required.
 */
package house

import format.StringFormatter

data class ShellHouse(
    val cloudId: String,
    val requestId: String,
    val title: String,
    val isLocalPlatform: Boolean
) {
    /**
     * StringFormatter starts the builder with the first five pieces, then title, the flag and the
     * closing bracket are appended here.
     */
    override fun toString(): String =
        StringFormatter.startBuilder(
            "ShellHouse(cloudId=",
            cloudId,
            ", requestId=",
            requestId,
            ", title="
        ).append(title)
            .append(", isLocalPlatform=")
            .append(isLocalPlatform)
            .append(")")
            .toString()
}

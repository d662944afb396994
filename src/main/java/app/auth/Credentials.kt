/*
 * Holds an access and refresh token pair, compared and hashed by both string values.
 */
package app.auth

/**
 * Access- и refresh-токены в памяти процесса.
 *
 * Ручной `toString` пишет только факт наличия значения, не сами значения.
 */
class Credentials(
    val access: String,
    val refresh: String,
) {
    /**
     * True only when both tokens are empty.
     */
    val isEmpty: Boolean get() = access.isEmpty() && refresh.isEmpty()

    override fun equals(other: Any?): Boolean =
        this === other || (other is Credentials && access == other.access && refresh == other.refresh)

    /**
     * Combines both fields, matching equals.
     */
    override fun hashCode(): Int = 31 * access.hashCode() + refresh.hashCode()

    override fun toString(): String =
        "Credentials(access=${access.isNotEmpty()}, refresh=${refresh.isNotEmpty()})"
}

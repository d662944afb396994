/*
 * Holds a single name as an immutable value with data-class equality.
 */
package account.auth

data class Keep(val name: String)

/*
 * One calling package's name, signing certificates, signing history and manage-accounts permission
 * state.
 */
package account.auth

data class CallerPackage(
    val name: String,
    val signingCertificates: Set<String>,
    val signingHistory: Set<String>,
    val holdsManageAccountsPermission: Boolean,
)

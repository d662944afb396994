/*
 * What AccountAuthenticator reads about a calling app: the package manager and the signing
 * certificates of a package, each certificate as its encoded string.
 */
package account.auth

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo

class CallerAuthorizer(val context: Context) {

    val packageManager: PackageManager
        get() = context.packageManager

    /**
     * The certificates that [pick] takes from the package's signing info; empty when the package
     * is not installed or carries no signing info.
     */
    fun signers(packageName: String, pick: (SigningInfo) -> Array<Signature>?): Set<String> {
        val info = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        } catch (e: PackageManager.NameNotFoundException) {
            return emptySet()
        }
        val signingInfo = info.signingInfo ?: return emptySet()
        return pick(signingInfo).orEmpty().map { it.toCharsString() }.toSet()
    }
}

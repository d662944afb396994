/*
 * Holds an installation id and an auth token. toString prints both under a fixed label, so null
 * values give FirebaseInstallationId(fid=null, authToken=null).
 */
package app.ui.callbacks

data class InstallationId(
    val fid: String?,
    val authToken: String?,
){
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("FirebaseInstallationId")
        sb.append("(")
        sb.append("fid=")
        sb.append(fid)
        sb.append(", authToken=")
        sb.append(authToken)
        sb.append(')')
        return sb.toString()
    }
}

/*
 * Asks for fine location after the rationale dialog of the server sheet (the permission role of
 * the excluded merged app.dashboard.ActionRunnable, code 6).
 */
package app.cytador

class LocationPermissionRequest(private val fragment: ServerBottomSheetFragment) : Runnable {

    override fun run() {
        fragment.launchPermissionRequest(arrayOf("android.permission.ACCESS_FINE_LOCATION"))
    }
}

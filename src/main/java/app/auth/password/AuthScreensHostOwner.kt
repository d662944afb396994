/*
 * Implemented by the application: hands the auth screens the host that gives them their router,
 * navigator and view models.
 */
package app.auth.password

import app.auth.host.AuthScreensHost

interface AuthScreensHostOwner {
    val appComponent: AuthScreensHost
}

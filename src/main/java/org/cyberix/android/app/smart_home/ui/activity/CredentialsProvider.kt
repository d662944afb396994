/*
 * Where every screen gets the stored session credentials from (see BaseActivity.onCreate).
 */
package org.cyberix.android.app.smart_home.ui.activity

import session.SessionCredentials
import suppliers.CredentialsSupplier

class CredentialsProvider private constructor() {

    val supplier: () -> SessionCredentials? = CredentialsSupplier()

    companion object {
        @JvmStatic
        val instance = CredentialsProvider()
    }
}

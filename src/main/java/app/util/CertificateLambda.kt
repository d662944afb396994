/*
 * Runs one of several small deferred jobs, chosen by kind, on the captured value: reading peer
 * certificates, checking and resolving a preferences file, building a data store, or dropping a
 * file from the PreferencesRegistry cache. The secondary constructor fixes kind to 1, so a wrapped
 * producer reports no certificates instead of throwing when the peer is unverified.
 */
package app.util

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.b1_2
import datastore.PreferencesContext
import datastore.PreferencesRegistry
import files.FileSupplier
import http.SslSessionHolder
import java.io.File
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda
import preferences.PreferencesDataStore

class CertificateLambda(
    val kind: Int, val any: Any?
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> any as List<*>
            1 -> {
                // An unverified peer yields no certificates
                val list: List<*> = try {
                    (any as Lambda<*> as () -> Any?).invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
                list
            }
            2 -> b1_2.e(any as ViewModelStoreOwner)
            3 -> {
                val file = (any as FileSupplier).invoke() as File
                // Only the text after the last dot is compared: "data.preferences_pb" passes,
                // while "data" yields an empty extension and throws IllegalStateException.
                check(file.name.substringAfterLast('.', "") == "preferences_pb") {
                    "File extension for file: " + file +
                        " does not match required extension for Preferences file: preferences_pb"
                }
                file.absoluteFile
            }
            4 -> {
                // Throws NullPointerException when the session holder has no certificate holder;
                // every certificate must be an X509Certificate.
                val holder = (any as SslSessionHolder).certificateHolder!!
                (holder.certificates() as Iterable<*>).map { it as X509Certificate }
            }
            5 -> PreferencesDataStore(any as PreferencesContext)
            else -> {
                // The removal runs under the registry lock, so it does not overlap other code that
                // holds the same lock while using the cache.
                synchronized(PreferencesRegistry.lock) {
                    PreferencesRegistry.cache.remove((any as File).absolutePath)
                }
                Unit
            }
        }
    }

    /**
     * The producer must be a Lambda instance, because it is cast to one before being stored.
     */
    constructor(producer: () -> Any?) : this(1, producer as Lambda<*>)
}

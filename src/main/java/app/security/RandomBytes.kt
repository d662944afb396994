/*
 * Random bytes from the platform's secure generator, for initialisation vectors.
 */
package app.security

import java.security.SecureRandom

object RandomBytes {

    private val random = SecureRandom()

    @JvmStatic
    fun generate(size: Int): ByteArray = ByteArray(size).also { random.nextBytes(it) }
}

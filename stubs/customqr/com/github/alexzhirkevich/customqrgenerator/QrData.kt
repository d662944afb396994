/*
 * Stand-in for custom-qr-generator's QrData (com.github.alexzhirkevich:custom-qr-generator, which
 * no package registry serves): the text a QR code carries.
 */
package com.github.alexzhirkevich.customqrgenerator

interface QrData {
    fun encode(): String

    /** A link, encoded as it is. */
    class Url(private val url: String) : QrData {
        override fun encode(): String = url
    }
}

/*
 * Stand-in for custom-qr-generator's QrErrorCorrectionLevel (not served by a registry). Auto picks
 * the highest level when a logo covers the middle of the code, and the medium one otherwise.
 */
package com.github.alexzhirkevich.customqrgenerator

enum class QrErrorCorrectionLevel {
    Auto,
}

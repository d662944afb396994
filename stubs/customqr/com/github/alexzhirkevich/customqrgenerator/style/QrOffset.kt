/*
 * Stand-in for custom-qr-generator's QrOffset (not served by a registry): a shift of the code
 * inside its drawable, as fractions of its size.
 */
package com.github.alexzhirkevich.customqrgenerator.style

class QrOffset(val x: Float = 0f, val y: Float = 0f)

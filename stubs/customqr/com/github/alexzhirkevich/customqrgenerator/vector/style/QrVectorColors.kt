/*
 * Stand-in for custom-qr-generator's QrVectorColors (not served by a registry): the colours of the
 * dark modules, of the three finder balls and of their frames.
 */
package com.github.alexzhirkevich.customqrgenerator.vector.style

class QrVectorColors(val dark: QrVectorColor, val ball: QrVectorColor, val frame: QrVectorColor)

/*
 * Stand-in for custom-qr-generator's QrHighlighting (not served by a registry): no module is
 * highlighted.
 */
package com.github.alexzhirkevich.customqrgenerator

class QrHighlighting

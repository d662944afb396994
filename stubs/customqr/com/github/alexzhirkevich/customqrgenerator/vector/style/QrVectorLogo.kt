/*
 * Stand-in for custom-qr-generator's logo and background (not served by a registry): a drawable
 * shown in the middle of the code on a cleared square, and the white background behind it all.
 */
package com.github.alexzhirkevich.customqrgenerator.vector.style

import android.graphics.Color
import android.graphics.drawable.Drawable

class QrVectorLogoShape

class QrVectorLogo(val drawable: Drawable?, val shape: QrVectorLogoShape)

class QrVectorBackground(val color: Int = Color.WHITE)

/*
 * Stand-in for custom-qr-generator's QrVectorOptions (not served by a registry): how a code is
 * drawn, with padding as a fraction of the drawable's size.
 */
package com.github.alexzhirkevich.customqrgenerator.vector

import com.github.alexzhirkevich.customqrgenerator.QrErrorCorrectionLevel
import com.github.alexzhirkevich.customqrgenerator.QrHighlighting
import com.github.alexzhirkevich.customqrgenerator.style.QrOffset
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorBackground
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColors
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorLogo
import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorShapes

class QrVectorOptions(
    val padding: Float,
    val offset: QrOffset,
    val shapes: QrVectorShapes,
    val colors: QrVectorColors,
    val logo: QrVectorLogo,
    val background: QrVectorBackground,
    val errorCorrectionLevel: QrErrorCorrectionLevel,
    val highlighting: QrHighlighting,
)

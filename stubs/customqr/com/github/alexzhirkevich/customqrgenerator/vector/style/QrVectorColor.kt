/*
 * Stand-in for custom-qr-generator's QrVectorColor (not served by a registry): a solid colour or
 * a linear gradient of colour stops, turned into the paint a part of the code is drawn with.
 */
package com.github.alexzhirkevich.customqrgenerator.vector.style

import android.graphics.LinearGradient as GradientShader
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader

sealed interface QrVectorColor {
    fun paint(bounds: Rect): Paint

    class Solid(private val color: Int) : QrVectorColor {
        override fun paint(bounds: Rect): Paint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.color = color }
    }

    class LinearGradient(
        private val colors: List<Pair<Float, Int>>,
        private val orientation: Orientation,
    ) : QrVectorColor {
        enum class Orientation {
            Vertical,
        }

        override fun paint(bounds: Rect): Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.shader = GradientShader(
                bounds.left.toFloat(), bounds.top.toFloat(), bounds.left.toFloat(), bounds.bottom.toFloat(),
                colors.map { stop -> stop.second }.toIntArray(),
                colors.map { stop -> stop.first }.toFloatArray(),
                Shader.TileMode.CLAMP,
            )
        }
    }
}

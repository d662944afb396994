/*
 * Holds one flake's random parameters, all drawn once at construction and mostly derived from
 * depth. It also holds the bounds and offsets that the renderer fills when it draws the flake into
 * its sprite atlas. A higher depth gives a faster, wider-swaying, larger, more opaque and darker
 * flake.
 */
package app.winter

import android.graphics.Path
import android.graphics.Rect
import kotlin.random.Random

/** Одна снежинка; глубина 0..1 задаёт её скорость, размах, размер, прозрачность и цвет. */
internal class Snowflake(
    val shape: Path,
) {

    val depth = Random.nextFloat()

    val drift = Random.nextFloat()

    /**
     * Vertical position as a fraction of the fall path; the renderer advances it each frame and
     * wraps it modulo 1.
     */
    var progress = Random.nextFloat()

    val initialAngle = Random.nextFloat() * Math.PI.toFloat() * 2f

    val angleDegrees = Math.toDegrees(initialAngle.toDouble()).toFloat()

    /**
     * Fall speed in dp per second, from 16.2 at depth 0 to 45 at depth 1.
     */
    val travel = (DEPTH_MIN_OFFSET_DP + depth * DEPTH_RANGE_OFFSET_DP) * FALL_TRAVEL_BASE_DP

    val swayAmplitude = (DEPTH_MIN_OFFSET_DP + depth * DEPTH_RANGE_OFFSET_DP) * SWAY_AMPLITUDE_BASE_DP

    val swaySpeed = SWAY_SPEED_BASE + depth * SWAY_SPEED_RANDOM

    /**
     * Ranges from about 0.34 at depth 0 to 0.75 at depth 1 and is applied to the 16-unit source
     * contour.
     */
    val scale = (FLAKE_SCALE_BASE + depth * FLAKE_SCALE_RANDOM) * FLAKE_SCALE_NORMALIZE

    /**
     * Ranges from about 0.28 to 0.6 and serves as the weight of the flake color over the
     * background.
     */
    val alpha = (FLAKE_ALPHA_BASE + depth * FLAKE_ALPHA_RANDOM) * FLAKE_ALPHA_FIX

    /**
     * Depth 1 gives (148, 192, 237), against (204, 225, 246) at depth 0.
     */
    val colorR = FLAKE_COLOR_R - FLAKE_COLOR_R_MINUS * depth
    val colorG = FLAKE_COLOR_G - FLAKE_COLOR_G_MINUS * depth
    val colorB = FLAKE_COLOR_B - FLAKE_COLOR_B_MINUS * depth

    /**
     * Pixel rectangle of this flake's content in the atlas; offsetX and offsetY give its top-left
     * corner relative to the cell center.
     */
    val bounds = Rect()

    var offsetX = 0f
    var offsetY = 0f

    companion object {
        private const val DEPTH_MIN_OFFSET_DP = 0.45f
        private const val DEPTH_RANGE_OFFSET_DP = 0.8f
        private const val FALL_TRAVEL_BASE_DP = 36f
        private const val SWAY_AMPLITUDE_BASE_DP = 14f
        private const val SWAY_SPEED_BASE = 0.55f
        private const val SWAY_SPEED_RANDOM = 0.35f
        private const val FLAKE_SCALE_BASE = 0.55f
        private const val FLAKE_SCALE_RANDOM = 0.65f
        private const val FLAKE_SCALE_NORMALIZE = 10f / 16f
        private const val FLAKE_ALPHA_BASE = 0.46f
        private const val FLAKE_ALPHA_RANDOM = 0.54f
        private const val FLAKE_ALPHA_FIX = 0.6f
        private const val FLAKE_COLOR_R = 204f
        private const val FLAKE_COLOR_G = 225f
        private const val FLAKE_COLOR_B = 246f
        private const val FLAKE_COLOR_R_MINUS = 56f
        private const val FLAKE_COLOR_G_MINUS = 33f
        private const val FLAKE_COLOR_B_MINUS = 9f
    }
}

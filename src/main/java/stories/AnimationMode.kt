/*
 * How LightWireDecoration lights its bulbs: STATIC draws them at steady brightness, FLICKER runs
 * the endless animator that changes their brightness.
 */
package stories

enum class AnimationMode {
    STATIC,
    FLICKER,
}

/*
 * The tabs under the camera player, in the order the layout declares them.
 */
package pure

enum class CameraTab {
    CONTROL,
    MICROPHONE,
    ARCHIVE
}

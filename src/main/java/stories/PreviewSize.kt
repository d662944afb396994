/*
 * Heights of the story previews in the story list: small and medium rows.
 */
package stories

enum class PreviewSize {
    S_HEIGHT,
    M_HEIGHT,
}

/*
 * Holds a BasePlayer state, optional leading/trailing chars and active flag.
 */
package glide.flags

import androidx.media3.common.BasePlayer

internal class InputState(
    val state: BasePlayer,
    val leadingChar: Char?,
    val active: Boolean,
    val trailingChar: Char?,
)

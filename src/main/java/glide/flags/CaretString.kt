/*
 * Data class pairing a string with caret position and c_2 gravity.
 */
package glide.flags

import com.bumptech.glide.c_2

internal data class CaretString(
    val string: String,
    val caretPosition: Int,
    val caretGravity: c_2,
)

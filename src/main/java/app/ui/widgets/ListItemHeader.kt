/*
 * Holds a list header's text, its two optional icons and an optional emoji, with value equality
 * over all four fields.
 */
package app.ui.widgets

/**
 * Заголовок в списке
 *
 * @property text - текст
 * @property leftIcon - иконка слева
 * @property rightIcon - иконка справа
 * @property emoji - emoji-иконка
 */
class ListItemHeader @JvmOverloads constructor(
    val text: String,
    val leftIcon: ListItemIcon? = null,
    val rightIcon: ListItemIcon? = null,
    val emoji: String? = null
) {

    /**
     * The printed form also lists badge and two further icon fields with fixed null values; this
     * class does not hold those fields.
     */
    override fun toString(): String {
        return "CyberixListItemHeader(text=$text, leftIcon=$leftIcon, rightIcon=$rightIcon, emoji=$emoji, badge=null, secondRightIcon=null, thirdRightIcon=null)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListItemHeader) return false
        return text == other.text &&
                leftIcon == other.leftIcon &&
                rightIcon == other.rightIcon &&
                emoji == other.emoji
    }

    /**
     * Combines the four fields with the usual multiplier of 31. A null icon or emoji hashes to 0
     * through Kotlin's nullable hashCode, and the result is multiplied by 31 three more times, so
     * equal headers still get equal hashes.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + leftIcon.hashCode()
        result = 31 * result + rightIcon.hashCode()
        result = 31 * result + emoji.hashCode()

        return result * 31 * 31 * 31
    }
}

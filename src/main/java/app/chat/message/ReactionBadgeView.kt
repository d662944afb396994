/*
 * A toggleable reaction chip that shows an emoji and a count. A tap on the root flips the checked
 * flag, restyles the background and count color, then notifies the toggle listener. setChecked
 * changes the same flag and style without calling the listener. Once the count reaches 999, the
 * text is replaced by a string resource.
 */
package app.chat.message

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixReactionBadgeBinding

/**
 * Бейдж реакции, объединяющий иконку и счетчик.
 */
class ReactionBadgeView(context: Context) : LinearLayout(context, null, 0) {

    private val binding: LayoutCyberixReactionBadgeBinding =
        LayoutCyberixReactionBadgeBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Starts unchecked; the badge is not restyled until the flag first changes.
     */
    internal var checked: Boolean = false
    internal var toggleListener: ((Boolean) -> Unit)? = null

    /**
     * Значение реакции.
     */
    val reaction: String
        get() = binding.emoji.text.toString()

    /**
     * Текущее количество реактов.
     */
    val reactionCount: String
        get() = binding.reactionsCount.text.toString()

    init {
        // The order matters: the style is updated before the listener runs, so the listener is
        // called with the view already showing the new state.
        binding.root.setOnClickListener {
            checked = !checked
            updateAppearance()
            toggleListener?.invoke(checked)
        }
    }

    /**
     * Устанавливает выбранное состояние и обновляет отображение.
     */
    fun setChecked(checked: Boolean) {
        // Returning early when the value is unchanged skips a redundant restyle.
        if (this.checked == checked) {
            return
        }
        this.checked = checked
        updateAppearance()
    }

    /**
     * Отдельно установить значение реакции.
     */
    fun setEmoji(emoji: String) {
        binding.emoji.text = emoji
    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps clickability in step with the enabled state.
        isClickable = enabled
    }

    /**
     * Отдельно установить количество реактов.
     *
     * @param text строка с числом; нечисловое значение считается нулём.
     */
    fun setReactionCount(text: String) {
        // Text that does not parse, such as "12a", falls back to 0 and is shown as 0.
        val parsedCount = text.toIntOrNull() ?: 0
        setReactionCount(parsedCount)
    }

    /**
     * Отдельно установить количество реактов.
     *
     * @param count значение, преобразуемое в строку.
     *
     * При значении >= 999 показывается максимальное кол-во.
     */
    fun setReactionCount(count: Int) {
        // For example, 998 shows as "998", while 999 or 5000 show the max_number_notification
        // string; negative values pass through as plain numbers.
        val displayCount = if (count >= 999) {
            context.getString(R.string.max_number_notification)
        } else {
            count.toString()
        }
        binding.reactionsCount.text = displayCount
    }

    /** Shows the reaction's emoji, count and checked state without calling the toggle listener. */
    fun bind(state: ReactionState) {
        setEmoji(state.emoji)
        setReactionCount(state.count)
        setChecked(state.isChecked)
    }

    /**
     * Устанавливает callback для изменения состояния.
     */
    fun setOnToggleListener(listener: (Boolean) -> Unit) {
        toggleListener = listener
    }

    /**
     * Picks the background and count color from the current checked field, so it must run after
     * that field is updated.
     */
    internal fun updateAppearance() {
        if (checked) {
            binding.root.setBackgroundResource(R.drawable.reaction_badge_selected_background)
            binding.reactionsCount.setTextColor(context.getColor(R.color.text_brand_on_bg_accent))
        } else {
            binding.root.setBackgroundResource(R.drawable.reaction_badge_background)
            binding.reactionsCount.setTextColor(context.getColor(R.color.text_brand))
        }
    }
}

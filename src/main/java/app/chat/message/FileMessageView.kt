/*
 * Inflates the file layout into this FrameLayout and drives its action button (icon, click handler
 * and animated progress) as well as the file name text. The setters write straight to the binding
 * and can be called in any order.
 */
package app.chat.message

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import drawables.toDrawable
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixMessageFileBinding
import org.cyberix.android.designapi.CyberixIconButton

/**
 * Отображает файл сообщения: имя файла и кнопку действия с прогрессом.
 */
class FileMessageView(context: Context) : FrameLayout(context, null, 0) {

    val binding: LayoutCyberixMessageFileBinding =
        LayoutCyberixMessageFileBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    var state: FileUiState? = null

    /**
     * Устанавливает иконку, которая отображается внутри основной кнопки действия.
     */
    fun setButtonIcon(icon: Drawable) {
        binding.button.setIconDrawable(icon)
    }

    /**
     * Устанавливает иконку кнопки по ресурсу иконки.
     *
     * @param iconRes идентификатор ресурса drawable
     */
    fun setButtonIconRes(@DrawableRes iconRes: Int) {
        binding.button.setIconDrawable(iconRes.toDrawable(context))
    }

    /**
     * Устанавливает имя файла.
     */
    fun setFilename(name: String) {
        binding.fileName.text = name
    }

    /**
     * Устанавливает обработчик нажатия на основную кнопку.
     */
    fun setOnButtonClick(listener: (() -> Unit)?) {
        // A null listener clears the handler instead of wrapping a no-op, so taps do nothing.
        binding.button.setOnClickListener(if (listener == null) null else View.OnClickListener { listener() })
        // Clickability is set here because clearing the OnClickListener does not turn clickable
        // off.
        binding.button.isClickable = listener != null
    }

    /**
     * Устанавливает прогресс в процентах, ограниченный диапазоном 0..100.
     */
    fun setProgressPercent(percent: Int) {
        // Out-of-range input is clamped first: 150 animates to 100 and -5 animates to 0.
        CyberixIconButton.animateProgress(binding.button, percent.coerceIn(0, 100))
    }

}

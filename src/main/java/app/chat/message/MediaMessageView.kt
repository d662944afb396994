/*
 * Inflates the media container layout into this LinearLayout and exposes setters that pass clicks,
 * icons, progress and a video duration to the views in that layout. Each setter writes straight to
 * the binding, so after construction they can be called in any order. The Glide request manager is
 * created lazily on first access.
 */
package app.chat.message

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import drawables.toDrawable
import org.cyberix.android.designapi.CyberixIconButton
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixMessageMediaContainerBinding
import org.cyberix.android.designapi.messagebubble.CustomRoundedImageView

/**
 * Отображает медиа-сообщение: изображение или видео.
 *
 * Длительность видео обновляется через [setVideoTimerInMillis] и отображается как `m:ss`.
 *
 * @param context контекст использования
 * @see CustomRoundedImageView
 */
class MediaMessageView(context: Context) : LinearLayout(context, null, 0) {

    /**
     * Passing true attaches the inflated views to this layout as children right away.
     */
    val binding: LayoutCyberixMessageMediaContainerBinding =
        LayoutCyberixMessageMediaContainerBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /** Key and width of the image last loaded into this tile; the bubble reloads only when either changes */
    var loadedKey: String? = null
    var loadedWidth: Int = 0

    private var progressValue: Int? = null
    private var mediaLabel: String? = null
    private val glide: RequestManager by lazy {
        Glide.with(context)
    }

    /** Задает иконку кнопки скачивания или загрузки. */
    fun setDownloadButtonIcon(@DrawableRes iconRes: Int) {
        binding.downloadButton.setIconDrawable(iconRes.toDrawable(context))
    }

    /** Регистрирует слушатель нажатия кнопки скачивания или загрузки. */
    fun setOnDownloadButtonClickListener(onClick: () -> Unit) {
        binding.downloadButton.setOnClickListener { onClick() }
    }

    /** Регистрирует обработчик нажатия на медиа. */
    fun setOnMediaClickListener(onClick: () -> Unit) {
        binding.media.setOnClickListener { onClick() }
    }

    /**
     * Устанавливает форматированный таймер (`m:ss`) для медиа-контента в миллисекундах.
     */
    @SuppressLint("DefaultLocale")
    fun setVideoTimerInMillis(ms: Long) {
        // Integer division truncates: 125999 ms gives 125 s, which becomes 2 minutes and 5
        // seconds, shown as 2:05. Minutes are never wrapped into hours.
        val seconds = ms / 1000
        val minutes = seconds / 60
        val sec = seconds % 60
        binding.timer.text = "%d:%02d".format(minutes, sec)
    }

    /**
     * Обновляет состояние загрузки / скачивания.
     */
    fun setProgress(progress: Int) {
        // The value is passed on unchanged, without the 0..100 clamp that FileMessageView applies.
        CyberixIconButton.animateProgress(binding.downloadButton, progress)
    }
}

/*
 * Builds the footer row of a message bubble from an inflated layout and lets callers update its
 * time, delivery status, pinned and edited markers and colour scheme. The constructor inflates the
 * layout, checks that its four required views exist and wraps them in its view binding. Each setter
 * then reaches one of those views through a field of that binding. setMediaType reads the
 * state left by setChanged and setStatus, so call those two first for the padding and status tint
 * to match.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixMessageFooterBinding
import app.common.snackbar.AppUtils.dpToPixels
import drawables.DrawableUtils
import app.chat.message.MessageStatus
import org.cyberix.android.app.smart_home_services.R
import androidx.viewbinding.ViewBindings
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Компонент нижней части сообщения.
 *
 * Отображает время сообщения и статус доставки/прочтения.
 */
class CyberixMessageFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * Holds the required child views. It is assigned once in init, which throws before this field
     * can stay unset.
     */
    val binding: LayoutCyberixMessageFooterBinding

    /** Position of the footer in a grouped run of messages; the bubble resets it to 0 on every bind. */
    var footerGroupPosition: Int = 0
    /**
     * Icon resource from the most recent setStatus call, or 0 before any call. setMediaType
     * compares it with the clock icon to choose a tint.
     */
    private var iconResId: Int = 0

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_message_footer, this, false)
        addView(view)

        // Ищу обязательные вьюхи разметки; при отсутствии — NPE с именем ресурса
        binding = run {
            // missingId always names the view being looked up, so the exception reports the first
            // view that is absent.
            var missingId = R.id.changed
            val changed = ViewBindings.findChildViewById(view, R.id.changed) as TextView?
            if (changed != null) {
                missingId = R.id.pin
                val pin = ViewBindings.findChildViewById(view, R.id.pin) as ImageView?
                if (pin != null) {
                    missingId = R.id.status
                    val status = ViewBindings.findChildViewById(view, R.id.status) as ImageView?
                    if (status != null) {
                        missingId = R.id.time
                        val time = ViewBindings.findChildViewById(view, R.id.time) as TextView?
                        if (time != null) {
                            return@run LayoutCyberixMessageFooterBinding(view as LinearLayout, changed, pin, status, time)
                        }
                    }
                }
            }
            // Reached only when a lookup returned null. Turning the id into its resource name puts
            // a readable id in the message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * Отображает время сообщения в формате HH:mm.
     */
    fun setTimeInMillis(timeInMillis: Long) {
        // A new formatter is made on every call, using the default locale and time zone. HH gives
        // a 24-hour clock, so a quarter past two in the afternoon shows as 14:15.
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeInMillis)
        binding.time.text = time
    }

    /**
     * Устанавливает статус прочтения/доставки.
     */
    fun setStatus(statuses: MessageStatus) {
        binding.status.apply {
            // The status view is made visible whenever any status is set.
            visibility = View.VISIBLE
            setImageDrawable(DrawableUtils.getIconDrawable(statuses.icon, this@CyberixMessageFooter.context))
            // Remembered for setMediaType, which cannot read the resource id back from the
            // drawable.
            iconResId = statuses.icon
            // This status colour holds only until setMediaType runs, since both of its branches
            // replace the tint.
            setColorFilter(this@CyberixMessageFooter.context.getColor(statuses.color))
        }
    }

    /**
     * Устанавливает состояние закрепленности сообщения.
     */
    fun setPinned(isPinned: Boolean) {
        binding.pin.visibility = if (isPinned) View.VISIBLE else View.GONE
    }

    /**
     * Устанавливает состояние измененности сообщения.
     */
    fun setChanged(isChanged: Boolean) {
        binding.changed.visibility = if (isChanged) View.VISIBLE else View.GONE
    }

    /**
     * Меняет цвета нижней части в зависимости от наличия медиа.
     * При наличии медиа контрастные цвета.
     */
    fun setMediaType(hasMedia: Boolean) {
        // With media, the badge gets a contrast background and the icons and text get contrast
        // colours. Without media, the background is transparent, the padding is zero and secondary
        // colours are used.
        if (hasMedia) {
            // The left padding is 6 dp when the view toggled by setChanged is visible and 4 dp
            // otherwise. That view's visibility is read only now, so a later setChanged call will
            // not change the padding.
            if (binding.changed.visibility == View.VISIBLE) {
                binding.rootView.setPadding(
                    dpToPixels(6, context),
                    dpToPixels(2, context),
                    dpToPixels(4, context),
                    dpToPixels(2, context),
                )
            } else {
                binding.rootView.setPadding(
                    dpToPixels(4, context),
                    dpToPixels(2, context),
                    dpToPixels(4, context),
                    dpToPixels(2, context),
                )
            }

            binding.rootView.setBackgroundResource(R.drawable.bg_media_badge_contrast)
            binding.status.setColorFilter(context.getColor(R.color.icon_contrast_on_bg_contrast))
            binding.time.setTextColor(context.getColor(R.color.text_contrast_on_bg_contrast))
            binding.pin.setColorFilter(context.getColor(R.color.icon_contrast_on_bg_contrast))
            binding.changed.setTextColor(context.getColor(R.color.text_contrast_on_bg_contrast))
        } else {
            binding.rootView.setBackgroundResource(R.drawable.transparent_shape)
            // A clock status icon gets the secondary tint and any other status gets the brand
            // tint. If setStatus has not run yet, iconResId is 0 and the brand tint is used.
            if (iconResId == R.drawable.ic_time_clock) {
                binding.status.setColorFilter(context.getColor(R.color.icon_secondary))
            } else {
                binding.status.setColorFilter(context.getColor(R.color.icon_brand))
            }
            binding.rootView.setPadding(0, 0, 0, 0)
            binding.time.setTextColor(context.getColor(R.color.text_secondary))
            binding.pin.setColorFilter(context.getColor(R.color.icon_secondary))
            binding.changed.setTextColor(context.getColor(R.color.text_secondary))
        }
    }
}

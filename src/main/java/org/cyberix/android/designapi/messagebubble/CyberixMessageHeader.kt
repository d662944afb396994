/*
 * Builds the header of a message bubble by inflating a layout, checking that its sender-name view
 * and title view exist and keeping them in its view binding. setOnlySender hides the title view
 * and writes the sender name.
 */
package org.cyberix.android.designapi.messagebubble

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.cyberix.android.app.smart_home_services.databinding.LayoutCyberixMessageHeaderBinding
import org.cyberix.android.app.smart_home_services.R
import androidx.viewbinding.ViewBindings

/**
 * Компонент заголовка сообщения.
 *
 * Отображает имя отправителя или название пересланного чата.
 */
class CyberixMessageHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    /**
     * It is set once in init, which throws if either required view is missing.
     */
    val binding: LayoutCyberixMessageHeaderBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cyberix_message_header, this, false)
        addView(view)

        // Ищу обязательные вьюхи разметки; при отсутствии — NPE с именем ресурса
        binding = run {
            // If the sender name is found but the title view is not, missingId has already moved
            // on, so the exception names the title resource.
            var missingId = R.id.senderName
            val senderName = ViewBindings.findChildViewById(view, R.id.senderName) as TextView?
            if (senderName != null) {
                missingId = R.id.title
                val title = ViewBindings.findChildViewById(view, R.id.title) as CyberixForwardedHeaderView?
                if (title != null) {
                    return@run LayoutCyberixMessageHeaderBinding(view as LinearLayout, senderName, title)
                }
            }
            // Reached only when one of the two lookups returned null.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * Скрывает заголовок пересланного чата и отображает имя отправителя.
     */
    fun setOnlySender(senderName: String) {
        binding.forwardedHeader.visibility = View.GONE
        binding.messageName.text = senderName
    }
}

/*
 * Sends values to the support chat screen by mode: the creation time to the adapter, the spinner's
 * visibility, the initialized flag, and otherwise the ticket status.
 */
package app.support

import androidx.core.view.isVisible
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment
import org.cyberix.android.iotapi.entity.support.ETicketStatus

class SupportChatCallback(val fragment: SupportChatFragment, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit = kotlin.run {
        when (mode) {
            0 -> {
val millis=p1 as Long?
                millis?.takeIf { it > 0 }
                    ?.let { fragment.adapter.updateCreatedAt(it)}
            }
            1 ->run { 
val visible=p1 as Boolean?
                val renderer = fragment.renderer
                renderer.binding.spinner.isVisible = visible!!
            }
            2 ->run { 
val init=p1 as Boolean
                fragment.isInitialized = init
            }
            else -> {        
// A null status is skipped rather than passed to updateStatus.
val status=p1 as ETicketStatus?
                status?.let(fragment::updateStatus)
            }
        }
    }
}

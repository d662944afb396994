/*
 * Supplies attachment URLs through AttachmentUrlProvider. Every mode delegates to
 * chatAttachmentUrl, so all four companion instances return the same result.
 */
package app.support

import support.AttachmentUrlProvider
import app.support.model.ChatAttachment

class ChatAttachmentUrlFunction(val mode: Int) : AttachmentUrlProvider {

    override fun attachmentUrl(it: ChatAttachment): String {
        return when (mode) {
            0 -> it.chatAttachmentUrl()
            1 -> it.chatAttachmentUrl()
            2 -> it.chatAttachmentUrl()
            else -> it.chatAttachmentUrl()
        }
    }

    /**
     * These instances can be shared because the class holds no state besides mode.
     */
    companion object {
        val INSTANCE_0 = ChatAttachmentUrlFunction(0)
        val INSTANCE_1 = ChatAttachmentUrlFunction(1)
        val INSTANCE_2 = ChatAttachmentUrlFunction(2)
        val INSTANCE_3 = ChatAttachmentUrlFunction(3)
    }
}

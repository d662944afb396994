/*
 * Gives the download URL of a support-chat attachment; ChatAttachmentUrlFunction implements it.
 */
package support

import app.support.model.ChatAttachment

interface AttachmentUrlProvider {
    fun attachmentUrl(it: ChatAttachment): String
}

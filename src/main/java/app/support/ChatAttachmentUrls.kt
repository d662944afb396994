/*
 * The download address of a support chat attachment: the support API's server (the client the
 * chat's upload and message calls use, ApiServiceClient 1) serves an attachment by its id at
 * api/v1/support/attachments/{id}, read without a token by the image loader.
 */
package app.support

import app.support.model.ChatAttachment
import org.cyberix.android.iotapi.net.ApiServiceClient

fun ChatAttachment.chatAttachmentUrl(): String = ApiServiceClient(1).baseUrl + "api/v1/support/attachments/" + id

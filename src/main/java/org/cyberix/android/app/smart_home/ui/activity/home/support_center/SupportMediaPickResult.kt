/*
 * The photo picker's result in the support chat: checks size and type, then opens the picked image.
 * Written from ActivityResultHandler kind 19 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.net.Uri
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.ChatActionRunnable
import files.FileUtils
import app.helpers.MiscHelpers
import logging.Logger3
import org.cyberix.android.app.smart_home_services.R
import androidx.activity.result.ActivityResultCallback

class SupportMediaPickResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Applies the same size limit as kind 18, rejecting only sizes above 5120.
        // It then checks the type, and on success opens an inspection screen instead of
        // adding to a list.
        val fragment = target as SupportChatFragment
        val uri = result as Uri?
        if (uri == null) {
            Logger3.tree.debug("No media selected")
        } else {
            val mimeType = fragment.requireContext().contentResolver.getType(uri)

            // The size check comes first and returns early, so an oversize file never
            // reaches the type check.
            if (FileUtils.getFileSize(fragment.requireContext(), uri) > 5120L) {
                val renderer = fragment.renderer
                val container = (renderer.binding.root as ConstraintLayout).context
                val positive = ChatActionRunnable(renderer, 0)
                renderer.supportState = MiscHelpers.showChooseAnotherDialog(container, R.string.file_too_big, R.string.max_file_size, positive)
                return
            }
            // Only a non-null type that differs from both image strings is rejected. A
            // null type continues to the inspection screen.
            if (mimeType != null && mimeType != fragment.getString(R.string.image_jpeg) &&
                mimeType != fragment.getString(R.string.image_png)
            ) {
                val renderer = fragment.renderer
                val container = (renderer.binding.root as ConstraintLayout).context
                // ChatActionRunnable index 0 pairs with the too-big dialog and 1 with the
                // wrong-type dialog, the reverse of kind 18's numbering.
                val positive = ChatActionRunnable(renderer, 1)
                renderer.supportState = MiscHelpers.showChooseAnotherDialog(container, R.string.wrong_file_type, R.string.wrong_file_type_description, positive)
                return
            }

            // The inspection screen receives the ticket key and the URI as a string.
            // skipReload is set to true before navigating.
            val args = Bundle()
            val ticketKey = fragment.ticketId
            args.putString("TICKET_KEY", ticketKey)
            args.putString("PHOTO_URI", uri.toString())
            fragment.skipReload = true
            fragment.navController.navigate(R.id.supportChatImageInspectionFragment, args, null)
        }
    }
}

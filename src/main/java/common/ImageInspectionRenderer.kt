/*
 * The support chat's photo preview (SupportChatImageInspectionFragment) as its listeners reach it:
 * the view binding and the fragment. ImageLoadListener hides the progress once the photo shows and
 * leaves the screen when it cannot be loaded; PhotoSendClickListener sends the photo.
 */
package common

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatImageInspectionFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentChatSupportImageInspectionBinding

class ImageInspectionRenderer(
    val binding: FragmentChatSupportImageInspectionBinding,
    val fragment: SupportChatImageInspectionFragment,
)

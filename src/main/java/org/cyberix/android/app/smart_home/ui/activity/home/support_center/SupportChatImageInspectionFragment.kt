/*
 * Shows a picked photo full screen so it can be sent to a support ticket. onCreate reads the
 * ticket id and photo URI from the arguments. onCreateView builds an ImageInspectionRenderer whose
 * send button goes through ClickDispatcher. onViewCreated loads the photo with Glide and reports
 * the result to ImageLoadListener. It reads the same activity-scoped FileUploader as the chat
 * fragment.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.Glide
import common.ImageInspectionRenderer
import org.cyberix.android.app.smart_home_services.databinding.FragmentChatSupportImageInspectionBinding
import app.gateway.ImageLoadListener
import org.cyberix.android.app.smart_home_services.R
import app.support.BaseBackFragment
import app.support.FileUploader
import app.ui.window.WindowBars

class SupportChatImageInspectionFragment : BaseBackFragment() {
    private var renderer: ImageInspectionRenderer? = null
    internal var ticketId: String? = null
    internal var photoUri: Uri? = null
    /**
     * Created lazily on first access, which must happen while the fragment is attached to an
     * activity.
     */
    internal val viewModel by lazy { ViewModelProvider(requireActivity()).get(FileUploader::class.java) }

    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ticketId = requireArguments().getString("TICKET_KEY", " ")
        // A missing key still parses " " into a Uri, so photoUri is set after onCreate and the
        // load in onViewCreated always runs.
        photoUri = requireArguments().getString("PHOTO_URI", " ").toUri()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(
            R.layout.fragment_chat_support_image_inspection,
            container, false
        ) as ConstraintLayout
        val binding = FragmentChatSupportImageInspectionBinding.bind(layout)
        val inspectionRenderer = ImageInspectionRenderer(binding, this)
        binding.sendMessage.setOnClickListener(PhotoSendClickListener(inspectionRenderer))
        renderer = inspectionRenderer

        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the renderer releases its binding when the view goes; onViewCreated relies on
        // onCreateView having set it again.
        renderer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        photoUri?.let {
            val renderer = renderer!!
            with(renderer.binding) {
                // The image is requested as a Drawable, and ImageLoadListener is told whether the
                // load worked.
                Glide.with(root)
                    .`as`(Drawable::class.java)
                    .load(it)
                    .listener(ImageLoadListener(1, renderer) as RequestListener<Drawable>)
                    .into(photoImage)
            }
        }
        val window = requireActivity().window
        WindowBars.setColors(window, R.color.image_inspection_status_bar, R.color.bg, false)
    }
}

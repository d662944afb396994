/*
 * Displays one onboarding page: the page object that the bottom sheet passes in the arguments is
 * shown as two texts and an image loaded through Glide. The binding exists only between
 * onCreateView and onDestroyView, and onViewCreated relies on it being set.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.ui.binding.StatusItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.onboarding.OnboardingPage

class OnboardingPageFragment : Fragment() {

    private var binding: StatusItemBinding? = null

    private val viewModel: OnboardingViewModel by activityViewModels()

    /**
     * Read lazily from the arguments under the key the bottom sheet writes; if the arguments or
     * that entry are absent this is null, and the texts and the image are then set from null
     * values.
     */
    private val page by lazy { arguments?.getParcelable<OnboardingPage>("ONBOARDING_KEY") }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view is inflated without a parent because the fragment manager attaches the returned
        // root itself.
        val view = inflater.inflate(R.layout.fragment_onboarding_page, null, false)

        // As in the bottom sheet, id tracks the lookup in progress, so the exception names the
        // first missing view.
        var id = R.id.image
        val image = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
        if (image != null) {
            id = R.id.summary
            val summary = ViewBindings.findChildViewById<TextView>(view, R.id.summary)
            if (summary != null) {
                id = R.id.title
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                if (title != null) {
                    val root = view as LinearLayout
                    binding = StatusItemBinding(root, image, summary, title, 0)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val holder = binding!!
        val content = page

        holder.subtitleText.setText(content?.getTitle())
        holder.titleText.setText(content?.getBody())

        // requireContext cannot throw here, since the fragment is attached while its view is being
        // created.
        val context = requireContext()
        Glide.with(context)
            .load(content?.getImage())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.icon)
    }
}

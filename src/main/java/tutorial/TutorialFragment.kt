/*
 * Shows one tutorial page. onCreate reads a TutorialItem stored under TUTORIAL_PAGE_KEY in the arguments, onCreateView inflates
 * the page layout and builds viewBindingNew from its three views, and onViewCreated copies the item into
 * them. onViewCreated relies on onCreateView having run first, since viewBindingNew is lateinit.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.firebase.messaging.ThreeViewBinding
import org.cyberix.android.app.smart_home_services.R

class TutorialFragment : Fragment() {

    var item: TutorialItem? = null
    lateinit var viewBindingNew: ThreeViewBinding

    override fun onCreate(bundle: Bundle?) {
        // Null when g is null or holds no parcelable under the key.
        item = arguments?.getParcelable("TUTORIAL_PAGE_KEY")
        super.onCreate(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.layout_item_tutorial_new, null, false)
        // Id of the child looked up last; reported if that child is missing
        var missingId = R.id.descriptionTutorial
        val descriptionTutorial = ViewBindings.findChildViewById<View>(view, R.id.descriptionTutorial) as TextView?
        if (descriptionTutorial != null) {
            // Each view that is found advances missingId, so the exception names the first absent
            // view; for example, if description and title are found but the image is missing, it
            // reports tutorialImage.
            missingId = R.id.titleTutorial
            val titleTutorial = ViewBindings.findChildViewById<View>(view, R.id.titleTutorial) as TextView?
            if (titleTutorial != null) {
                missingId = R.id.tutorialImage
                val tutorialImage = ViewBindings.findChildViewById<View>(view, R.id.tutorialImage) as ImageView?
                if (tutorialImage != null) {
                    // The root must be a FrameLayout, or this cast throws ClassCastException.
                    view as FrameLayout
                    viewBindingNew = ThreeViewBinding(
                        view,
                        descriptionTutorial,
                        titleTutorial,
                        tutorialImage,
                        23
                    )
                    return view
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // item!! throws NullPointerException if no item was stored, before any text is set.
        with(viewBindingNew) {
            (e as ImageView).setImageDrawable(
                requireContext().getDrawable(item!!.image)
            )
            (d as TextView).text = item?.title
            (c as TextView).text = item?.description
        }
    }
}

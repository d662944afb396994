/*
 * Shows one tutorial page. V reads a TutorialItem stored under TUTORIAL_PAGE_KEY in g, W inflates
 * the page layout and builds viewBindingNew from its three views, and h0 copies the item into
 * them. h0 relies on W having run first, since viewBindingNew is lateinit.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util2.f_2
import com.google.firebase.messaging.v_2
import j1.e0_2
import org.cyberix.android.app.smart_home_services.R

class TutorialFragment : e0_2() {

    var item: TutorialItem? = null
    lateinit var viewBindingNew: v_2

    override fun V(bundle: Bundle?) {
        // Null when g is null or holds no parcelable under the key.
        item = g?.getParcelable("TUTORIAL_PAGE_KEY")
        super.V(bundle)
    }

    override fun W(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = D().inflate(R.layout.layout_item_tutorial_new, null, false)
        // Id of the child looked up last; reported if that child is missing
        var missingId = R.id.descriptionTutorial
        val descriptionTutorial = f_2.B(view, R.id.descriptionTutorial) as TextView?
        if (descriptionTutorial != null) {
            // Each view that is found advances missingId, so the exception names the first absent
            // view; for example, if description and title are found but the image is missing, it
            // reports tutorialImage.
            missingId = R.id.titleTutorial
            val titleTutorial = f_2.B(view, R.id.titleTutorial) as TextView?
            if (titleTutorial != null) {
                missingId = R.id.tutorialImage
                val tutorialImage = f_2.B(view, R.id.tutorialImage) as ImageView?
                if (tutorialImage != null) {
                    // The root must be a FrameLayout, or this cast throws ClassCastException.
                    view as FrameLayout
                    viewBindingNew = v_2(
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

    override fun h0(view: View, bundle: Bundle?) {
        // item!! throws NullPointerException if no item was stored, before any text is set.
        with(viewBindingNew) {
            (e as ImageView).setImageDrawable(
                G().getDrawable(item!!.image)
            )
            (d as TextView).text = item?.title
            (c as TextView).text = item?.description
        }
    }
}

/*
 * Shows the two help rows, contact support and knowledge base, as a fragment that can sit inside a
 * BottomSheetFragment. onCreateView builds the view binding by hand from the inflated layout.
 * onViewCreated then styles both rows and gives each a HelpOptionClickListener with index 0 or 1.
 * Those listeners read binding, message, insetDp and contactLauncher back from this fragment. The
 * launcher's callback shows a toast for the support center's result, and binding is valid only
 * between onCreateView and onDestroyView.
 */
package app.lambda

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.ui.binding.LinearListItemsBinding
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home_services.BuildConfig
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import app.common.snackbar.AppUtils
import app.ui.widgets.BottomSheetFragment

class HelpBottomSheet : Fragment() {

    /**
     * Null outside the view lifetime; the public getter's !! throws NullPointerException if it is
     * read before onCreateView or after onDestroyView.
     */
    private var _binding: LinearListItemsBinding? = null
    val binding: LinearListItemsBinding
        get() = _binding!!

    /**
     * Needs requireContext on first access, so it must first be read while the fragment is
     * attached; the saved language is put into the knowledge_base_path format string.
     */
    val message: Lazy<String> = lazy {
        BuildConfig.BASE_URL + requireContext()
            .getString(R.string.knowledge_base_path, LanguageHelper.getSavedLanguage())
    }
    /**
     * Bottom margin for the snackbar that the listener shows when the URL is empty.
     */
    val insetDp: Int = 12
    /**
     * Registering in a field initializer happens while the fragment is being constructed, as the
     * Activity Result API requires registration before the fragment is created; result codes other
     * than OK and CANCELED are ignored.
     */
    val contactLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> ToastHelper.showToast(
                R.string.claim_created,
                Toast.LENGTH_LONG
            )

            Activity.RESULT_CANCELED -> ToastHelper.showToast(
                R.string.claim_cancel,
                Toast.LENGTH_LONG
            )

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching to the container, which only supplies layout
        // parameters.
        val view = inflater.inflate(R.layout.help_bottom_sheet, container, false)
        // id of the first required view that is missing from the layout
        var missingId = R.id.contactSupportOption
        val contactItem =
            ViewBindings.findChildViewById<CyberixListItem>(view, R.id.contactSupportOption)
        // Each successful lookup moves missingId to the next row, so if the contact row exists but
        // the knowledge-base row does not, the exception names openKnowledgeBaseOption.
        if (contactItem != null) {
            missingId = R.id.openKnowledgeBaseOption
            val knowledgeBaseItem =
                ViewBindings.findChildViewById<CyberixListItem>(view, R.id.openKnowledgeBaseOption)
            if (knowledgeBaseItem != null) {
                // The cast requires the layout root to be a LinearLayout; contactItem becomes
                // firstItem and knowledgeBaseItem becomes secondItem.
                _binding = LinearListItemsBinding(
                    view as LinearLayout, contactItem, knowledgeBaseItem, 2
                )
                return binding.root
            }
        }
        // Reached only when a lookup failed; the resource name makes the message point at the
        // missing row.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment holding a destroyed view; later binding
        // reads, including those from listeners, throw.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (parentFragment as? BottomSheetFragment)?.let {
            // Runs only when this fragment's parent is a BottomSheetFragment; with any other host
            // the contrast step is skipped.
            AppUtils.applyNavigationBarContrast(it, R.color.bg_surface)
        }

        binding.firstItem.apply {
            AppHelper.setLeadingImage(this, R.drawable.ic_user_support)
            AppHelper.setLeadingIconTint(this, R.color.icon_brand)
            AppHelper.setTrailingIconRes(
                this, R.drawable.ic_arrow_chevron_chevron_right
            )
            AppHelper.setTrailingIconTint(
                this, R.color.icon_secondary
            )
            // Index 0 sends taps on the contact row to the support-center branch.
            setOnClickListener(HelpOptionClickListener(this@HelpBottomSheet, 0))
        }
        binding.secondItem.apply {
            AppHelper.setLeadingImage(this, R.drawable.ic_map_geo_globe)
            AppHelper.setLeadingIconTint(this, R.color.icon_brand)
            AppHelper.setTrailingIconRes(
                this, R.drawable.ic_arrow_chevron_chevron_right
            )
            AppHelper.setTrailingIconTint(
                this, R.color.icon_secondary
            )
            // Index 1 sends taps to the knowledge-base branch, which is the listener's default for
            // any index other than 0.
            setOnClickListener(HelpOptionClickListener(this@HelpBottomSheet, 1))
        }
    }
}

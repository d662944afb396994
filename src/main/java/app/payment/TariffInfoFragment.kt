/*
 * Shows a tariff bottom sheet whose title, description, badge and two buttons are driven by the
 * fragment's arguments bundle. onCreateView builds the binding, and onViewCreated expands the
 * sheet, reads each argument and wires the buttons. The submit button closes the sheet and then
 * runs submitAction, so a caller sets submitAction before the user can tap it. The borderless
 * button only closes the sheet.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.bindings.ToolbarBinding
import app.common.snackbar.AppUtils
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton

class TariffInfoFragment : BottomSheetDialogFragment() {

    /**
     * This is assigned in onCreateView before it returns, so onViewCreated can read it.
     * onCreateView throws rather than leave it unset.
     */
    lateinit var binding: ToolbarBinding
    /**
     * Optional. When it is null, submit only closes the sheet.
     */
    var submitAction: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_tariff_info_bottomsheet, container, false)
        // Each required view is looked up in turn; the first missing one is reported
        var missingId = R.id.tariffBadge
        val badge = ViewBindings.findChildViewById<CyberixTariffButton>(view, R.id.tariffBadge)
        if (badge != null) {
            missingId = R.id.tariffButtonBorderless
            val borderlessButton = ViewBindings.findChildViewById<Button>(view, R.id.tariffButtonBorderless)
            if (borderlessButton != null) {
                missingId = R.id.tariffButtonSubmit
                val submitButton = ViewBindings.findChildViewById<Button>(view, R.id.tariffButtonSubmit)
                if (submitButton != null) {
                    missingId = R.id.tariffDescription
                    val description = ViewBindings.findChildViewById<TextView>(view, R.id.tariffDescription)
                    if (description != null) {
                        missingId = R.id.tariffTitle
                        val title = ViewBindings.findChildViewById<TextView>(view, R.id.tariffTitle)
                        if (title != null) {
                            // The inflated root must be a LinearLayout, or this cast throws
                            // ClassCastException.
                            val root = view as LinearLayout
                            binding = ToolbarBinding(root, badge, borderlessButton, submitButton, description, title, 19)
                            return root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.expandBottomSheet(this)
        AppUtils.addBottomSheetCallback(this)

        // When there is no arguments bundle, this whole block is skipped and the layout's default
        // texts and visibilities stay.
        arguments?.apply {
            // A missing title or description key keeps the layout's text.
            getString("title")?.also {
                binding.title.text = it
            }

            getString("description")?.also {
                binding.description.text =it
            }

            val badge = binding.badge
            // The two-argument getString returns the default when the key is absent or maps to
            // null, so badgeTitle is never null here. An empty title hides the badge but is still
            // set as its text.
            val badgeTitle = getString("badgeTitle", "")
            badge.visibility =
                if (badgeTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            badge.setTitleWhite(badgeTitle!!)

            // Bundle.getInt returns 0 for a missing key, so absent colour keys are passed as 0.
            CyberixTariffButton.setGradientBackground(
                badge,
                getInt("badgeStartColor"),
                getInt("badgeEndColor"),
                10,
                false
            )

            with(binding.submitButton) {
                // Bundle.getBoolean defaults to false, so each button stays hidden unless its show
                // flag is set to true.
                visibility =
                    if (getBoolean("showSubmitButton")) View.VISIBLE else View.GONE
                getString("submitButtonText")?.also {
                    text = it
                }
                setOnClickListener {
                    // The sheet is dismissed first, and only then does submitAction run.
                    dismiss()
                    submitAction?.invoke()
                }
            }
            with(binding.borderlessButton) {
                visibility =
                    if (getBoolean("showBorderlessButton")) View.VISIBLE else View.GONE
                getString("borderlessButtonText")?.also {
                    text = it
                }
                setOnClickListener {
                    dismiss()
                }
            }
        }

        AppUtils.applyNavigationBarContrast(this, R.color.white)

    }
}

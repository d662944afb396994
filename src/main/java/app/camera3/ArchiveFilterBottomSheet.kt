/*
 * Bottom sheet that lets the user choose which kinds of archive records to show. Its arguments
 * supply the composition level, which decides the rows, and the currently selected detection
 * types, which decide their initial check marks; ArchiveFilterLoader parses both lazily.
 * onCreateView builds the container binding, and onViewCreated inflates one row per FilterItem
 * into it and records each row with its binding in pendingItems. Clicks are handled here:
 * a row label toggles its checkbox and the apply button runs applyFilter, and onDestroyView drops the rows
 * and the binding together.
 */
package app.camera3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBindings
import app.camera2.DetailLevel
import app.camera2.DetectionType
import app.common.snackbar.AppUtils
import app.ui.binding.ActionRowBinding
import binding.FilterItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixCheckbox
import org.cyberix.android.designapi.CyberixButton

class ArchiveFilterBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set only by onCreateView and cleared in onDestroyView, so the !! uses hold only while the
     * view exists.
     */
    var binding: ActionRowBinding? = null

    /**
     * Each rendered FilterItem paired with its row binding, in display order, and emptied together
     * with the view.
     */
    val pendingItems: ArrayList<Pair<FilterItem, FilterItemBinding>> = ArrayList()
    /**
     * Parsed from the arguments once, on first use while rows are being checked, so later changes
     * to the arguments are not seen.
     */
    val selectedTypes: Set<DetectionType> by lazy {
        ArchiveFilterLoader(this, 1).invoke() as Set<DetectionType>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with no parent, because the fragment returns the root view for the framework to
        // attach.
        val view = inflater.inflate(org.cyberix.android.app.smart_home_services.R.layout.fragment_archive_filter_bottom_sheet, null, false)

        // missingId always holds the id being checked next, so when a lookup fails the thrown
        // message names exactly that view; the title and record-type label are only checked for
        // presence and are not kept.
        var missingId = R.id.applyButton
        val actionButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.applyButton)
        if (actionButton != null) {
            missingId = R.id.filterItemsContainer
            val content = ViewBindings.findChildViewById<LinearLayout>(view, R.id.filterItemsContainer)
            if (content != null) {
                missingId = R.id.filterTitle
                if (ViewBindings.findChildViewById<TextView>(view, R.id.filterTitle) != null) {
                    missingId = R.id.recordTypeLabel
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.recordTypeLabel) != null) {
                        val root = view as LinearLayout
                        binding = ActionRowBinding(root, actionButton, content)
                        return root
                    }
                }
            }
        }
        // getResourceName turns the failing id into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both the rows and the binding refer to views that are now destroyed, so both are
        // released here.
        pendingItems.clear()
        binding = null
    }

    val filterComposition by lazy {
        ArchiveFilterLoader(this, 0).invoke() as DetailLevel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.wrapBottomSheetHeight(this)
        AppUtils.applyNavigationBarContrast(this, R.color.white)

        // when over DetailLevel is used as an expression, so these three branches cover every
        // level; they add 2 rows for COARSE, 6 for CLOUD_WITHOUT_SUBTYPES and 10 for DETAILED.
        val itemsToRender: List<FilterItem> = when (filterComposition) {
            // COARSE shows only continuous recording and one combined events row.
            DetailLevel.COARSE -> listOf(
                FilterItem(
                    R.string.archive_record_continuous,
                    setOf(DetectionType.RANGE),
                ),
                FilterItem(
                    R.string.archive_events,
                    setOf(DetectionType.EVENT, DetectionType.UNKNOWN),
                ),
            )
            DetailLevel.CLOUD_WITHOUT_SUBTYPES -> listOf(
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.archive_record_continuous,
                    setOf(DetectionType.RANGE),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_security_service,
                    setOf(DetectionType.GUARD),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_string_script,
                    setOf(DetectionType.SCRIPT),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_warning_motion,
                    setOf(DetectionType.MOTION_DETECTION),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.archive_record_linecross,
                    setOf(DetectionType.LINECROSS),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.archive_other_events,
                    setOf(DetectionType.EVENT, DetectionType.UNKNOWN),
                ),
            )
            DetailLevel.DETAILED -> listOf(
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.archive_record_continuous,
                    setOf(DetectionType.RANGE),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_security_service,
                    setOf(DetectionType.GUARD),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_string_script,
                    setOf(DetectionType.SCRIPT),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_warning_motion,
                    setOf(DetectionType.MOTION_DETECTION),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.archive_record_linecross,
                    setOf(DetectionType.LINECROSS),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.perimeter,
                    setOf(DetectionType.PERIMETER_EVENT),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_sabotage,
                    setOf(DetectionType.SABOTAGE),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.feature_camera_loud_sound,
                    setOf(DetectionType.SOUND_DETECTION),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.archive_record_person,
                    setOf(DetectionType.PERSON_DETECTION),
                ),
                FilterItem(
                    org.cyberix.android.app.smart_home_services.R.string.archive_other_events,
                    setOf(DetectionType.EVENT, DetectionType.UNKNOWN),
                ),
            )
        }

        // Each row is inflated against the container to get layout params but is attached
        // explicitly with addView; a missing checkbox or label throws, just as in onCreateView.
        itemsToRender.forEach { item ->
            val inflater = layoutInflater
            // binding is non-null here because onCreateView either assigned it or threw before
            // this callback.
            val container = binding!!.content
            val itemView = inflater.inflate(R.layout.item_archive_filter, container, false)
            var missingId = R.id.filterItemCheckbox
            val checkbox = ViewBindings.findChildViewById<CyberixCheckbox>(itemView, R.id.filterItemCheckbox)
            if (checkbox != null) {
                missingId = R.id.filterItemLabel
                val label = ViewBindings.findChildViewById<TextView>(itemView, R.id.filterItemLabel)
                if (label != null) {
                    val layout = itemView as LinearLayout
                    val itemBinding = FilterItemBinding(layout, checkbox, label, layout)

                    label.setText(item.labelRes)
                    // Пункт отмечен, если выбран хотя бы один из его типов
                    val isChecked = item.types.any { it in selectedTypes }
                    // For example, when selectedTypes holds only UNKNOWN, the other-events row
                    // starts checked, because UNKNOWN is one of its two types.
                    checkbox.setChecked2(isChecked)

                    itemBinding.label.setOnClickListener {
                        itemBinding.checkbox.setCheckedAnimated(!itemBinding.checkbox.checked, true)
                    }

                    val content = binding!!.content
                    content.addView(itemBinding.root)
                    // Recorded only after addView succeeds, so pendingItems matches the rows
                    // actually shown, in order.
                    pendingItems.add(Pair(item, itemBinding))
                    // return@forEach moves on to the next item, so reaching the throw below means
                    // a required view was missing.
                    return@forEach
                }
            }
            val resourceName = itemView.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // The apply button is wired last, after every row is in pendingItems.
        binding!!.actionButton.setOnClickListener { applyFilter() }
    }

    /**
     * Hands the checked rows' detection types back under request_key_archive_filter as enum
     * names, then dismisses the sheet. With every row checked, every detection type is selected.
     */
    fun applyFilter() {
        val checked = pendingItems.filter { it.second.checkbox.checked }
        val selected: Set<DetectionType> = if (checked.size == pendingItems.size) {
            DetectionType.entries.toSet()
        } else {
            checked.flatMap { item -> item.first.types.map { it as DetectionType } }.toSet()
        }
        parentFragmentManager.setFragmentResult(
            "request_key_archive_filter",
            bundleOf("key_selected_types" to ArrayList(selected.map { it.name })),
        )
        dismiss()
    }
}

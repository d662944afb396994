/*
 * Hosts a child fragment inside a bottom sheet dialog. The arguments bundle drives the sheet's
 * header, grabber, close button, background and height. onCreateView inflates the sheet layout and
 * collects its views into binding. onViewCreated then applies the background and arguments and
 * adds contentFragment to the container once. The caller sets contentFragment, backgroundColor and
 * the two callbacks as properties before the view is created. Dismissing the sheet in any way ends
 * in onDismissCallback.
 */
package app.ui.widgets

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import stories.StoryStateCallback
import app.common.SingleViewBinding
import binding.ViewBindingHolder
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import drawables.DrawableUtils

/**
 * Фрагмент нижней панели на основе [BottomSheetDialog]
 */
class BottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewBindingHolder
    /**
     * Called from onDestroyView with the fragment's dialog as it is at that moment.
     */
    @JvmField
    var onViewDestroyedCallback: ((Dialog?) -> Unit)? = null
    @JvmField
    var onDismissCallback: (() -> Unit)? = null
    /**
     * Called when the user cancels the sheet (back press or a tap outside), before it is dismissed.
     */
    var onCancelCallback: (() -> Unit)? = null

    /** The sheet-state callback's name for the cancel step: swiping the sheet down cancels it too. */
    val onHidden: (() -> Unit)?
        get() = onCancelCallback
    @JvmField
    var contentFragment: Fragment? = null
    /**
     * Read as a drawable resource ID by bgDrawableId, and it takes precedence over the bundle's
     * arg_bg.
     */
    var backgroundColor: Int? = null

    /**
     * The drawable is resolved in this order: backgroundColor, then a non-zero arg_bg from
     * arguments, then R.drawable.round_corner_bottom_sheet. For example, with no property set and
     * arg_bg equal to 0, the result is the default drawable.
     */
    @get:DrawableRes
    private val bgDrawableId: Int
        get() = backgroundColor ?: arguments?.getInt("arg_bg")?.takeIf { it != 0 } ?: R.drawable.round_corner_bottom_sheet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root's own layout_ attributes are ignored. Each
        // required child is then looked up, and a missing one throws NullPointerException naming
        // its ID.
        val view = inflater.inflate(R.layout.layout_cyberix_bottomsheet, null, false)
        val closeButton = ViewBindings.findChildViewById<CyberixIconButton>(view, R.id.closeButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.closeButton)
            )
        val contentContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.container)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.container)
            )
        val grabberView = ViewBindings.findChildViewById<View>(view, R.id.grabber)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.grabber)
            )
        val grabber = SingleViewBinding(grabberView, 22, grabberView)
        val headerLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.headerLayout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.headerLayout)
            )
        val sheetTitle = ViewBindings.findChildViewById<TextView>(view, R.id.sheetTitle)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.sheetTitle)
            )
        // The cast assumes a LinearLayout root, and onViewCreated relies on this when it casts
        // binding.root back to set the background.
        val root = view as LinearLayout
        binding = ViewBindingHolder(root, closeButton, contentContainer, grabber, headerLayout, sheetTitle, 7)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyedCallback?.invoke(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A zero ID, which can only come from backgroundColor, leaves the layout's background
        // unchanged.
        bgDrawableId.takeIf { it != 0 }?.let {
            (binding.root as LinearLayout).background = DrawableUtils.createBackground(it, requireContext())
        }
        val closeButton = binding.closeButton as CyberixIconButton
        val titleTextView = binding.sheetTitle as TextView
        val grabber = (binding.grabber as SingleViewBinding).view as View
        // Without arguments, the grabber, title, close button and sheet height all keep the
        // layout's defaults.
        arguments?.takeIf { it != null }?.apply {
            grabber.isVisible = getBoolean("with_grabber", true)
            titleTextView.text = getString("title", "")
            // The header is only ever made visible here, never hidden, so its starting visibility
            // comes from the layout.
            if (grabber.isVisible || titleTextView.text.isNotEmpty()) {
                (binding.headerLayout as LinearLayout).isVisible = true
            }

            closeButton.isVisible = getBoolean("with_close_button", true)
            // Full height is on by default and stays on unless the bundle turns it off.
            if (getBoolean("is_full_height", true)) {
                val bottomSheetDialog = dialog as BottomSheetDialog
                val behavior = bottomSheetDialog.behavior
                // Finds the sheet container by the library's design_bottom_sheet ID and stretches
                // it to MATCH_PARENT. The sheet is then expanded so it opens at full height rather
                // than at its peek height.
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                    ?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.layoutParams?.height =
                    ViewGroup.LayoutParams.MATCH_PARENT

                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.addBottomSheetCallback(StoryStateCallback(this@BottomSheetFragment, 1))
            }
        }

        // The tag check prevents a second copy from being added when the view is recreated and the
        // child fragment manager already holds the earlier one.
        if (contentFragment != null && childFragmentManager.findFragmentByTag("fragment_tag") == null) {
            childFragmentManager.commit {
                add((binding.container as FrameLayout).id, contentFragment!!, "fragment_tag")
            }
        }
        // The close button dismisses the whole sheet, which in turn leads to onDismiss and the
        // dismiss callback.
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Runs after the base class has handled the dismissal, for every way the sheet can close,
     * including the close button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelCallback?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    /**
     * Closes the sheet once the hosted content is done with it: the picker or form that chose its
     * value (the content calls it refresh when it hands a result up, closeScreen when it leaves).
     */
    fun refresh() {
        dismiss()
    }

    fun closeScreen() {
        dismiss()
    }
}

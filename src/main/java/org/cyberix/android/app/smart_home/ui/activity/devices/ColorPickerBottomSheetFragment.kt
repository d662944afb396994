/*
 * Bottom-sheet content for picking a color. It binds a ColorPickerView and a save button, seeds
 * the picker from the "color" argument and adapts the parent sheet when it starts. It expects to
 * be a child of a RefreshableScreen: onStart hides that parent's headerLayout and hands the
 * sheet's BottomSheetBehavior to the picker's touch handler. Without such a parent, both of those
 * steps are skipped. Save clicks go to DeviceClickDispatcher kind 2.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.common.snackbar.AppUtils
import org.cyberix.android.app.smart_home.ui.view.color_picker.ColorPickerView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import sheets.RefreshableScreen
import app.chat.TouchHandler
import androidx.viewbinding.ViewBindings

public class ColorPickerBottomSheetFragment : Fragment() {
    public var binding: ScreenViewHolder? = null

    /** Init view. */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_color_picker_bottom_sheet, container, false)
        // id tracks the view being looked up, so the exception names the first one that is
        // missing.
        var id: Int = R.id.colorPicker
        val colorPicker = ViewBindings.findChildViewById<View>(view, R.id.colorPicker) as ColorPickerView?
        if (colorPicker != null) {
            id = R.id.saveAction
            val saveAction = ViewBindings.findChildViewById<View>(view, R.id.saveAction) as CyberixButton?
            if (saveAction != null) {
                val root = (view as LinearLayout)
                binding = ScreenViewHolder(root, colorPicker, saveAction, 6)
                return root
            }
        }
        val name = (view.resources).getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(name))
    }

    /** Destroy view. */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Hides the parent's header and hooks the color picker up to the bottom sheet. */
    override fun onStart() {
        super.onStart()
        val screen = (getParentFragment() as? RefreshableScreen)
        if (screen != null) {
            val view = screen.view
            if (view != null) {
                val headerLayout = view.findViewById<View>(R.id.headerLayout)
                if (headerLayout != null) {
                    headerLayout.visibility = View.GONE
                }
            }
        }

        if (screen != null) {
            val dialog = screen.dialog
            if (dialog != null) {
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    // Disable clipping on every parent up to the bottom sheet.
                    var current: ViewParent? = getView()?.parent
                    // Walks up from this fragment's view and turns off clipChildren on each
                    // ViewGroup so the picker can draw outside its parents' bounds. The loop stops
                    // at the bottom sheet itself or at the first parent that is not a ViewGroup.
                    while (current is ViewGroup) {
                        current.clipChildren = false
                        if (current == bottomSheet) {
                            break
                        }
                        current = current.parent
                    }
                    // The picker's touches go to a TouchHandler built with kind 5 and holding the
                    // sheet's behavior.
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // binding is non-null here because onCreateView has already set it and
                    // onDestroyView has not yet run.
                    val colorPickerView = (binding!!.presenter as ColorPickerView)
                    val touchHandler = TouchHandler(5, behavior)
                    colorPickerView.setOnTouchListener(touchHandler)
                }
            }
        }
    }

    /** Init view after create. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parentScreen = (getParentFragment() as? RefreshableScreen)
        if (parentScreen != null) {
            AppUtils.applyNavigationBarContrast(parentScreen, R.color.bg)
        }
        (binding!!.presenter as ColorPickerView)
            .setInitialColor(requireArguments().getInt("color"))
        (binding!!.state as CyberixButton).setOnClickListener(
            DeviceClickDispatcher(2, this))
    }
}

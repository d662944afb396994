/*
 * Implements one bound function reference that, when invoked, runs the action chosen by caseIndex
 * on its receiver. Cases 0 and 3 open device-choosing bottom sheets from DeviceGroupFragment and
 * RoomSummaryFragment. Cases 1 and 2 forward to ActivityHost2, and cases 4 and 5 finish the
 * activity. The remaining cases return a value, while the action cases return Unit.
 */
package feature.settings.group

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.common.screen.BaseActivity
import app.common.screen.ValueSelector
import app.form.state.PlatformVersionCheck
import app.ui.sheets.newSheetFragment
import kotlin.jvm.internal.FunctionReferenceImpl
import org.cyberix.android.app.smart_home_services.R

/** Bound callable references; [caseIndex] picks the referenced member. */
class SheetActionFunction(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val caseIndex: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), () -> Any? {

    /**
     * Any caseIndex other than 0 to 7 falls to the last branch and casts the receiver to
     * ValueSelector.
     */
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val fragment = receiver as DeviceGroupFragment
            val draft = fragment.groupDraft
            // The sheet opens only when a draft exists, no save is running and no sheet with this
            // tag is present, so repeated taps do not stack sheets.
            if (draft != null && !fragment.saving &&
                fragment.B().findFragmentByTag("TAG_DEVICE_PICKER") == null
            ) {
                val s: Fragment = DevicePickerFragment()
                val args = Bundle()
                // The draft's devices are copied into a new ArrayList for the picker's arguments.
                args.putSerializable("group_picker_selected", ArrayList(draft.devices))
                args.putString("group_picker_locked_type", draft.lockedType)
                s.arguments = args
                val title = fragment.resources.getString(R.string.choose_devices)
                val sheet = newSheetFragment(
                    s,
                    title,
                    bgColor = R.drawable.feature_settings_bg_round_corner_bottom_sheet
                )
                // Sheets from both cases get a no-op view-destroyed callback.
                sheet.onViewDestroyedCallback = {}
                sheet.show(fragment.B(), "TAG_DEVICE_PICKER")
            }
            Unit
        }
        1 -> {
            (receiver as ActivityHost2).onPrimaryAction()
            Unit
        }
        2 -> {
            (receiver as ActivityHost2).onSecondaryAction()
            Unit
        }
        3 -> {
            val fragment = receiver as RoomSummaryFragment
            // Nothing happens while the fragment is loading. Otherwise the soft keyboard is
            // hidden, using the container's window token, before the sheet opens.
            if (!fragment.isLoading()) {
                val context = fragment.C()
                (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(
                        (fragment.requireBinding().container as ConstraintLayout).windowToken,
                        0
                    )
                val s: Fragment = ChooseDevicesFragment()
                val b = Bundle()
                // This key matches ChooseDevicesFragment's ARG_SELECTED, which reads the list back
                // in onCreate.
                b.putSerializable("selectedDevices", ArrayList(fragment.selectedDevices))
                s.arguments = b
                // The arguments are built first, but the sheet is shown only when none with this
                // tag is attached.
                if (fragment.B().findFragmentByTag("TAG_ADD_DEVICE_GROUP") == null) {
                    val res = fragment.resources.getString(R.string.choose_devices)
                    val dialog = newSheetFragment(
                        s,
                        res,
                        bgColor = R.drawable.feature_settings_bg_round_corner_bottom_sheet
                    )
                    dialog.onViewDestroyedCallback = {}
                    dialog.show(fragment.B(), "TAG_ADD_DEVICE_GROUP")
                }
            }
            Unit
        }
        // Cases 4 and 5 both finish the host activity.
        4 -> {
            (receiver as RoomSummaryFragment).requireActivity().finish()
            Unit
        }
        5 -> {
            (receiver as RoomSummaryFragment).requireActivity().finish()
            Unit
        }
        6 -> PlatformVersionCheck.isSupported()
        7 -> (receiver as BaseActivity).isNavigationStackEmpty()
        else -> (receiver as ValueSelector).selectedValue()
    }
}

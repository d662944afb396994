/*
 * Wraps a content fragment in the app's bottom sheet with a title. onClosed runs when the sheet
 * is dismissed in any way.
 */
package sheets

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.widgets.BottomSheetFragment

object BottomSheets {
    class Sheet(val fragment: BottomSheetFragment) {
        var onClosed: (() -> Unit)?
            get() = fragment.onDismissCallback
            set(value) {
                fragment.onDismissCallback = value
            }

        fun show(manager: FragmentManager, tag: String) {
            fragment.show(manager, tag)
        }
    }

    /** A sheet with the given flags, in BottomSheetFragment's order: grabber, full height, close button. */
    fun create(content: Fragment, title: String, withGrabber: Boolean, isFullHeight: Boolean, withCloseButton: Boolean): Sheet {
        val sheet = BottomSheetFragment()
        sheet.arguments = Bundle().apply {
            putString("title", title)
            putBoolean("with_grabber", withGrabber)
            putBoolean("is_full_height", isFullHeight)
            putBoolean("with_close_button", withCloseButton)
        }
        sheet.contentFragment = content
        return Sheet(sheet)
    }

    /** The sheet fits its content; a divider under the header is not part of the sheet layout. */
    fun wrap(content: Fragment, title: String, showDivider: Boolean = false): Sheet {
        val sheet = BottomSheetFragment()
        sheet.arguments = Bundle().apply {
            putString("title", title)
            putBoolean("with_grabber", true)
            putBoolean("is_full_height", false)
            putBoolean("with_close_button", true)
        }
        sheet.contentFragment = content
        return Sheet(sheet)
    }
}

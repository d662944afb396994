/*
 * Wraps a content fragment in the app's bottom sheet under a title; a standard-size sheet keeps
 * its content height instead of taking the full height.
 */
package app.ui.sheets

import androidx.fragment.app.Fragment
import app.media.BottomSheets
import app.ui.widgets.BottomSheetFragment

fun sheetFragment(base: Fragment, title: String = "", isStandardSize: Boolean = false): BottomSheetFragment =
    BottomSheets.newSheetFragment(base, title, isFullHeight = !isStandardSize)

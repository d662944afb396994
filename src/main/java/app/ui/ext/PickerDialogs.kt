/*
 * The settlement (time zone) picker of the create-house screen, opened from its time zone row;
 * it is the same sheet the house editing screen opens, and its choice comes back as the
 * "timezone_picker_request" fragment result.
 */
package app.ui.ext

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.helpers.AppHelper

fun FragmentActivity.showPickerDialog(fragmentManager: FragmentManager) {
    AppHelper.showTimezonePicker(this, fragmentManager)
}

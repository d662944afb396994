/*
 * Routes clicks on the reminder form of ReminderFormFragment to one of five behaviours, chosen by
 * the actionId fixed at construction. Id 0 opens a time picker sheet, id 1 validates the
 * notification text before submitting, and id 2 opens a date sheet limited to dates after today.
 * Id 3 opens a weekday sheet, and any other id flips the push-notification switch. Every branch
 * reads and writes its state through the fragment.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.media.BottomSheets
import app.ui.widgets.DateRangeFilter
import app.util.FragmentDisposable
import listitem.ListItemSwitch
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.ValidationType
import sheets.SheetCallback
import validation.ValidationPlatformVersion
import java.time.ZoneOffset

class DeviceNotifyClickListener(
    val fragment: ReminderFormFragment,
    val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            0 -> with(fragment) {
                // selectedTime may be null; in that case the bundle stays empty and no
                // "alert_time" entry is passed to the picker.
                val selection = selectedTime
                val picker = ChooseTimeFragment()
                picker.t0(Bundle().apply {
                    selection?.let { putString("alert_time", it.toString()) }
                })
                BottomSheets.createBottomSheet(
                    picker, getString(R.string.alerts_time), true, false, false
                ).apply {
                    onApplyListener = SheetCallback(12)
                }.H0(B(), "")
            }
            1 -> {
                with(fragment) {
                    binding.submitButton.b()
                    val validator = ValidationPlatformVersion()
                    val voiceInput = binding.notifyText.text.trim().toString()
                    onSubmitStart()
                    // The text is trimmed first, so input made only of spaces is validated as an
                    // empty string. The submit method is the success action, and the two
                    // ValidationResultCallback instances and NotifyStateAction 0 take the other
                    // outcomes; each of those calls refreshSubmitState.
                    validator.validate(
                        "notify_text",
                        voiceInput,
                        ValidationType.VOICE_NOTIFY_TEXT,
                        validationScope(),
                        validationView,
                        this::submit,
                        ValidationResultCallback(this, 2),
                        ValidationResultCallback(this, 0),
                        NotifyStateAction(this, 0),
                    )
                }
            }

            2 -> with(fragment) {
                // The branch returns without building a sheet when this lookup is non-null; the
                // same string is passed when the sheet is shown below.
                if (F().G("notify_date_picker") != null) {
                    return
                }

                // selectedDate is converted at 00:00 UTC, so every date maps to a whole multiple
                // of 86 400 000 epoch milliseconds.
                val bottomSheet = FragmentDisposable(
                    true,
                    DateRangeFilter.AFTER_TODAY,
                    selectedDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                )
                bottomSheet.onDateSelected = DeviceEditListenerImpl(this)
                bottomSheet.build(requireContext(), null)
                    .H0(F(), "notify_date_picker")
            }

            3 -> with(fragment) {
                if (F().G("notify_repeat_bottom_sheet") != null) {
                    return
                }

                // A daily reminder preselects every day of the week
                val currentSelection =
                    if (frequency == "DAILY") WeekdayOptions.DAYS_OF_WEEK else selectedDays

                // The days go into the bundle as an ArrayList of their enum names.
                val bottomSheet = DaysSelectionFragment()
                bottomSheet.t0(
                    bundleOf(
                        "selected_days" to ArrayList(
                            currentSelection.map {
                                it.name
                            })
                    ))
                BottomSheets.createBottomSheet(
                    bottomSheet,
                    getString(R.string.alerts_repeat_short),
                    true,
                    false,
                    false
                )
                    .H0(F(), "notify_repeat_bottom_sheet")

            }
            else -> with(fragment) {
                with(binding.pushNotifications) {
                    // Reads the current state and writes its inverse, so each click toggles the
                    // switch exactly once.
                    ListItemSwitch.setChecked(this, !ListItemSwitch.isChecked(this))
                }
            }
        }
    }
}

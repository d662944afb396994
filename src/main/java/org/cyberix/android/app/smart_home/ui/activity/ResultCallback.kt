/*
 * Routes an activity result to one of three targets chosen by kind. Kind 0 forwards the code and
 * data to SmartHomeBaseActivity. Kind 1 resets StartAppActivity's startup state and then either
 * recreates it or opens a fallback house. Other kinds show a deleted-group snackbar on a
 * HomeDevicesFragment.
 */
package org.cyberix.android.app.smart_home.ui.activity

import messages.SnackbarFactory
import android.app.Activity
import android.content.Intent
import android.view.View
import app.dashboard.HomeDevicesFragment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import timber.log.Timber
import org.cyberix.android.app.smart_home_services.R
import app.ui.widgets.Edge
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.Orientation

class ResultCallback(val kind: Int, val target: Any) : ActivityResultCallback<ActivityResult> {
	override fun onActivityResult(p1: ActivityResult) {
		when(kind) {
			0 -> {
				val _this = target as SmartHomeBaseActivity
				val result = p1
				_this.handleActivityResult(result.resultCode, result.data)
				return
			}
			1 -> {
				val _this = target as StartAppActivity
				val result = p1
				// Both flags are cleared on every path, before the result code is examined.
				_this.startupCompleted = false
				_this.interruptedInStop = false
				when(result.resultCode) {
					// Codes 201 and 202 drop the pending flag and recreate the activity, so
					// openFallbackHouse is not called.
					201, 202 -> {
						Timber.d("LOGIN_Sl_REMOTE_SUCCESS")
						_this.pendingFlag = null
						_this.recreate()
					}
					else -> {
						// The flag is cleared before openFallbackHouse so the same flag is not
						// used twice. Nothing happens when no flag is pending.
						val flag = _this.pendingFlag
						if(flag != null) {
							_this.pendingFlag = null
							_this.openFallbackHouse(flag)
						}
					}
				}
				return
			}
			else -> {
				val _this = target as HomeDevicesFragment
				val result = p1
				if(result.resultCode == Activity.RESULT_OK) {
					val data : Intent? = result.data
					val result = data?.getStringExtra("group_settings_result")

					// Only the exact extra value "deleted" shows the snackbar. A missing extra, or
					// a fragment not attached to an activity, does nothing.
					if (result == "deleted") {
						val activity = _this.activity
						if (activity != null) {
							val content = activity.findViewById<View>(android.R.id.content)
							val r = _this.getString(R.string.group_deleted)
							val m = activity.resources
							val snackbar = SnackbarFactory.make(content, r, 0, m.getDrawable(R.drawable.ic_symbol_xmark, null), Orientation.HORIZONTAL, null, SnackbarMargins(0, 0, 0, 0), Edge.BOTTOM, activity.findViewById<View>(R.id.bottomNavigationView), true)
							snackbar.show()
						}
					}
				}

				return
			}
		}
	}
}

package org.cyberix.android.app.smart_home.ui.activity

import app.common.snackbar.AppUtils
import android.app.Activity
import android.content.Intent
import android.view.View
import app.dashboard.HomeDevicesFragment
import hr.d_2
import app.camera3.GeoIpApiService3
import org.cyberix.android.app.smart_home_services.R
import app.ui.widgets.Edge
import widgets.Margins
import app.ui.widgets.Orientation

class ResultCallback(val kind: Int, val target: Any) : d.b_2 {
	override fun b(p1: Any?) {
		when(kind) {
			0 -> {
				val _this = target as SmartHomeBaseActivity
				val result = p1 as d.a_2
				_this.handleActivityResult(result.a, result.b)
				return
			}
			1 -> {
				val _this = target as StartAppActivity
				val result = p1 as d.a_2
				_this.startupCompleted = false
				_this.interruptedInStop = false
				when(result.a) {
					201, 202 -> {
						d_2.a.a("LOGIN_Sl_REMOTE_SUCCESS")
						_this.pendingFlag = null
						_this.recreate()
					}
					else -> {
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
				val result = p1 as d.a_2
				if(result.a == Activity.RESULT_OK) {
					val data : Intent? = result.b
					val result = data?.getStringExtra("group_settings_result")

					if (result == "deleted") {
						val activity = _this.A()
						if (activity != null) {
							val content = activity.findViewById<View>(android.R.id.content)
							val r = _this.I(R.string.group_deleted)
							val m = activity.resources
							val snackbar = AppUtils.makeSnackbar(content, r, 0, m.getDrawable(R.drawable.ic_symbol_xmark, null), Orientation.HORIZONTAL, null, Margins(0, 0, 0, 0), Edge.BOTTOM, activity.findViewById<View>(R.id.bottomNavigationView), true)
							snackbar.callback = GeoIpApiService3(snackbar, 4)
							snackbar.show()
						}
					}
				}

				return
			}
		}
	}
}

/*
 * A single-argument function whose behaviour is chosen by kind. Kind 0 treats the argument as a
 * house-list Resource and starts house creation when a successful load returns an empty list. Any
 * other kind checks a PIN against the stored proof and returns the Boolean result.
 */
package org.cyberix.android.app.smart_home.ui.activity

import security.PinHasher
import app.util.PinPreferences
import timber.log.Timber
import app.session.PinStore
import app.resource.Resource
import app.resource.ResourceStatus

class HouseInfoPinFunction(val kind: Int, val target: Any) : (Any?) -> Any? {
	override fun invoke(p1: Any?): Any? {
		when(kind) {
			0 -> {
				val _this = target as SmartHomeBaseActivity
				val result = p1 as Resource<*>
				if(result.status === ResourceStatus.SUCCESS) {
					val value = result.data as List<*>?
					if((value?.isEmpty() == true)) {
						Timber.d("handleHouseInfo")
						_this.startCreateHouseActivity()
						_this.houseViewModel.houseState.setIdleLoaded()
					}
				}
				return Unit
			}
			else -> {
				val _this = target as PinStore
				val pin = p1 as String
				val preferences : PinPreferences = _this.store
				val salt = preferences.salt()
				val savedProof = preferences.readProof(salt)
				// An empty stored proof always fails, so no PIN matches before one is saved.
				// Otherwise the PIN is hashed with the same salt and compared with the saved
				// proof.
				return savedProof.isNotEmpty() && savedProof == (preferences.authenticator as PinHasher).computePinProof(
				pin, salt)
			}
		}
	}
}

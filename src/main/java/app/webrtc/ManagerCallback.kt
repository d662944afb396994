/*
 * Routes one callback value to the WebRtcPlayer member chosen by selector. Each branch casts the
 * value to the type it expects, so a wrong type throws ClassCastException. It always returns Unit.
 */
package app.webrtc

import app.archive.SessionRunnable
import app.camera3.CameraStreamFragment
import app.camera3.PlayerManager

class ManagerCallback(val target: WebRtcPlayer, val selector: Int) : Function1<Any?, Any?> {
	override fun invoke(value: Any?): Any? {
		when(selector) {
			0 -> {
				val manager = value as ArchiveRequester
				target.streamDataChannelManager = manager
			}
			1 -> {
				val list = value as List<*>
				target.rangeCallback.invoke(list)
			}
			2 -> {
				val errorCode = value as Int
				target.errorCallback.invoke(errorCode)
			}
			3 -> {
				val success = value as Boolean
				target.remoteSdpCallback.invoke(success)
			}
			// Selector 4 posts a SessionRunnable carrying the call id onto the fragment held in
			// stateCallback.primary.
			4 -> {
				val callId = value as Long
				val dispatchHandler = target.stateCallback
				(dispatchHandler.primary as CameraStreamFragment).postAction(
					SessionRunnable(
						dispatchHandler.secondary as PlayerManager,
						callId,
						1
					)
				)
			}
			else -> {
				// Every selector other than 0 to 4, including negative ones, ends up here.
				val bufferTime = value as Long
				target.bufferingCallback.invoke(bufferTime)
			}
		}
		return Unit
	}
}

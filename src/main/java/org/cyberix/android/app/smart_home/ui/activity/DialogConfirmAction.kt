/*
 * Acts as a dialog button action: it hands a boolean to action through
 * RouterDialogHelper.invokeOnce with flag, then dismisses dialog. Kind 0 passes false and every
 * other kind passes true. It returns Unit so that it fits a () -> Any? slot.
 */
package org.cyberix.android.app.smart_home.ui.activity

import org.cyberix.android.app.smart_home.ui.activity.RouterDialogHelper as DispatchHandler
import kotlin.jvm.internal.Ref
import app.ui.widgets.TwoButtonDialog

class DialogConfirmAction(val dialog: TwoButtonDialog, val flag : Ref.BooleanRef, val action : (Boolean) -> Unit, val kind : Int) :
	() -> Any? {
	override fun invoke(): Any? {
		when(kind){
			0 ->{
				DispatchHandler.invokeOnce(flag, action, false)
				dialog.dismiss()
				return Unit
			}
			1 ->{
				DispatchHandler.invokeOnce(flag, action, true)
				dialog.dismiss()
				return Unit
			}

			else ->{
				DispatchHandler.invokeOnce(flag, action, true)
				dialog.dismiss()
				return Unit
			}

		}
	}
}

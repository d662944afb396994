/*
 * Implements the LoadState observer as a function reference whose receiver must be a
 * DeviceGroupCardActivity; invoke casts the receiver and sets four views from the state. CONTENT
 * shows scrollView and hides progressContainer. LOADING shows progressContainer with spinner.
 * ERROR shows progressContainer with statusDescription.
 */
package org.cyberix.android.app.smart_home.ui.activity.devicegroups

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Показывает содержимое, индикатор загрузки или ошибку карточки группы по состоянию загрузки.
 */
class DeviceGroupCardStateBinder(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (DeviceGroupCardViewModel.LoadState) -> Any? {

    override fun invoke(state: DeviceGroupCardViewModel.LoadState) {
        // A receiver of any other type throws ClassCastException on the first state delivered.
        val render = receiver as DeviceGroupCardActivity
        val isContent = state == DeviceGroupCardViewModel.LoadState.CONTENT
        render.binding.scrollView.visibility = if (isContent) {
            View.VISIBLE
        } else {
            View.GONE
        }
        render.binding.progressContainer.visibility = if (isContent) {
            View.GONE
        } else {
            View.VISIBLE
        }
        render.binding.spinner.visibility = if (state == DeviceGroupCardViewModel.LoadState.LOADING) {
            View.VISIBLE
        } else {
            View.GONE
        }
        render.binding.statusDescription.visibility = if (state != DeviceGroupCardViewModel.LoadState.ERROR) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

}

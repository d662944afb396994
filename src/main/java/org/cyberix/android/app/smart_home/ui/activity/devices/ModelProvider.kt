/*
 * Returns one of the owner's holder values by kind: 0 first, 1 second, any other third.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

class ModelProvider(
    private val owner: DeviceBaseFragment,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> owner.holder.firstValue()
        1 -> owner.holder.secondValue()
        else -> owner.holder.thirdValue()
    }
}

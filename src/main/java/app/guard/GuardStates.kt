/*
 * Guard state checks for the guard list.
 */
package app.guard

import app.home.ui.HomeUtils
import org.cyberix.android.iotapi.entity.house.GuardModel

object GuardStates {

    /**
     * Возвращает true, если охрана активна и её код статуса не относится
     * ни к одному из трёх обрабатываемых статусов.
     */
    @JvmStatic
    fun isGuardTriggered(model: GuardModel): Boolean {
        return if (HomeUtils.isActiveGuardStatus(model)) {
            val code = model.guardStatusCode
            when (if (code == null) -1 else HouseStatusSwitchMap.`$SwitchMap$org$cyberix$android$iotapi$entity$house$EStatusCode`[code.ordinal]) {
                1, 2, 3 -> false
                else -> true
            }
        } else {
            false
        }
    }
}

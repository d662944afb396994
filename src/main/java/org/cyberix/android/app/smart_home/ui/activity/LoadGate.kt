/*
 * Gate controller info as GateInfoViewModel hands it to SmartHomeBaseActivity: LocalGate from the
 * platform request (offline mode), DemoGate from the non-auth request (cloud mode).
 */
package org.cyberix.android.app.smart_home.ui.activity

import org.cyberix.android.iotapi.entity.account.GateControllerInfo

sealed class LoadGate(val gate: GateControllerInfo) {
    class LocalGate(gate: GateControllerInfo) : LoadGate(gate)
    class DemoGate(gate: GateControllerInfo) : LoadGate(gate)
}

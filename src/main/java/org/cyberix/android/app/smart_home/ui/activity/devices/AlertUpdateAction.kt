/*
 * Handles the response to an alert update. On success it rebuilds state.alerts, copying only the
 * entry whose d() equals nodeId with isActive, and emits that copy through alertChanged. On
 * failure it passes nodeId and an error built for a MUTATION to onUpdateFailed.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.smarthome.subtitles.SmartHomeHandler
import network.ApiResponse
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.alert.AlertInfoDto
import org.cyberix.android.iotapi.net.OperationType

class AlertUpdateAction(
    val state: AlertsViewModel,
    val nodeId: String,
    val api: SmartHomeHandler,
    val isActive: Boolean
) : (ApiResponse) -> Unit {
    override fun invoke(apiResponse: ApiResponse) {
        if (apiResponse.response.isSuccessful()) {
            val updated = state.alerts.map {
                if (it.d() == nodeId) {
                    AlertDto.a(it, AlertInfoDto.a(it.b(), isActive))
                } else it
            }
            // When no entry matches, the new list equals the old one and nothing is emitted.
            state.alerts = updated
            updated.firstOrNull { it.d() == nodeId }?.let { state.alertChanged.s(it) }
        } else {
            state.onUpdateFailed(nodeId, api.toError(apiResponse, OperationType.MUTATION))
        }
    }
}

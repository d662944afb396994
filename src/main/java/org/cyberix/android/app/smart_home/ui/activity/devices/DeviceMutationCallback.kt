/*
 * Turns the result of a mutation request into a state on AlertsViewModel. The constructor's mode
 * decides both the expected result type and which state is updated. Each branch casts the result
 * directly, so a result of the wrong type throws ClassCastException. Errors are mapped through
 * SmartHomeHandler with OperationType.MUTATION.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import app.smarthome.subtitles.SmartHomeHandler
import network.ApiResponse
import org.cyberix.android.iotapi.net.OperationType

class DeviceMutationCallback(
    val viewModel: AlertsViewModel,
    val errorMapper: SmartHomeHandler,
    val mode: Int
) : Function1<Any?, Any> {

    override fun invoke(result: Any?): Any {
        when (mode) {
            // Modes 0, 2 and 3 expect a Throwable and set deleteState to the mapped error.
            0, 2 -> {
                val error = result as Throwable
                viewModel.deleteState.setError(errorMapper.mapThrowable(error, OperationType.MUTATION))
            }
            // On a successful ApiResponse, deleteState goes idle with Unit as its value; otherwise
            // the parsed response error is set.
            1 -> {
                val response = result as ApiResponse
                if (response.result.isSuccess()) {
                    viewModel.deleteState.setIdleWithValue(Unit)
                } else {
                    viewModel.deleteState.setError(errorMapper.parseResponseError(response, OperationType.MUTATION))
                }
            }
            3 -> {
                val error = result as Throwable
                viewModel.deleteState.setError(errorMapper.mapThrowable(error, OperationType.MUTATION))
            }
            // Mode 4 is the success or failure path for deleteAlertsState rather than deleteState.
            4 -> {
                val response = result as ApiResponse
                if (response.result.isSuccess()) {
                    viewModel.deleteAlertsState.setIdleWithValue(Unit)
                } else {
                    viewModel.deleteAlertsState.setError(errorMapper.parseResponseError(response, OperationType.MUTATION))
                }
            }
            // Mode 5 is the failure path for deleteAlertsState.
            5 -> {
                val error = result as Throwable
                viewModel.deleteAlertsState.setError(errorMapper.mapThrowable(error, OperationType.MUTATION))
            }
            else -> {
                // Any mode other than 0 to 5 handles an ApiResponse for deleteState, the same as
                // mode 1.
                val response = result as ApiResponse
                if (response.result.isSuccess()) {
                    viewModel.deleteState.setIdleWithValue(Unit)
                } else {
                    viewModel.deleteState.setError(errorMapper.parseResponseError(response, OperationType.MUTATION))
                }
            }
        }
        // The return value is always Unit.
        return Unit
    }
}

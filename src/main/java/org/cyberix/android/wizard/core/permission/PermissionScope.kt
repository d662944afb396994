/*
 * What a wizard step asks the user for. Each scope lists the permissions to request and says
 * which granted set lets the step go on: a Wi-Fi scan needs precise location (Android hands out
 * scan results only with it), requested together with approximate location as Android 12 and
 * later require; scanning a QR code or capturing from the camera needs the camera.
 */
package org.cyberix.android.wizard.core.permission

import permissions.PermissionType

enum class PermissionScope(
    private val requested: List<PermissionType>,
    private val required: PermissionType,
) {
    WIFI_SCAN(listOf(PermissionType.LOCATION_FINE, PermissionType.LOCATION_COARSE), PermissionType.LOCATION_FINE),
    CAMERA_CAPTURE(listOf(PermissionType.CAMERA), PermissionType.CAMERA),
    QR_SCAN(listOf(PermissionType.CAMERA), PermissionType.CAMERA);

    fun permissions(): List<PermissionType> = requested

    fun isSatisfiedBy(granted: Set<PermissionType>): Boolean = required in granted
}

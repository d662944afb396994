/*
 * Event of a camera being paired, sent over the camera wizard's EventBus (CameraHost.header); the
 * onboarding screens receive it through flowext.collectEvents while their view is started.
 */
package org.cyberix.android.feature.camera.api

class CameraPairingEvent

/*
 * Which adding screens the camera steps lead to: the legacy ones in local mode (isLoading),
 * else the unified ones, as the QR step decides inline.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import app.audio.CameraHost
import app.camera2.LayoutVersion

fun CameraHost.getLayoutSettings(): LayoutVersion = if (isLoading) LayoutVersion.LEGACY else LayoutVersion.UNIFIED

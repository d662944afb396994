/*
 * The layout transition the home screen's camera panel runs on its parent when the camera count
 * changes (the panel switches between its list and its single-camera preview), and its room filter.
 */
package camerautil

import android.transition.AutoTransition
import android.transition.Transition
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/** Fades and moves the parent's children together, with the panel's own easing. */
fun createTransition(): Transition = AutoTransition().setInterpolator(FastOutSlowInInterpolator())

/** The panel's cameras for the room list, as app.util3.filterByRoom keeps them (the first room's house on the initial pass). */
fun List<app.camera.model.CameraSummary>.filterByRoom(rooms: List<app.camera.model.CameraRoom>, isInit: Boolean) =
    app.util3.filterByRoom(this, rooms, isInit)

/*
 * What a camera condition row shows (CameraConditionViewHolder.bind): the camera's title and room
 * subtitle, the hint under it with its text style, whether the camera can serve the condition,
 * whether the header shows the subtitle, and the ability the row's button turns on, if any.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import org.cyberix.android.iotapi.entity.camera.ECameraAbility

data class ClimateRangeFragment(
    val title: String,
    val subtitle: String,
    val hint: String,
    val hintStyle: Int,
    val available: Boolean,
    val hasSubtitle: Boolean,
    val ability: ECameraAbility?
)

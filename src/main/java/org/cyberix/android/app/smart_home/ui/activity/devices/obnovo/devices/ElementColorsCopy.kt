/*
 * Copy of a joystick element's colours with new normal, disabled, selected (border) and secondary
 * (border mode) colours; the fullscreen pair is kept, as ElementColors.copy$default does.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices

import app.ui.widgets.ElementColors

fun ElementColors.copy(
    normal: Int = defaultColor,
    disabled: Int = disabledColor,
    selected: Int = borderDefaultColor,
    secondary: Int = borderMode,
): ElementColors = ElementColors(normal, disabled, fullscreenDefaultColor, fullscreenDisabledColor, selected, secondary)

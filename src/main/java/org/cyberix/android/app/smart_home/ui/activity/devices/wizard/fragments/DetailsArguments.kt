/*
 * The arguments a wizard step hands to the next one: a fresh copy of the extras the wizard
 * activity was started with (wizard type, device, house id), to which the step adds its own keys.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle

val Context.detailsArguments: Bundle
    get() = Bundle((this as? Activity)?.intent?.extras ?: Bundle())

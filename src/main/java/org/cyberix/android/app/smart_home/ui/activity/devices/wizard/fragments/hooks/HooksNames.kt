/*
 * The names the adding step (DeviceProcessAddingFragment) gives the Matter and local platform hooks.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks

internal typealias MatterDeviceAdditionHooks = MatterHooks

internal typealias LocalPlatformAdditionHooks = LocalPlatformHooks

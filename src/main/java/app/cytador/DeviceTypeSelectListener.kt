/*
 * The device-type list's click handler (WizardDeviceTypeFragment): HubActionHandler, whose action
 * code is the list's category.
 */
package app.cytador

internal typealias DeviceTypeSelectListener = HubActionHandler

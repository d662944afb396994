/*
 * Key of a device card's bottom slot: CustomKey names a kind registered in DeviceKindRegistry.
 */
package app.alarm

interface AlertClickListener

/*
 * How a device group card is controlled: an on/off switch or a power button.
 */
package app.dashboard

sealed interface GroupControlUi {
    data object OnOffControl : GroupControlUi

    data object PowerControl : GroupControlUi
}

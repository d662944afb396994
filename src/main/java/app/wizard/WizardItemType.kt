/*
 * What the add menu of the home shell offers to create: a device, a room or a group. The menu
 * adapter (MultiTypeAdapter type 6) shows one row per entry and hands the chosen one on.
 */
package app.wizard

enum class WizardItemType {
    DEVICE,
    ROOM,
    GROUP,
}

/*
 * Marks a device card's bottom fragment that takes the whole card: DeviceDetailsActivity2 hides
 * the card content (top slot) before showing it.
 */
package devicecard

interface FullHeightBottomFragment

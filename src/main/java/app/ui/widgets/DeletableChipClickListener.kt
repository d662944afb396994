/*
 * Receiver of taps on the deletable chips of a CyberixGroupChip.
 */
package app.ui.widgets

interface DeletableChipClickListener

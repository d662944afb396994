/*
 * Listener of a list row's control, given the row's holder and its callback and a kind. Kind 2 is
 * the checkbox of a checkbox row (app.adapter.CheckboxItemHolder): CyberixCheckbox keeps it as its
 * listener, and a tap (CheckboxToggleClick) hands the row's item id to the callback.
 */
package app.dispatch

class DialogClickListener(
    @JvmField val holder: Any?,
    @JvmField val kind: Int,
    @JvmField val callback: Any?,
)

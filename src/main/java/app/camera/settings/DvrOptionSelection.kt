/*
 * The DVR depth list's selection (the role that the merged app.dispatch6.ScreenCallback ran as
 * kind 14): a tapped option's value becomes the adapter's selection, every row is rebound so the
 * previous one redraws as unselected, and then the option listener gets the same value.
 */
package app.camera.settings

class DvrOptionSelection(private val adapter: DvrOptionAdapter) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        val value = param as Int
        adapter.selectedIndex = value
        adapter.notifyItemRangeChanged(0, (adapter.items.value as ArrayList<*>).size)
        adapter.onOptionSelected.invoke(value)
        return Unit
    }
}

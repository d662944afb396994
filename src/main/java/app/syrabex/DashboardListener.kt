/*
 * What a lighting device row reports (LightItemViewHolder): a click on the row and a user toggle
 * of its trailing switch.
 */
package app.syrabex

interface DashboardListener {
    fun onItemInnerClick(holder: LightItemViewHolder)

    fun onClickLightSwitch(holder: LightItemViewHolder, isChecked: Boolean)
}

/*
 * Camera settings list: loaded sections become header and camera rows.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras

import androidx.lifecycle.Observer
import android.view.View
import logging.Logger3
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import app.camera4.CameraListRow as SectionRow
import app.resource.Resource
import app.resource.ResourceStatus

class CamerasSettingsSectionsObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer rebuilds the camera settings rows from the loaded sections.
        val target = this.target as CamerasSettingsActivity
        val result4 = value as Resource<*>
        when (result4.status) {
            ResourceStatus.SUCCESS -> {
                val data3 = result4.data
                // A SUCCESS with null data is treated as an empty section list, which
                // clears every row.
                val sectionItems = if (data3 != null) data3 as List<SectionItem> else ArrayList()

                Logger3.tree.info("handleSectionItems sectionsItems")

                target.adapter.let { adapter ->
                    adapter.sections = sectionItems
                    val rows = adapter.rows as ArrayList<SectionRow>
                    val rowsById = adapter.rowsById as HashMap<String, SectionRow>
                    // Rows are rebuilt from scratch: type 0 is a section header holding
                    // its title, and type 1 is a camera row holding its inner item. For
                    // example, sections with 2 and 1 cameras produce 5 rows: header,
                    // camera, camera, header, camera.
                    rows.clear()
                    rowsById.clear()
                    for (section in sectionItems) {
                        rows.add(SectionRow(0, section.locationTitle, null))
                        for (child in section.innerItems) {
                            val row = SectionRow(1, null, child)
                            rows.add(row)
                            // Camera rows are also kept by item id; a later row with the same
                            // id replaces the earlier one.
                            rowsById[child.id] = row
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

                // Resetting the adapter, stopping the refresh and disabling save leaves
                // the screen in an unedited state that matches the loaded data.
                target.recyclerView.adapter = target.adapter
                target.refreshLayout.isRefreshing = false
                target.progressBar.visibility = View.GONE
                target.applyButton.isEnabled = false
            }
            // On error the progress view is hidden and the swipe refresh indicator
            // is stopped.
            ResourceStatus.ERROR -> {
                Logger3.error(result4.error)
                target.refreshLayout.isRefreshing = false
                target.progressBar.visibility = View.GONE
            }
            ResourceStatus.LOADING -> {
                Logger3.tree.debug("Load indication")
            }
            else -> {}
        }
    }
}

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
                    val states = adapter.states
                    adapter.sections = sectionItems
                    val rows = adapter.rows
                    // Rows are rebuilt from scratch: type 0 is a section header holding
                    // its title, and type 1 is a camera row holding its inner item. For
                    // example, sections with 2 and 1 cameras produce 5 rows: header,
                    // camera, camera, header, camera.
                    rows.clear()
                    // One header row per section followed by a row for each of its cameras
                    val newRows = ArrayList<SectionRow>()
                    for (section in sectionItems) {
                        newRows.add(SectionRow(0, section.title(), null))
                        for (child in section.items() as List<SectionItem.InnerItem>) {
                            newRows.add(SectionRow(1, null, child))
                        }
                    }
                    rows.addAll(newRows)
                    // The states map is rebuilt from the camera rows, keyed by camera id.
                    // If two rows share an id, the later row's state wins.
                    states.clear()
                    for (i in rows.indices) {
                        (rows[i] as SectionRow).let { item ->
                            if (item.viewType == 1) {
                                states[item.item!!.id()] = item.item!!.state()
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

                // Resetting the adapter, stopping the refresh and disabling save leaves
                // the screen in an unedited state that matches the loaded data.
                target.recyclerView.adapter = target.adapter
                target.swipeRefresh.isRefreshing = false
                target.progress.visibility = View.GONE
                target.saveButton.isEnabled = false
            }
            // On error only the progress view is hidden, and the swipe refresh indicator
            // is left as it was.
            ResourceStatus.ERROR -> {
                Logger3.error(result4.error)
                target.progress.visibility = View.GONE
            }
            ResourceStatus.LOADING -> {
                Logger3.tree.debug("Load indication")
            }
            else -> {}
        }
    }
}

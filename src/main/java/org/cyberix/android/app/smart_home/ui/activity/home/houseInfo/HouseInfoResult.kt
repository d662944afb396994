/*
 * The result of the house editing screen opened from the house-info screen: a renamed house.
 * Written from ActivityResultHandler kind 16 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.houseInfo

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import feature.settings.group.HouseInfoFragment
import org.cyberix.android.app.smart_home_services.R

class HouseInfoResult(private val activity: HouseInfoActivity) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // It leaves at the first missing piece: a code other than 451, no data, no name_updated
        // extra, an empty name, or no HouseInfoFragment in the container.
        if (result.resultCode != 451) return
        val data = result.data ?: return
        val name = data.getStringExtra("name_updated") ?: return
        if (name.isEmpty()) return
        val fragment = activity.supportFragmentManager
            .findFragmentById(R.id.houseInfoFragmentContainer) as? HouseInfoFragment ?: return
        // currentHouse is replaced by a copy carrying the new name; the header title shows it
        // whenever the fragment has a view.
        fragment.currentHouse = fragment.currentHouse?.copy(title = name)
        val binding = fragment.binding
        if (binding != null) {
            binding.header.title.text = name
        }
    }
}

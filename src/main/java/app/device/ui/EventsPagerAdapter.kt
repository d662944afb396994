/*
 * Feeds a ViewPager2 with one EventsFragment per entry in deviceIds. Each fragment gets its device
 * id, the section id, the event type and the fullscreen and empty-camera flags as arguments, plus
 * sectionProvider as its component holder.
 */
package app.device.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.support.SectionHubComponentProvider

/**
 * Адаптер вьюпейджера со страницами событий по устройствам
 */
@Suppress("SpreadOperator")
class EventsPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val eventsType: DeviceType,
    private val fullscreen: Boolean,
    private val sectionProvider: SectionHubComponentProvider
) : FragmentStateAdapter(fm, lifecycle) {
    private val deviceIds: MutableList<String> = mutableListOf()

    private var sectionId: String = ""

    var showCameraEmpty: Boolean = false

    fun updateDevices(
        sectionId: String,
        deviceIds: List<String>
    ) {
        this.deviceIds.clear()
        showCameraEmpty = eventsType == DeviceType.TYPE_CAMERA && deviceIds.isEmpty()
        // An empty-id page goes first for camera events and whenever no ids are given. Camera with
        // [a, b] gives ["", a, b] and three pages, other types with [] give [""], and other types
        // with [a] give [a].
        if (eventsType == DeviceType.TYPE_CAMERA || deviceIds.isEmpty()) {
            this.deviceIds.add("")
        }
        this.deviceIds.addAll(deviceIds)
        // sectionId and showCameraEmpty are set before notifyDataSetChanged, so fragments created
        // afterwards read the new values.
        this.sectionId = sectionId
        this.notifyDataSetChanged()
    }

    override fun getItemCount() = deviceIds.size

    override fun createFragment(position: Int): Fragment = with(deviceIds[position]) {
        val args = Bundle().apply {
            putString("device_id", this@with)
            putString("section_id", sectionId)
            if (fullscreen) putBoolean("fullscreen", true)
            putSerializable("event_type", eventsType)
            if (showCameraEmpty) putBoolean("cameras_empty", true)
        }
        val fr = EventsFragment()
        fr.arguments = args
        fr.componentHolder = sectionProvider
        fr
    }
}

/*
 * Keeps the room list, the pager item ids and the retained page fragments in step. replaceRooms
 * swaps the list, prunes fragments whose ids are gone, and hands a copy to the differ. Item ids
 * are hashes of room id strings, so two rooms whose ids share a hash get the same item id.
 */
package app.dashboard

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncListDiffer
import fragments.BaseFragment
import androidx.fragment.app.FragmentManager
import app.targetcache.AppHelpers
import org.cyberix.android.iotapi.entity.house.Room
import androidx.viewpager2.adapter.FragmentStateAdapter
import stories.DiffCallbacks
import java.util.HashSet

/**
 * Pager adapter with one page per room; a page's item id is the hash of its room's id.
 */
class RoomsAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

    val eventDelegate = AsyncListDiffer(this, DiffCallbacks(5))
    val rooms: MutableList<Room> = ArrayList()
    val roomFragments: MutableMap<Long, HomeDevicesFragment> = LinkedHashMap()

    override fun getItemCount(): Int = rooms.size

    override fun getItemId(i: Int): Long = rooms[i].id.hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = rooms.any { it.id.hashCode().toLong() == itemId }

    override fun createFragment(i: Int): BaseFragment {
        val fragment = AppHelpers.createHouseGroupFragment(ArrayList(rooms), i)
        // Each created page is stored under its item id, replacing any older fragment kept for
        // that id.
        roomFragments[getItemId(i)] = fragment
        return fragment
    }

    fun replaceRooms(newRooms: List<Room>) {
        rooms.clear()
        rooms.addAll(newRooms)
        // Drop retained fragment references for pages that no longer exist.
        roomFragments.keys.retainAll(newRooms.mapTo(HashSet()) { it.id.hashCode().toLong() })
        eventDelegate.submitList(ArrayList<Any>(newRooms), null)
    }

    fun removeRoom(roomId: String) {
        // Works on a copy, so rooms changes only through replaceRooms.
        val updated = ArrayList(rooms)
        updated.removeIf { it.id == roomId }
        replaceRooms(updated)
    }
}

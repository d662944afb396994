/*
 * ViewPager2 adapter that gives each room in rooms its own camera list fragment, passing the room
 * id in the arguments under originGroupId. Stable item ids are the hash codes of the room id
 * strings. getItemId produces these ids and containsItem searches rooms for one, which
 * FragmentStateAdapter uses to decide whether a saved fragment still belongs to an item.
 */
package app.camera4;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.camera.ui.CamerasListFragment;

import java.util.ArrayList;
import java.util.Iterator;

import org.cyberix.android.iotapi.entity.house.Room;


public final class RoomFragmentAdapter extends FragmentStateAdapter {

    public final AsyncListDiffer adapterHelper;
    public final ArrayList rooms = new ArrayList();

    public RoomFragmentAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        adapterHelper = new AsyncListDiffer(this, new RoomDiffCallback());
    }

    @Override
    public final boolean containsItem(long itemId) {
        Iterator it = rooms.iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            // Compares the int hash widened to long, the same value getItemId returns, and an
            // empty rooms list always gives false.
            if (((Room) it.next()).getId().hashCode() == itemId) {
                return true;
            }
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        String roomId = ((Room) rooms.get(position)).getId();
        CamerasListFragment camerasListFragment = new CamerasListFragment();
        Bundle bundle = new Bundle();
        // Each new fragment carries only the room id, stored under this key.
        bundle.putString("originGroupId", roomId);
        camerasListFragment.setArguments(bundle);
        return camerasListFragment;
    }

    @Override
    public final int getItemCount() {
        return rooms.size();
    }

    @Override
    public final long getItemId(int position) {
        return ((Room) rooms.get(position)).getId().hashCode();
    }
}

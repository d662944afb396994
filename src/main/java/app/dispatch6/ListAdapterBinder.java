/*
 * Shares one items list between two uses: c passes the item at position, cast to CharSequence, to
 * the holder's d, and invoke hands the whole list to y on the given q1.k0_2.
 */
package app.dispatch6;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

public final class ListAdapterBinder implements TabLayoutMediator.TabConfigurationStrategy, ListenerSet.Event<Player.Listener> {
    public final List items;

    public ListAdapterBinder(List items) {
        this.items = items;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab holder, int position) {
        holder.setText((CharSequence) items.get(position));
    }

    @Override
    public void invoke(Player.Listener arg) {
        arg.onCues(items);
    }
}

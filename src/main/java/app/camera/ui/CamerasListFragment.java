/*
 * Fragment that shows a host's cameras in a grid through a non-compact CamerasAdapter with actions
 * enabled. W inflates the layout and wires up the RecyclerView, the adapter, the image streamer
 * and the refresh helper. h0 then subscribes to the host's state and camera list with K() as the
 * owner, and Y clears pending image requests. The host is found by walking up the parent fragments
 * and then checking m0(); every step that needs it throws IllegalStateException when nothing
 * implements CamerasListHost.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.camera3.ActionDispatcher;
import app.payment.DispatchingCallback;
import app.flexbox.FlexboxHelper;
import app.chat.ScrollDispatcher;
import app.scripts.ui.StateObserver;
import app.common.DispatchHandler;

import j1.e0_2;

import java.util.Collections;
import java.util.List;

import n4.p_2;

import org.cyberix.android.app.smart_home_services.R;

public class CamerasListFragment extends e0_2 {
    public CamerasAdapter camerasAdapter;
    public List cameras = Collections.EMPTY_LIST;
    public TextView emptyRoomView;
    public String originGroupId;
    public DispatchHandler cameraStreamer;
    public FlexboxHelper refreshHelper;

    public final CamerasListHost getCamerasListHost() {
        // Walks the chain read from y, nearest first, and returns the first one that implements
        // CamerasListHost.
        e0_2 parent = this.y;
        while (parent != null) {
            if (parent instanceof CamerasListHost) {
                return (CamerasListHost) parent;
            }
            parent = parent.y;
        }
        // Falls back to m0() when no parent qualifies.
        if (m0() instanceof CamerasListHost) {
            return (CamerasListHost) m0();
        }
        throw new IllegalStateException("Хозяин списка камер не объявлен: ни один владелец не реализует CamerasListHost");
    }

    public final View W(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.layout_viewpager_cameras, viewGroup, false);
        this.emptyRoomView = (TextView) root.findViewById(R.id.emptyRoomText);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.camerasRecycler);
        ((p_2) recyclerView.getItemAnimator()).g = false;
        // The item animator is removed, so list updates are not animated.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager());
        this.originGroupId = n0().getString("originGroupId", "");
        CamerasAdapter.placeholderItem.getClass();
        DispatchingCallback callback = new DispatchingCallback(15, this);
        // This call is made only for its check: W fails here if no host exists, before the adapter
        // is created.
        getCamerasListHost();
        recyclerView.setAdapter(this.camerasAdapter = new CamerasAdapter(callback, false, true));
        this.cameraStreamer = new DispatchHandler(o0());
        // refreshHelper shares the cameraStreamer built from o0().
        this.refreshHelper = new FlexboxHelper(new ActionDispatcher(4, this), this.cameraStreamer);
        recyclerView.k(new ScrollDispatcher(1, this));
        return root;
    }

    public final void Y() {
        this.G = true;
        DispatchHandler dispatchHandler = this.cameraStreamer;
        // cameraStreamer is null when W never ran, and the guard prevents a NullPointerException
        // in that case.
        if (dispatchHandler != null) {
            dispatchHandler.clearImageRequests();
        }
    }

    public final void h0(View view, Bundle bundle) {
        // Both subscriptions use K() as the owner, and the observer objects are given this
        // fragment.
        getCamerasListHost().getStateLiveData().e(K(), new StateObserver(13, this));
        getCamerasListHost().observeCameras(K(), new CamerasListObserver(this));
    }
}

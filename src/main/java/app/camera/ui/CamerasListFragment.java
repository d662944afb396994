/*
 * Fragment that shows a host's cameras in a grid through a non-compact CamerasAdapter with actions
 * enabled. onCreateView inflates the layout and wires up the RecyclerView, the adapter, the image
 * streamer and the refresh helper. onViewCreated then subscribes to the host's state and camera list
 * with the view's lifecycle owner, and onDestroyView clears pending image requests. The host is
 * found by walking up the parent fragments and then checking the activity; every step that needs it throws IllegalStateException when nothing
 * implements CamerasListHost.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.camera3.ActionDispatcher;
import app.chat.ScrollDispatcher;

import java.util.Collections;
import java.util.List;

import org.cyberix.android.app.smart_home_services.R;

public class CamerasListFragment extends Fragment {
    public CamerasAdapter camerasAdapter;
    public List cameras = Collections.EMPTY_LIST;
    public TextView emptyRoomView;
    public String originGroupId;
    public SnapshotRequests cameraStreamer;
    public SnapshotPrefetcher prefetcher;

    public final CamerasListHost getCamerasListHost() {
        // Walks the parent fragments, nearest first, and returns the first one that implements
        // CamerasListHost.
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof CamerasListHost) {
                return (CamerasListHost) parent;
            }
            parent = parent.getParentFragment();
        }
        // Falls back to the activity when no parent qualifies.
        if (requireActivity() instanceof CamerasListHost) {
            return (CamerasListHost) requireActivity();
        }
        throw new IllegalStateException("Хозяин списка камер не объявлен: ни один владелец не реализует CamerasListHost");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.layout_viewpager_cameras, viewGroup, false);
        this.emptyRoomView = (TextView) root.findViewById(R.id.emptyRoomText);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.camerasRecycler);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The item animator is removed, so list updates are not animated.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.originGroupId = requireArguments().getString("originGroupId", "");
        CamerasAdapter.placeholderItem.getClass();
        CameraOpenCallback callback = summary -> getCamerasListHost().onCameraClick(summary);
        // This call is made only for its check: onCreateView fails here if no host exists, before the adapter
        // is created.
        getCamerasListHost();
        recyclerView.setAdapter(this.camerasAdapter = new CamerasAdapter(callback, false, true));
        this.cameraStreamer = new SnapshotRequests(requireContext());
        // prefetcher shares the cameraStreamer built from requireContext().
        this.prefetcher = new SnapshotPrefetcher(new ActionDispatcher(4, this), this.cameraStreamer);
        recyclerView.addOnScrollListener(new ScrollDispatcher(1, this));
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        SnapshotRequests dispatchHandler = this.cameraStreamer;
        // cameraStreamer is null when onCreateView never ran, and the guard prevents a NullPointerException
        // in that case.
        if (dispatchHandler != null) {
            dispatchHandler.clearImageRequests();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Both subscriptions use the view's lifecycle owner, and the observer objects are given this
        // fragment.
        getCamerasListHost().getStateLiveData().observe(getViewLifecycleOwner(), new CamerasStateObserver(this));
        getCamerasListHost().observeCameras(getViewLifecycleOwner(), new CamerasListObserver(this));
    }
}

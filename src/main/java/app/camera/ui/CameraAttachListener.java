/*
 * Listener held by CamerasAdapter. An attached child gets its camera holder's corner shapes
 * reapplied using the current item count; a detached one needs nothing.
 */
package app.camera.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


public final class CameraAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final CamerasAdapter adapter;

    public CameraAttachListener(CamerasAdapter camerasAdapter) {
        this.adapter = camerasAdapter;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // After the adapter is detached and clears recyclerView this does nothing. Placeholder holders pass
        // the instanceof check because they extend CameraViewHolder.
        if (this.adapter.recyclerView != null) {
            RecyclerView.ViewHolder holder = this.adapter.recyclerView.getChildViewHolder(view);
            if (holder instanceof CameraViewHolder) {
                int position = this.adapter.recyclerView.getChildAdapterPosition(view);
                if (position != -1) {
                    CamerasAdapter camerasAdapter = this.adapter;
                    camerasAdapter.applyCornerShapes((CameraViewHolder) holder, position, camerasAdapter.items.size());
                }
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}

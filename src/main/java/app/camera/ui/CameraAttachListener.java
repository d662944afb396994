/*
 * Listener held by CamerasAdapter. Its d method reapplies corner shapes to the given view's camera
 * holder using the current item count, and its b method does nothing.
 */
package app.camera.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import n4.k1_2;
import n4.z1_2;

public final class CameraAttachListener implements k1_2 {
    public final CamerasAdapter adapter;

    public CameraAttachListener(CamerasAdapter camerasAdapter) {
        this.adapter = camerasAdapter;
    }

    public void d(View view) {
        // After the adapter's y clears recyclerView this does nothing. Placeholder holders pass
        // the instanceof check because they extend CameraViewHolder.
        if (this.adapter.recyclerView != null) {
            z1_2 holder = this.adapter.recyclerView.O(view);
            if (holder instanceof CameraViewHolder) {
                int position = RecyclerView.N(view);
                if (position != -1) {
                    CamerasAdapter camerasAdapter = this.adapter;
                    camerasAdapter.applyCornerShapes((CameraViewHolder) holder, position, camerasAdapter.items.size());
                }
            }
        }
    }

    public void b(View view) {
    }
}

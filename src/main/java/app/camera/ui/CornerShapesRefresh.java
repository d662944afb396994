/*
 * Pre-draw task that CamerasAdapter posts after the grid's item count or an edge item changed:
 * every attached camera holder gets its corner shapes reapplied for the current item count.
 */
package app.camera.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CornerShapesRefresh implements Runnable {
    public final CamerasAdapter adapter;
    public final RecyclerView recyclerView;

    public CornerShapesRefresh(CamerasAdapter camerasAdapter, RecyclerView recyclerView) {
        this.adapter = camerasAdapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            int position = recyclerView.getChildAdapterPosition(child);
            if (holder instanceof CameraViewHolder && position != -1) {
                adapter.applyCornerShapes((CameraViewHolder) holder, position, adapter.items.size());
            }
        }
    }
}

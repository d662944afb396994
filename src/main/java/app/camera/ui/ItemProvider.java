/*
 * Index lookup into a CamerasAdapter's live items list, handed to each CameraViewHolder.
 */
package app.camera.ui;

import app.camera.model.CameraSummary;

import java.util.ArrayList;
import java.util.function.IntFunction;

public final class ItemProvider implements IntFunction {
    public final CamerasAdapter adapter;

    public ItemProvider(CamerasAdapter camerasAdapter) {
        this.adapter = camerasAdapter;
    }

    public Object apply(int i) {
        ArrayList items = this.adapter.items;
        // Out-of-range indices, such as -1, or 4 when there are four items, return null instead of
        // throwing.
        return (i < 0 || i >= items.size()) ? null : (CameraSummary) items.get(i);
    }
}

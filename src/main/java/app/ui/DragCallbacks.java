/*
 * Contract through which a drag-and-drop view queries count, state and allowed targets, and
 * reports drops.
 */
package app.ui;

import android.view.View;

public interface DragCallbacks {
    int getCount();

    boolean isActive();

    boolean canDrag(int toPosition);

    void onDragged(View draggableView, int draggedToPosition);

    void reset();

    int positionOf(int index);
}

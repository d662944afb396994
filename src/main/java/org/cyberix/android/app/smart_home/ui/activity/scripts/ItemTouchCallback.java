/*
 * Controls drag reordering of rows in a ScriptActionsAdapter list. getMovementFlags allows
 * vertical drags only for some view types and only when more than one item exists, onChildDraw
 * keeps the dragged row close to the list bounds, and clearView resets the row's elevation,
 * translation and alpha after the gesture. clearView then posts a follow-up action on the list.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import app.common.ui.UiActionRunnable;
import app.scripts.ui.ScriptConditionActions;
import org.cyberix.android.app.smart_home_services.R;
import recycler.BaseDiffAdapter;
import app.recycler.BaseViewHolder;
import app.settings.AppSettings;
import viewcompat.ViewCompatApi;
import viewcompat.ViewCompatCache;

public final class ItemTouchCallback extends BaseDiffAdapter {

    public final ScriptConditionActions callbackOwner;

    public ItemTouchCallback(ScriptConditionActions owner) {
        callbackOwner = owner;
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, BaseViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // while dragging, keep the item within the list's padded bounds
        if (actionState == 2) {
            View v = viewHolder.itemView;
            int edgePadding = Math.max(0, AppSettings.dpToPx(34));
            float top = v.getTop() + dY;
            float bottom = v.getBottom() + dY;
            // The row may go 34 dp beyond the padding at each end. Example: if 34 dp is 102 px,
            // padding top is 0 and a row with top 50 is dragged by dY -200, top -150 is below min
            // -102, so translationY becomes -152 and the row's top stops at -102.
            float min = recyclerView.getPaddingTop() - edgePadding;
            float max = (recyclerView.getHeight() - recyclerView.getPaddingBottom()) + edgePadding;
            float translationY = dY;
            if (top < min) {
                translationY = min - v.getTop();
            } else if (bottom > max) {
                translationY = max - v.getBottom();
            }
            super.onChildDraw(c, recyclerView, viewHolder, 0.0f, translationY, actionState, isCurrentlyActive);
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public final void clearView(RecyclerView recyclerView, BaseViewHolder viewHolder) {
        View view = viewHolder.itemView;
        // The elevation saved under this tag is put back only when it is a Float; the tag is
        // cleared in every case so it holds no stale value.
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float elevation = (Float) tag;
            WeakHashMap viewMap = ViewCompatCache.views;
            ViewCompatApi.setElevation(view, elevation);
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        viewHolder.itemView.setAlpha(1.0f);

        // Posting runs the follow-up on a later turn of the UI message loop rather than inside
        // this callback.
        recyclerView.post(new UiActionRunnable(8, recyclerView));
    }

    public final int getMovementFlags(RecyclerView recyclerView, BaseViewHolder viewHolder) {
        ScriptActionsAdapter adapter = (ScriptActionsAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return 0;
        }

        int viewType = viewHolder.getItemViewType();
        // Only view types 1, 4 and 5 can move, and only with at least two items; every other case,
        // including a missing adapter, returns 0, meaning no movement.
        boolean isMovable = viewType == 1 || viewType == 4 || viewType == 5;
        if (isMovable && adapter.items.size() > 1) {
            // drag up and down, no swipe
            return 196611;
        }
        return 0;
    }
}

/*
 * Contract through which a sticky-header decoration asks an adapter for the header layout, the
 * header position of an item and which items are headers, and has the header view bound.
 */
package app.ui;

import android.view.View;

public interface DragCallbacks {
    int getHeaderLayoutRes();

    boolean needsRebind();

    boolean isHeader(int position);

    void bindHeader(View header, int headerPosition);

    void onHeaderBound();

    int getHeaderPosition(int position);
}

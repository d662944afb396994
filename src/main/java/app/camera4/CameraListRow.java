/*
 * One row of the camera settings list: viewType selects header or camera layout, title fills
 * headers, and item fills camera rows.
 */
package app.camera4;

import org.cyberix.android.iotapi.entity.dashboards.SectionItem;

public final class CameraListRow {

    public final int viewType;
    public final String title;
    public final SectionItem.InnerItem item;

    public CameraListRow(int viewType, String title, SectionItem.InnerItem item) {
        this.viewType = viewType;
        this.title = title;
        this.item = item;
    }
}

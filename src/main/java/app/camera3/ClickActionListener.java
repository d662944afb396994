/*
 * Click listener for a popup menu entry on a camera cell. It always dismisses the popup through
 * the helper first, then passes the captured archive cell to one of the holder's two menu
 * callbacks, chosen by variant.
 */
package app.camera3;

import android.view.View;
import app.camera2.ArchiveCellUi;
import app.handler.adapter.DeviceSetupHelper;

public final class ClickActionListener implements View.OnClickListener {

    public final int variant;

    public final DeviceSetupHelper popupHelper;

    public final CameraCellViewHolder holder;

    public final ArchiveCellUi cell;

    public ClickActionListener(DeviceSetupHelper deviceSetupHelper, CameraCellViewHolder cameraCellViewHolder, ArchiveCellUi archiveCellUi, int variant) {
        this.variant = variant;
        this.popupHelper = deviceSetupHelper;
        this.holder = cameraCellViewHolder;
        this.cell = archiveCellUi;
    }

    @Override
    public final void onClick(View view) {
        int variant = this.variant;
        ArchiveCellUi archiveCellUi = this.cell;
        CameraCellViewHolder cameraCellViewHolder = this.holder;
        DeviceSetupHelper deviceSetupHelper = this.popupHelper;
        // Variant 0 goes to the primary menu callback; every other value goes to the secondary
        // one.
        switch (variant) {
            case 0:
                // Dismissing first means the popup is already closed when the callback runs.
                deviceSetupHelper.dismissPopup();
                cameraCellViewHolder.onPrimaryMenuClick.invoke(archiveCellUi);
                return;
            default:
                deviceSetupHelper.dismissPopup();
                cameraCellViewHolder.onSecondaryMenuClick.invoke(archiveCellUi);
                return;
        }
    }
}

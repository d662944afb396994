/*
 * Deferred callback that, when invoked, hands the captured archive cell to the view holder's
 * onCellClick callback and returns kotlin.Unit.INSTANCE. The holder and cell are fixed at construction, so
 * each instance stays bound to one cell.
 */
package app.camera3;

import app.camera2.ArchiveCellUi;

public final class SwitchedInvoker implements kotlin.jvm.functions.Function0 {

    /**
     * Picks a switch branch; any value other than 0, including a negative one, falls to the
     * default branch.
     */
    public final int variant;

    public final CameraCellViewHolder holder;

    public final ArchiveCellUi cell;

    public SwitchedInvoker(CameraCellViewHolder cameraCellViewHolder, ArchiveCellUi archiveCellUi, int variant) {
        this.variant = variant;
        this.holder = cameraCellViewHolder;
        this.cell = archiveCellUi;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        ArchiveCellUi archiveCellUi = this.cell;
        CameraCellViewHolder cameraCellViewHolder = this.holder;
        // Both variants forward the cell to the same callback.
        switch (variant) {
            case 0:
                cameraCellViewHolder.onCellClick.invoke(archiveCellUi);
                return kotlin.Unit.INSTANCE;
            default:
                cameraCellViewHolder.onCellClick.invoke(archiveCellUi);
                return kotlin.Unit.INSTANCE;
        }
    }
}

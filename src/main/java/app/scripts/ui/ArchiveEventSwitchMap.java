/*
 * Lookup table for archive statuses: five statuses map to 1 through 5, and CAMERA_NOT_FOUND, like
 * any unlisted constant, stays 0 and takes the default branch. The numbers differ from
 * ArchiveStatusSwitchMap; for example, SL_EVENTS_OFF is 2 here but 3 there. A switch must read the
 * table its cases were written for.
 */
package app.scripts.ui;

import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel;

public abstract class ArchiveEventSwitchMap {
    /**
     * Allocated inline and filled in the static block. A constant missing at run time only leaves
     * its slot 0.
     */
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus = new int[CamerasViewModel.EArchiveStatus.values().length];

    static {
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.AVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.SL_EVENTS_OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.SL_HAS_NO_ARCHIVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.NO_SD_CARD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.NO_RECORD_STORAGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Maps six CamerasViewModel.EArchiveStatus values to cases 1 through 6, with the same numbering as
 * the archive table in CameraSwitchMap. The array is filled locally and assigned to the field once
 * complete. A status that is not listed, or is missing at run time, keeps 0 and takes the default
 * branch.
 */
package app.scripts.ui;

import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel;

public abstract class ArchiveStatusSwitchMap {
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus;

    static {
        // Slots are indexed by ordinal but hold fixed case numbers. For example, NO_SD_CARD always
        // yields 5, whatever its position in the enum.
        int[] map = new int[CamerasViewModel.EArchiveStatus.values().length];
        try {
            map[CamerasViewModel.EArchiveStatus.AVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[CamerasViewModel.EArchiveStatus.CAMERA_NOT_FOUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[CamerasViewModel.EArchiveStatus.SL_EVENTS_OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[CamerasViewModel.EArchiveStatus.SL_HAS_NO_ARCHIVE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[CamerasViewModel.EArchiveStatus.NO_SD_CARD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[CamerasViewModel.EArchiveStatus.NO_RECORD_STORAGE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus = map;
    }
}

/*
 * Holds four lookup tables that turn the ordinal of a condition type, SD card status, camera
 * ability or archive status into a small case number for switch statements elsewhere. Each table
 * is sized to its enum's value count and filled once, in the static initializer, when the class is
 * first used. Any constant without an entry keeps 0, which a switch reads as its default branch.
 * Each assignment sits in its own try block, so a constant missing at run time (NoSuchFieldError)
 * leaves only that slot unset and does not abort class initialization. The arrays are shared and
 * mutable, and a write to any slot would change the branch taken by every reader.
 */
package app.scripts.ui;

import app.model.ConditionType;
import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel;
import org.cyberix.android.iotapi.entity.camera.ECameraAbility;
import org.cyberix.android.iotapi.entity.camera.SDStatus;

/** SwitchMap для условий камер, состояния SD-карты, возможностей камеры и статуса архива */
public abstract class CameraSwitchMap {
    /**
     * Camera motion, line crossing, perimeter, person, sabotage and loud sound map to 1 through 6,
     * and every other condition type stays 0. For example, the CAMERA_PERIMETER slot holds 3,
     * whatever its ordinal is.
     */
    public static final int[] $SwitchMap$app$model$ConditionType = new int[ConditionType.values().length];
    /**
     * Allocated inside the static block rather than inline, just before its entries are filled, as
     * are the two tables below it.
     */
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$camera$SDStatus;
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility;
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus;

    static {
        try {
            $SwitchMap$app$model$ConditionType[ConditionType.CAMERA_MOTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$ConditionType[ConditionType.CAMERA_LINECROSS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$ConditionType[ConditionType.CAMERA_PERIMETER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$ConditionType[ConditionType.CAMERA_PERSON.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$ConditionType[ConditionType.CAMERA_SABOTAGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model$ConditionType[ConditionType.CAMERA_SOUND_HIGH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Only REMOVED (1) and ERROR (2) get cases, so any other SD status reads as 0.
        $SwitchMap$org$cyberix$android$iotapi$entity$camera$SDStatus = new int[SDStatus.values().length];
        try {
            $SwitchMap$org$cyberix$android$iotapi$entity$camera$SDStatus[SDStatus.REMOVED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$iotapi$entity$camera$SDStatus[SDStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Only the line-crossing and perimeter on/off abilities are mapped, as 1 and 2.
        $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility = new int[ECameraAbility.values().length];
        try {
            $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility[ECameraAbility.CHANGE_LINECROSS_ON_OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$iotapi$entity$camera$ECameraAbility[ECameraAbility.CHANGE_PERIMETER_ON_OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Six archive statuses map to 1 through 6 in the order listed here. ArchiveEventSwitchMap
        // numbers the same enum differently because it leaves out CAMERA_NOT_FOUND.
        $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus = new int[CamerasViewModel.EArchiveStatus.values().length];
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.AVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.CAMERA_NOT_FOUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.SL_EVENTS_OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.SL_HAS_NO_ARCHIVE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.NO_SD_CARD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.NO_RECORD_STORAGE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}

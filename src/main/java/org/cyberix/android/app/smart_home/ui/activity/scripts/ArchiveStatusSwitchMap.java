/*
 * Holds two lookup tables that turn enum ordinals into fixed case numbers: one for
 * CamerasViewModel.EArchiveStatus and one for ActionType. Code that switches on these enums
 * indexes a table with ordinal() and branches on the small number, so the branches do not depend
 * on the order of the enum constants.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import org.cyberix.android.app.smart_home.ui.activity.camera.CamerasViewModel;

import app.model.ActionType2;

public abstract class ArchiveStatusSwitchMap {

    /**
     * Archive status table: AVAILABLE 1, SL_EVENTS_OFF 2, SL_HAS_NO_ARCHIVE 3, NO_SD_CARD 4,
     * NO_RECORD_STORAGE 5, CAMERA_NOT_FOUND 6. Any status not listed maps to 0.
     */
    public static final int[] $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus = new int[CamerasViewModel.EArchiveStatus.values().length];

    /**
     * Action type table, filled after the archive table in the static block. It runs from
     * SET_DEVICE_PROPERTY at 1 to SET_CAMERA_ABILITY at 11 in the order assigned below, and types
     * not listed read 0.
     */
    public static final int[] $SwitchMap$scripting$ActionType;

    static {
        // Each assignment sits in its own try. A constant absent from the enum at run time raises
        // NoSuchFieldError only for its own slot, which stays 0, while the remaining slots are
        // still filled.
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
        try {
            $SwitchMap$org$cyberix$android$app$smart_home$ui$activity$camera$CamerasViewModel$EArchiveStatus[CamerasViewModel.EArchiveStatus.CAMERA_NOT_FOUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Sized from ActionType.values() so every ordinal has a slot. For example, DELAY reads 3
        // at index DELAY.ordinal(), whatever that ordinal is.
        $SwitchMap$scripting$ActionType = new int[ActionType2.values().length];
        try {
            $SwitchMap$scripting$ActionType[ActionType2.SET_DEVICE_PROPERTY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.SET_HOUSE_VARIABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.DELAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.EXECUTE_SCRIPT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.SET_ACTION_DEVICE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.PHRASE_SPEECH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.PLAY_SOUND.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.SET_GROUP_DEVICE_PROPERTY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.SEND_NOTIFICATION.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.RECORD_VIDEO.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scripting$ActionType[ActionType2.SET_CAMERA_ABILITY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
}

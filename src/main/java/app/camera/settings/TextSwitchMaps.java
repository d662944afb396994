/*
 * Fills, once at class load, a table indexed by OsdField ordinal: DATE_SHOWN gets 1, TEXT_SHOWN 2
 * and TEXT 3, and any slot left unassigned stays 0.
 */
package app.camera.settings;

import app.camera2.DateLabelState;

// Таблица соответствия для switch по полям OSD.
public abstract class TextSwitchMaps {
    public static final int[] $SwitchMap$model$OsdField;

    static {
        int[] fieldMap = new int[DateLabelState.values().length];
        try {
            fieldMap[DateLabelState.DATE_SHOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            fieldMap[DateLabelState.TEXT_SHOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            fieldMap[DateLabelState.TEXT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$model$OsdField = fieldMap;
    }
}

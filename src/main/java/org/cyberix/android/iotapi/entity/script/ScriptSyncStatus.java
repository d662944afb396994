/*
 * Converts a textual sync status into one of four enum values, with UNKNOWN taking anything that
 * is not recognised.
 */
package org.cyberix.android.iotapi.entity.script;

/**
 * Статус синхронизации сценария
 */
public enum ScriptSyncStatus {
    /**
     * Синхронизировано
     */
    SYNCED,

    /**
     * В процессе синхронизации
     */
    SYNCING,

    /**
     * Неудачная синхронизация
     */
    FAILED,

    /**
     * Неизвестный статус синхронизации
     */
    UNKNOWN;

    /**
     * Получает статус синхронизации из строки
     *
     * @param status Статус синхронизации в виде строки
     * @return Получаемый статус
     */
    public static ScriptSyncStatus fromString(final String status) {
        // Null input goes straight to UNKNOWN, so toLowerCase is never called on null.
        if (status == null) {
            return UNKNOWN;
        }

        // Matching ignores case: "Synced" and "SYNCED" both lower to "synced" and give SYNCED,
        // while any other text falls to the default branch and yields UNKNOWN.
        switch (status.toLowerCase()) {
            case "synced":
                return SYNCED;
            case "syncing":
                return SYNCING;
            case "failed":
                return FAILED;
            default:
                return UNKNOWN;
        }
    }
}

/*
 * Plain serializable record of one automation script's summary: identity, display title and icon,
 * run status, rule and action counts, last execution, and enabled and offline flags, all read and
 * written directly as public fields.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;

/**
 * Сводка информации о сценарии автоматизации
 */
public class ScriptSummary implements Serializable {
    public String id;
    public String title;
    public String iconName;
    public ScriptStatus status;
    public int rulesCount;
    public int actionsCount;
    public String lastExecution;
    public boolean enabled;
    public boolean offline;

    @Override
    public final String toString() {
        // The string form is only the title, so it is null whenever title has not been set.
        return title;
    }

    /**
     * Статус сценария автоматизации
     */
    public enum ScriptStatus {
        /**
         * Готов
         */
        READY,

        /**
         * В процессе выполнения
         */
        RUNNING
    }
}

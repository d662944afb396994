/*
 * Pairs a hub title with an optional script for list diffing through IDiffItem. A wrapper without
 * a script is identified by its hub title alone. A wrapper with a script is identified by the
 * script's id and compared by its details-loaded flag and its content.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.Objects;

import org.cyberix.android.iotapi.entity.IDiffItem;

/**
 * Обёртка для сценария.
 */
public class ScriptWrapper implements IDiffItem<ScriptWrapper> {
    private final String hubTitle;
    private final Script script;

    /**
     * Конструктор.
     *
     * @param hubTitle Наименование хаба
     * @param script Сценарий автоматизации
     */
    public ScriptWrapper(final String hubTitle, final Script script) {
        this.script = script;
        this.hubTitle = hubTitle;
    }

    /**
     * Конструктор.
     *
     * @param hubTitle Наименование хаба
     */
    public ScriptWrapper(final String hubTitle) {
        // The script stays null, so this wrapper only matches another wrapper that has no script
        // and the same hub title.
        script = null;
        this.hubTitle = hubTitle;
    }

    /**
     * Возвращает сценарий автоматизации.
     *
     * @return Сценарий автоматизации
     */
    public final Script getScript() {
        return script;
    }

    /**
     * Возвращает наименование хаба.
     *
     * @return Наименование хаба
     */
    public final String getHubTitle() {
        return hubTitle;
    }

    /**
     * {@inheritDoc}
     *
     * @param obj {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean areContentsTheSame(final ScriptWrapper obj) {
        if (script == null || obj.script == null) {
            // A wrapper with a script never matches one without. Two wrappers without scripts
            // match when their hub titles are equal, and Objects.equals also treats two null
            // titles as equal.
            return script == null && obj.script == null && Objects.equals(hubTitle, obj.hubTitle);
        } else {
            // When both wrappers have scripts, the hub title is ignored. A change in the
            // details-loaded flag counts as different content even if the scripts otherwise
            // compare equal.
            return script.isDetailsLoaded() == obj.script.isDetailsLoaded()
                    && script.areContentsTheSame(obj.script);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param obj {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public final boolean areItemsTheSame(final ScriptWrapper obj) {
        if (script != null && obj.script != null) {
            // Two scripts with the same id are the same item even when the hub titles differ.
            return script.getId().equals(obj.script.getId());
        }

        return script == null && obj.script == null && Objects.equals(hubTitle, obj.hubTitle);
    }
}

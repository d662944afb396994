/*
 * Holds three lists of voice-input tips, one each for a script's name, its conditions and its
 * actions, each made of TipItem strings. Every getter replaces a null list with a new empty one,
 * and TipItem replaces a null tip with "". Callers can therefore iterate and display the tips
 * without null checks.
 */
package org.cyberix.android.iotapi.entity.script;

import java.util.ArrayList;
import java.util.List;

/**
 * Контейнер с подсказками голосового ввода сценария автоматизации
 */
public class VoiceScriptTips {
    /**
     * Подсказки наименования сценария
     */
    private List<TipItem> scriptNameTips;

    /**
     * Подсказки условий сценария
     */
    private List<TipItem> scriptConditionTips;

    /**
     * Подсказки действий сценария
     */
    private List<TipItem> scriptActionTips;

    /**
     * Получить список подсказок для указания действий в сценарии автоматизации
     *
     * @return Список подсказок для указания действий в сценарии автоматизации
     */
    public final List<TipItem> getScriptActionTips() {
        if (scriptActionTips == null) {
            // The new list is not stored, so anything a caller adds to it does not reach this
            // object.
            return new ArrayList<>();
        }

        // The stored list itself is returned, so changes made by the caller alter this object.
        return scriptActionTips;
    }

    /**
     * Получить список подсказок для указания условий в сценарии автоматизации
     *
     * @return Список подсказок для указания условий в сценарии автоматизации
     */
    public final List<TipItem> getScriptConditionTips() {
        if (scriptConditionTips == null) {
            return new ArrayList<>();
        }

        return scriptConditionTips;
    }

    /**
     * Получить список подсказок для указания наименования сценария автоматизации
     *
     * @return Список подсказок для указания наименования сценария автоматизации
     */
    public final List<TipItem> getScriptNameTips() {
        if (scriptNameTips == null) {
            return new ArrayList<>();
        }

        return scriptNameTips;
    }

    /**
     * Подсказки
     */
    public static class TipItem {
        private String tip;

        public final String getTip() {
            // Never returns null: an unset tip becomes "".
            if (tip != null) {
                return tip;
            }

            return "";
        }
    }
}

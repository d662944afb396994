/*
 * Represents an automation scenario: its actions, rule conditions, flags and validation results,
 * plus the IDiffItem comparison hooks. Conditions come from one of two rule lists, chosen by
 * isHubScript: rules when a hub node id is set, triggeringRules otherwise. getActiveRules,
 * getAllConditions, getEffectiveConditions and isReady all route through that choice.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.cyberix.android.iotapi.entity.IDiffItem;
import org.cyberix.android.iotapi.entity.device.ValidationWarning;

/**
 * Описание сценария.
 */
public class Script implements Serializable, Cloneable, Comparable, IDiffItem<Script> {
    /**
     * Префикс имени иконки сценария.
     */
    public static String ICON_NAME_PREFIX = "script_pic_";
    /**
     * id дома.
     */
    public String houseId;
    /**
     * статус сценария.
     */
    public boolean enabled = true;
    /**
     * сценарий офлайн.
     */
    public boolean offline;
    /**
     * массив с действиями сценария.
     */
    public List<ScriptAction> actions = new ArrayList<>();
    /**
     * id сценария.
     */
    public String id = "";
    /**
     * название сценария.
     */
    public String title = "";
    /**
     * голосовой сценарий.
     */
    public Boolean voiceActivation;

    /**
     * идентификатор иконки сценария.
     */
    public String iconName;

    /**
     * Детали сценария загружены?
     */
    private transient boolean detailsLoaded = true;

    /**
     * Сценарий был изменен.
     */
    public boolean isChanged;

    /**
     * Правила сценария.
     * Используются, если сценарий привязан к хабу.
     */
    private List<RuleCondition> rules;

    /**
     * Срабатывающие правила.
     * Используются, если сценарий не привязан к хабу.
     */
    private List<RuleCondition> triggeringRules;

    /**
     * Идентификатор хаба, на котором выполняется сценарий.
     * Пустая строка означает, что сценарий не привязан к хабу.
     */
    private String hubNodeId;

    private String syncStatus;

    private List<ValidationWarning> validationErrors;

    private List<ValidationWarning> validationWarnings;

    @Override
    public final boolean areContentsTheSame(final Script other) {
        // Sizes are checked first, so the index loops below never run past the end of the other
        // script's lists.
        if (getActions().size() != other.getActions().size()
                || getAllConditions().size() != other.getAllConditions().size()) {
            return false;
        }

        final ArrayList firstConditions = getAllConditions();
        final ArrayList secondConditions = other.getAllConditions();
        // при расхождении флага изменения сбрасываем его у обоих
        if (isChanged != other.isChanged) {
            other.isChanged = false;
            isChanged = false;
            return false;
        }

        // A null title counts as an empty string on both sides, so null and "" compare equal.
        final boolean res = (title == null ? "" : title).equals(other.title == null
                ? ""
                : other.title
        )
                && enabled == other.enabled
                && Objects.equals(voiceActivation, other.voiceActivation)
                && isReady() == other.isReady()
                && Objects.equals(iconName, other.iconName);
        if (!res) {
            return false;
        }

        // Actions are compared pairwise by position via their data strings, so the same actions in
        // a different order count as different.
        for (int i = 0; i < getActions().size(); i++) {
            final ScriptAction firstAction = (ScriptAction) getActions().get(i);
            final ScriptAction secondAction = (ScriptAction) other.getActions().get(i);
            if (!firstAction
                    .getDataString()
                    .equals(secondAction.getDataString())) {
                return false;
            }
        }

        for (int i = 0; i < firstConditions.size(); i++) {
            final Condition firstCondition = (Condition) firstConditions.get(i);
            final Condition secondCondition = (Condition) secondConditions.get(i);

            // Conditions are compared by describe() text, in the order in which getAllConditions
            // concatenates the active rules.
            if (!firstCondition.describe().equals(secondCondition.describe())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean areItemsTheSame(Script other) {
        return this.getId().equals(other.getId());
    }

    public final boolean isDetailsLoaded() {
        return detailsLoaded;
    }

    @Override
    public final Script clone() {
        try {
            // super.clone is shallow. The copy shares the actions, rule and validation lists with
            // the original, so editing one list affects both.
            return (Script) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Object.clone does not throw here because Script implements Cloneable.
            return this;
        }
    }

    @Override
    public final int compareTo(Object o) {
        final Script other = (Script) o;
        // The arguments are swapped so that enabled scripts sort first. With this enabled and
        // other disabled, Boolean.compare(false, true) gives -1.
        return Boolean.compare(other.enabled, this.enabled);
    }

    public final List<ScriptAction> getActions() {
        // A null actions list gives a fresh empty list that is not stored.
        return actions == null ? new ArrayList() : actions;
    }

    /**
     * Получение списка условий всех активных правил сценария.
     *
     * @return Список условий
     */
    public final ArrayList<Condition> getAllConditions() {
        // Conditions are appended rule by rule, keeping rule order and then each rule's own order.
        // getActiveRules may create and store an empty list as a side effect.
        final ArrayList result = new ArrayList<>();
        for (final Object rule : getActiveRules()) {
            result.addAll(((RuleCondition) rule).getConditions());
        }
        return result;
    }

    /**
     * Получение списка условий для сценария.
     * Для сценария на хабе без правил список пуст.
     *
     * @return Список условий
     */
    public final ArrayList<Condition> getEffectiveConditions() {
        final ArrayList result;
        // For a hub script whose rules list is null or empty, this returns a new empty list
        // without calling getActiveRules, so rules stays null. Otherwise it gathers conditions
        // from the active rules.
        if (isHubScript()) {
            if (rules == null || rules.isEmpty()) {
                result = new ArrayList<>();
            } else {
                result = getAllConditions();
            }
        } else {
            result = getAllConditions();
        }
        return result;
    }

    public final String getFirstValidationMessage() {
        // Errors take precedence over warnings, and only the first entry's message is used. An
        // empty string means there is nothing to report.
        if (hasValidationErrors()) {
            return validationErrors.get(0).getMessage();
        } else if (hasValidationWarnings()) {
            return validationWarnings.get(0).getMessage();
        } else {
            return "";
        }
    }

    /**
     * Получение идентификатора сценария.
     *
     * @return Идентификатор сценария
     */
    public final String getId() {
        return id == null ? "" : id;
    }

    /**
     * Получение идентификатора хаба сценария.
     *
     * @return Идентификатор хаба сценария
     */
    public final String getHubNodeId() {
        return hubNodeId == null ? "" : hubNodeId;
    }

    /**
     * Получить правила, на которых выполняется сценарий.
     *
     * @return Список правил
     */
    public final List getActiveRules() {
        final List result;
        // A null list is replaced by a new empty one and stored in the field, so rules added to
        // the returned list are kept.
        if (isHubScript()) {
            if (rules == null) {
                rules = new ArrayList<>();
            }
            result = rules;
        } else {
            if (triggeringRules == null) {
                triggeringRules = new ArrayList<>();
            }
            result = triggeringRules;
        }
        return result;
    }

    public final ScriptSyncStatus getSyncStatus() {
        return ScriptSyncStatus.fromString(syncStatus);
    }

    public final boolean isReady() {
        // Returns true as soon as any validation issue is found: at script level, in an active
        // condition, or in an action. With no issues anywhere it returns false.
        if (hasValidationWarnings() || hasValidationErrors()) {
            return true;
        }
        final ArrayList conditions = getAllConditions();
        for (Object condition : conditions) {
            if (((Condition) condition).hasValidationWarnings()) {
                return true;
            }
        }
        for (final Object action : getActions()) {
            if (((ScriptAction) action).hasValidationWarnings()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasValidationErrors() {
        return validationErrors != null && !validationErrors.isEmpty();
    }

    public final boolean hasValidationWarnings() {
        return validationWarnings != null && !validationWarnings.isEmpty();
    }

    /**
     * Получить флаг, привязан ли сценарий к хабу.
     *
     * @return Признак, привязан ли сценарий к хабу
     */
    public final boolean isHubScript() {
        // A null or empty hub node id both mean the script is not bound to a hub.
        return hubNodeId != null && !hubNodeId.isEmpty();
    }

    public final void setDetailsLoaded(final boolean loaded) {
        this.detailsLoaded = loaded;
    }

    /**
     * Установка идентификатора хаба сценария.
     *
     * @param pHubNodeId Идентификатор хаба сценария
     */
    public final void setHubNodeId(final String pHubNodeId) {
        // Changing this switches which rule list getActiveRules uses. The previous list stays in
        // its field but is no longer read.
        this.hubNodeId = pHubNodeId;
    }

    public final void setValidationErrors(List validationErrors) {
        this.validationErrors = validationErrors;
    }

    public final void setValidationWarnings(List validationWarnings) {
        this.validationWarnings = validationWarnings;
    }

    public class Builder {
        public final void setHouseId(String houseId) {
            Script.this.houseId = houseId;
        }

        public final Script build() {
            return Script.this;
        }
    }
}

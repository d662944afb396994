/*
 * Serializable automation-script template holding naming, icon and description text, a map of
 * device class types, and lists of rules and actions. Getters replace null text with "" and
 * missing rule conditions with an empty list, so callers can use the results without null checks.
 * Only the first rule's conditions are exposed. getTemplateImageResId turns the description icon
 * name into a drawable resource for display.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Шаблон сценария автоматизации
 */
public class ScriptTemplate implements Serializable {
    String id;
    String name;
    String title;
    String descriptionIconName;
    String description;
    String iconName;
    String titlePageDescription;
    /**
     * Insertion-ordered map, so iteration follows the order in which entries were added; its
     * getter returns it as is, possibly null.
     */
    LinkedHashMap<String, Boolean> deviceClassTypesAvailableToUser;
    List<ScriptTemplateRule> rules;
    List<ScriptTemplateAction> actions;

    /**
     * Returns the list field itself, which may be null, unlike the condition getter.
     */
    public final List<ScriptTemplateAction> getActions() {
        return actions;
    }

    /**
     * Получить условия первого правила сценария
     *
     * @return Список условий
     */
    public final List<ScriptTemplateCondition> getFirstRuleConditions() {
        // With no rules, whether null or empty, a new empty list is returned.
        if (rules == null || rules.size() == 0) {
            return new ArrayList<>();
        }

        // Only rule index 0 is read: for rules [r0, r1] the result is r0.conditions, whatever r1
        // holds.
        List<ScriptTemplateCondition> conditions = rules.get(0).conditions;

        if (conditions == null) {
            return new ArrayList<>();
        }

        // The rule's own list is returned rather than a copy, so changes made by the caller alter
        // the template.
        return conditions;
    }

    public final LinkedHashMap<String, Boolean> getDeviceClassTypesAvailableToUser() {
        return deviceClassTypesAvailableToUser;
    }

    public final String getIconName() {
        if (iconName == null) {
            return "";
        }

        return iconName;
    }

    public final String getTitlePageDescription() {
        if (titlePageDescription == null) {
            return "";
        }

        return titlePageDescription;
    }

    /**
     * Maps descriptionIconName to a drawable by exact, case-sensitive match. A null name is
     * switched on as "" because a switch on a null String would throw NullPointerException. That
     * case, like any name not listed, falls to R.drawable.template_image_ligth_on.
     */
    public final int getTemplateImageResId() {
        switch (descriptionIconName != null ? descriptionIconName : "") {
            case "Podozritel'naya aktivnost'":
                return R.drawable.template_image_suspicious_activity;
            case "Vicluchit' svet":
                return R.drawable.template_image_light_off;
            case "Dveri i okna pod prismotrom":
                return R.drawable.template_image_under_supervision;
            case "Stop potop":
                return R.drawable.template_image_stop_leak;
            case "yhodya vicluchit' svet":
                return R.drawable.template_image_light_off_when_leaving;
            case "Uvedomleniye o pozhare":
                return R.drawable.template_image_fire_notification;
            case "Dver' zakryta \u2013 svet pogas":
                return R.drawable.template_image_door_is_closed;
            case "Kontrol' klimata":
                return R.drawable.template_image_climate_control;
            case "Smotrite, kto prishol":
                return R.drawable.template_image_who_came;
            case "Snyat' s okhrany":
                return R.drawable.template_image_disarm;
            case "Pogoda v dome":
                return R.drawable.template_image_weather_at_home;
            case "Signalizaciya":
                return R.drawable.template_image_signaling;
            case "Putevodnaya zvezda":
                return R.drawable.template_image_guiding_star;
            default:
                return R.drawable.template_image_ligth_on;
        }
    }

    /**
     * Never returns null: an unset title becomes "".
     */
    public final String getTitle() {
        if (title == null) {
            return "";
        }

        return title;
    }
}

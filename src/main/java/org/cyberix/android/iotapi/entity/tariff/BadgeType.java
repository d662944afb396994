/*
 * Enumerates the badge styles a Badge can have, with UNKNOWN as the catch-all that fromString
 * returns for text it does not recognise.
 */
package org.cyberix.android.iotapi.entity.tariff;

/**
 * Типы значка, определяет стиль значка
 */
public enum BadgeType {
    TARIFF_NAME_BADGE,
    SUBSCRIPTION_NAME_BADGE,
    BUTTON_BADGE,
    DURATION_BADGE,
    SINGLE_SUBSCRIPTION_ARCHIVAL_BADGE,
    SUBSCRIPTION_LIST_ARCHIVAL_BADGE,
    UNKNOWN;

    /**
     * Upper-cases the input before matching, so "button_badge" gives BUTTON_BADGE; null and any
     * unlisted text give UNKNOWN, so this never returns null.
     */
    public static BadgeType fromString(String value) {
        if (value == null) {
            return UNKNOWN;
        }
        switch (value.toUpperCase()) {
            case "TARIFF_NAME_BADGE":
                return TARIFF_NAME_BADGE;
            case "SUBSCRIPTION_NAME_BADGE":
                return SUBSCRIPTION_NAME_BADGE;
            case "BUTTON_BADGE":
                return BUTTON_BADGE;
            case "DURATION_BADGE":
                return DURATION_BADGE;
            case "SINGLE_SUBSCRIPTION_ARCHIVAL_BADGE":
                return SINGLE_SUBSCRIPTION_ARCHIVAL_BADGE;
            case "SUBSCRIPTION_LIST_ARCHIVAL_BADGE":
                return SUBSCRIPTION_LIST_ARCHIVAL_BADGE;
            default:
                return UNKNOWN;
        }
    }
}

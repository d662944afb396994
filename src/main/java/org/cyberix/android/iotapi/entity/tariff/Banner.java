/*
 * Holds one banner's texts, image, link, display place and optional Style; string getters give ""
 * for null, and the display place and first badge are derived when read.
 */
package org.cyberix.android.iotapi.entity.tariff;

import java.io.Serializable;

public class Banner implements Serializable {
    private String id;
    private String name;
    private String displayLocation;
    private String bannerScope;
    private String deepLink;
    private String trackingCode;
    private String title;
    private String description;
    private String imageUrl;
    private Style style;

    public Banner() {}

    /**
     * Извлекает первый значок подписки, если таковой имеется.
     *
     * @return Объект {@link Badge} с настройками отображения значка или null,
     * если стиль отсутствует или значков нет.
     */
    public final Badge getFirstBadge() {
        // Without a style there is no badge; otherwise the first element of style.getBadges() is
        // returned, or null when it holds none.
        if (style == null) return null;
        return style.getBadges().stream().findFirst().orElse(null);
    }

    public final String getBannerScope() {
        return bannerScope != null ? bannerScope : "";
    }

    /** The banner's link, as the main screen's tariff badge hands it to its click. */
    public final String getLink() {
        return deepLink != null ? deepLink : "";
    }

    public final String getDescription() {
        return description != null ? description : "";
    }

    public final DisplayLocation getDisplayLocation() {
        // Matching ignores case, so "main_screen" gives MAIN_SCREEN; null or any other text gives
        // UNKNOWN, so the result is never null.
        if (displayLocation == null) return DisplayLocation.UNKNOWN;
        switch (displayLocation.toUpperCase()) {
            case "INITIAL_SCREEN":
                return DisplayLocation.INITIAL_SCREEN;
            case "MAIN_SCREEN":
                return DisplayLocation.MAIN_SCREEN;
            case "SETTINGS":
                return DisplayLocation.SETTINGS;
            case "CAMERA":
                return DisplayLocation.CAMERA;
            default:
                return DisplayLocation.UNKNOWN;
        }
    }

    public final String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    /**
     * Returned as stored and may be null, unlike the string getters.
     */
    public final Style getStyle() {
        return style;
    }

    public final String getTitle() {
        return title != null ? title : "";
    }

    public final String getTrackingCode() {
        return trackingCode != null ? trackingCode : "";
    }
}

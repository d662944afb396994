/*
 * Holds a badge's title, colours, type, border and click action as raw strings, and turns them
 * into Android colour ints and enums when read. Each colour getter hands its hex string to
 * HexColorParser, with white as the fallback for background and border and black for the title. It
 * is Serializable, so its ActionType field must be Serializable too, which it is.
 */
package org.cyberix.android.iotapi.entity.tariff;

import android.graphics.Color;

import java.io.Serializable;

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils;

/**
 * Значок
 */
public class Badge implements Serializable {

    private String title;
    private Float backgroundColorAlpha;
    private String backgroundColorStart;
    private String backgroundColorEnd;
    private String titleColorStart;
    private String titleColorEnd;
    private String badgeType;
    private String borderColor;
    private ActionType actionType;

    public Badge() {
    }

    /**
     * Объект, содержащий данные о подписке или тарифе
     *
     */
    public final ActionType getActionType() {
        return actionType;
    }

    public final int getBackgroundColorAlphaValue() {
        if (backgroundColorAlpha == null) {
            return 0;
        }

        // Inverts the stored fraction: 0.2 gives round(0.8 * 255) = 204, 0 gives 255, and 1 gives
        // 0, which is raised to 1 below; a null value returns 0 earlier and is the only way to get
        // 0.
        int extractedAlpha = Math.round((1f - backgroundColorAlpha) * 255);
        if (extractedAlpha <= 0) {
            extractedAlpha = 1; // Устанавливаем минимальное значение 1
        } else if (extractedAlpha > 255) {
            extractedAlpha = 255; // Устанавливаем максимальное значение 255
        }

        return extractedAlpha;
    }

    public final int getBackgroundColorEnd() {
        return HexColorParser.parseColorOrDefault(Color.WHITE, backgroundColorEnd);
    }

    public final int getBackgroundColorStart() {
        return HexColorParser.parseColorOrDefault(Color.WHITE, backgroundColorStart);
    }

    public final BadgeType getBadgeType() {
        return BadgeType.fromString(badgeType);
    }

    /** Whether this badge is of the given type (Style.findBadge picks a badge by it). */
    public final boolean isBadgeType(BadgeType type) {
        return getBadgeType() == type;
    }

    public final Integer getBorderColor() {
        // Returns Integer so that null can mean no border: null comes back when the text is null
        // or ActivityUtils.isBlank reports it blank, and otherwise the text is parsed.
        return borderColor != null && !ActivityUtils.isBlank(borderColor)
                ? HexColorParser.parseColorOrDefault(Color.WHITE, borderColor)
                : null;
    }

    public final String getTitle() {
        return title != null ? title : "";
    }

    public final int getTitleColorEnd() {
        return HexColorParser.parseColorOrDefault(Color.BLACK, titleColorEnd);
    }

    public final int getTitleColorStart() {
        return HexColorParser.parseColorOrDefault(Color.BLACK, titleColorStart);
    }
}

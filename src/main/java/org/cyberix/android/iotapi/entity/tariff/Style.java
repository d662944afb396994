/*
 * Visual styling for tariff and subscription cards: color strings and badges. Each color getter
 * parses its hex string through HexColorParser with a fixed fallback. The fallback is white for
 * the two background gradient ends and black for text and description. findBadge searches the
 * badge list by type.
 */
package org.cyberix.android.iotapi.entity.tariff;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Style implements Serializable {

    @Nullable
    private String backgroundColorStart;
    @Nullable
    private String backgroundColorEnd;
    @Nullable
    private String textColor;
    @Nullable
    private String descriptionColor;
    @Nullable
    private List<Badge> badges;

    @ColorInt
    public final int getBackgroundColorEndColor() {
        return HexColorParser.parseColorOrDefault(Color.WHITE, backgroundColorEnd);
    }

    @ColorInt
    public final int getBackgroundColorStartColor() {
        return HexColorParser.parseColorOrDefault(Color.WHITE, backgroundColorStart);
    }

    /**
     * Returns the first badge whose isBadgeType matches, or null when none match or the badge list
     * is absent.
     */
    @Nullable
    public final Badge findBadge(@NonNull BadgeType badgeType) {
        return (Badge) getBadges().stream()
                .filter(it -> ((Badge) it).isBadgeType(badgeType))
                .findFirst()
                .orElse(null);
    }

    @NonNull
    public final List<Badge> getBadges() {
        return badges != null ? badges : new ArrayList<>();
    }

    @ColorInt
    public final int getDescriptionColor() {
        return HexColorParser.parseColorOrDefault(Color.BLACK, descriptionColor);
    }

    @ColorInt
    public final int getTextColor() {
        return HexColorParser.parseColorOrDefault(Color.BLACK, textColor);
    }
}

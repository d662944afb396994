/*
 * A tariff offered to the user, with its name, description, type, links, advantages, prices, style
 * and options. Colors come from Style with white as the fallback. Camera data comes from
 * TariffOptions, whose getter supplies an empty CameraSlots when none are set. The type checks
 * compare the raw type with fixed literals, so DEMO, FREE and PAID exclude each other and an
 * unknown type matches none.
 */
package org.cyberix.android.iotapi.entity.tariff;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class Tariff implements Serializable {
    /**
     * Getters treat style, tariffOptions and priceItemList as possibly null. Of the string fields,
     * only licenseUrl gets a default value.
     */
    private String id;
    private String name;
    private String description;
    private String type;
    private String licenseUrl;
    private String status;
    private Advantages advantages;
    private String termsOfAgreementUrl;
    private List<Price> priceItemList;
    private Style style;
    private TariffOptions tariffOptions;

    @Nullable
    public final Advantages getAdvantages() {
        return advantages;
    }

    @ColorInt
    public final int getBackgroundColorEndColor() {
        return style == null ? Color.WHITE : style.getBackgroundColorEndColor();
    }

    @ColorInt
    public final int getBackgroundColorStartColor() {
        return style == null ? Color.WHITE : style.getBackgroundColorStartColor();
    }

    @Nullable
    public final CameraSlots getCameraSlots() {
        return tariffOptions == null ? null : tariffOptions.getCameraSlots();
    }

    @Nullable
    public final String getDescription() {
        return description;
    }

    /**
     * Returns 0 when there are no options. When options exist but hold no camera slots, the count
     * comes from a new empty CameraSlots.
     */
    public final int getCameraSlotCount() {
        if (tariffOptions != null) {
            CameraSlots cameraSlots = tariffOptions.getCameraSlots();
            return cameraSlots.getTotalCount();
        } else {
            return 0;
        }
    }

    @Nullable
    public final Price getFirstPrice() {
        // Takes the first price in list order, and returns null when the list is missing or empty.
        return Optional.ofNullable(priceItemList).orElse(Collections.emptyList()).stream().findFirst().orElse(null);
    }

    @Nullable
    public final String getId() {
        return id;
    }

    @NonNull
    public final String getLicenseUrl() {
        return licenseUrl != null ? licenseUrl : "";
    }

    @Nullable
    public final String getName() {
        return name;
    }

    @Nullable
    public final Style getStyle() {
        return style;
    }

    public final boolean isDemo() {
        return "DEMO".equals(type);
    }

    public final boolean isFree() {
        return "FREE".equals(type);
    }

    public final boolean isPaid() {
        return "PAID".equals(type);
    }
}

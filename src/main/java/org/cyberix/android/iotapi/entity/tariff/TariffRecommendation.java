/*
 * A tariff suggested to the user, with its description, ID, type, style and price. Description and
 * ID default to empty strings, while style and price may be null.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class TariffRecommendation implements Serializable {

    @Nullable
    private String description;
    @Nullable
    private String tariffId;
    @Nullable
    private String tariffType;
    @Nullable
    private Style style;
    @Nullable
    private Price priceItem;

    @NonNull
    public final String getDescription() {
        return description != null ? description : "";
    }

    @Nullable
    public final Price getPriceItem() {
        return priceItem;
    }

    @Nullable
    public final Style getStyle() {
        return style;
    }

    @NonNull
    public final String getTariffId() {
        return tariffId != null ? tariffId : "";
    }
}

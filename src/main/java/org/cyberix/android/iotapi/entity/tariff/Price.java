/*
 * A tariff price. It holds the amount, the currency code and the billing period as raw strings and
 * numbers, with methods that turn them into display text and enums. Missing or unknown codes map
 * to UNKNOWN values instead of failing.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class Price implements Serializable {
    @Nullable
    private String id;
    @Nullable
    private String durationUnit;
    private int duration;
    @Nullable
    private String currency;
    private float cost;

    /**
     * Whole amounts drop the fraction. Cost 300.0 with currency "rub" gives "300 ₽", and 4.99 with
     * "usd" gives "4.99 $". An unknown currency leaves a trailing space and no symbol, giving "300
     * ".
     */
    @NonNull
    public final String formatPrice() {
        if (cost % 1 == 0) {
            return Math.round(cost) + " " + getCurrencyOption().textRes;
        } else {
            return cost + " " + getCurrencyOption().textRes;
        }
    }

    @NonNull
    private CurrencyOption getCurrencyOption() {
        if (currency == null) {
            return CurrencyOption.UNKNOWN;
        }
        // toUpperCase makes the match case-insensitive, so "eur" maps to EUR.
        switch (currency.toUpperCase()) {
            case "EUR":
                return CurrencyOption.EUR;
            case "RUB":
                return CurrencyOption.RUB;
            case "USD":
                return CurrencyOption.USD;
            default:
                return CurrencyOption.UNKNOWN;
        }
    }

    public final int getDuration() {
        return duration;
    }

    @NonNull
    public final TariffDurationUnit getDurationUnit() {
        if (durationUnit == null) {
            return TariffDurationUnit.UNKNOWN;
        }
        // Whitespace around the value and letter case are ignored, so " Month " maps to MONTH.
        switch (durationUnit.trim().toLowerCase()) {
            case "day":
                return TariffDurationUnit.DAY;
            case "month":
                return TariffDurationUnit.MONTH;
            case "year":
                return TariffDurationUnit.YEAR;
            case "endless":
                return TariffDurationUnit.ENDLESS;
            default:
                return TariffDurationUnit.UNKNOWN;
        }
    }

    @Nullable
    public final String getId() {
        return id;
    }
}

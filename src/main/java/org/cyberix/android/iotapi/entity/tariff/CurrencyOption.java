/*
 * Maps supported currencies to the symbol shown after a price. UNKNOWN carries an empty symbol, so
 * a formatted price still renders.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;

public enum CurrencyOption {

    RUB("₽"),
    EUR("€"),
    USD("$"),
    UNKNOWN("");

    @NonNull
    public final String textRes;

    CurrencyOption(@NonNull String textRes) {
        this.textRes = textRes;
    }
}

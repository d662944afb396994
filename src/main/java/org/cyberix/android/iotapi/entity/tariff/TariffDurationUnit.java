/*
 * Billing period units parsed from price data. ENDLESS marks a period that never expires, and
 * UNKNOWN covers any value not recognized.
 */
package org.cyberix.android.iotapi.entity.tariff;

public enum TariffDurationUnit {

    DAY,
    MONTH,
    YEAR,
    ENDLESS,
    UNKNOWN
}

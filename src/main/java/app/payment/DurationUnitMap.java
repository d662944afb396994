/*
 * Maps each TariffDurationUnit ordinal to a case number for switches: DAY to 1, MONTH to 2 and
 * YEAR to 3.
 */
package app.payment;

import org.cyberix.android.iotapi.entity.tariff.TariffDurationUnit;

// Ordinal lookup table for switch statements over TariffDurationUnit.
public abstract class DurationUnitMap {
    public static final int[] $SwitchMap$org$cyberix$android$iotapi$entity$tariff$TariffDurationUnit;

    static {
        // The array is sized from values(), so every unit has a slot. A unit not listed below, or
        // one whose NoSuchFieldError is caught, keeps 0, which matches no case.
        int[] arrayOfInt = new int[TariffDurationUnit.values().length];
        try {
            arrayOfInt[TariffDurationUnit.DAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arrayOfInt[TariffDurationUnit.MONTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            arrayOfInt[TariffDurationUnit.YEAR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$cyberix$android$iotapi$entity$tariff$TariffDurationUnit = arrayOfInt;
    }
}

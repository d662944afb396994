/*
 * Identifies, by ID and name, the tariff a subscription is set to move to. Both getters return
 * empty strings when a value is absent, which Subscription.hasTargetTariff checks.
 */
package org.cyberix.android.iotapi.entity.tariff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class TargetTariffInfo implements Serializable {

    @Nullable
    private String targetTariffId;
    @Nullable
    private String tariffName;

    @NonNull
    public final String getTargetTariffId() {
        return targetTariffId != null ? targetTariffId : "";
    }

    @NonNull
    public final String getTariffName() {
        return tariffName != null ? tariffName : "";
    }
}

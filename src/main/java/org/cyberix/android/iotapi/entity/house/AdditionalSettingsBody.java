/*
 * Wraps one AdditionalSettings instance under an additionalSettings field, which is set once in
 * the constructor.
 */
package org.cyberix.android.iotapi.entity.house;

public class AdditionalSettingsBody {

    private final AdditionalSettings additionalSettings;

    public AdditionalSettingsBody(AdditionalSettings additionalSettings) {
        this.additionalSettings = additionalSettings;
    }

}

/*
 * Value holder for four caption fields, with field-by-field equality, a matching hash and a
 * readable toString. All four fields must be non-null, because equals and hashCode call methods on
 * them directly.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import java.util.LinkedHashMap;

import strings.StringFormatter;

public final class CaptionTexts {

    public final String temperatureValue;

    public final String directionNext;

    public final String directionValue;

    public final LinkedHashMap keyCaptions;

    public CaptionTexts(String temperatureValue, String directionNext, String directionValue, LinkedHashMap keyCaptions) {
        this.temperatureValue = temperatureValue;
        this.directionNext = directionNext;
        this.directionValue = directionValue;
        this.keyCaptions = keyCaptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof CaptionTexts)) {
            return false;
        }
        CaptionTexts other = (CaptionTexts) o;
        return temperatureValue.equals(other.temperatureValue)
                && directionNext.equals(other.directionNext)
                && directionValue.equals(other.directionValue)
                && keyCaptions.equals(other.keyCaptions);
    }

    @Override
    public int hashCode() {
        // The hash starts from temperatureValue's hash times 31 and is folded through
        // StringFormatter.hashStep for directionNext, then directionValue. keyCaptions' hash is
        // added last without a further multiply.
        int result = StringFormatter.hashStep(
                StringFormatter.hashStep(temperatureValue.hashCode() * 31, 31, directionNext), 31, directionValue);
        return keyCaptions.hashCode() + result;
    }

    @Override
    public String toString() {
        return StringFormatter.builder("CaptionTexts(temperatureValue=", temperatureValue, ", directionNext=", directionNext, ", directionValue=")
                .append(directionValue).append(", keyCaptions=").append(keyCaptions).append(")").toString();
    }
}

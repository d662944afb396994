/*
 * Holds an onboarding link and a list of phrase objects, and returns an empty string or a new
 * empty list in place of nulls.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DeviceOnboarding implements Serializable {

    private String link;
    private List<DeviceOnboardingPhrase> phrases;

    public final String getLink() {
        return link != null ? link : "";
    }

    /**
     * Each phrase goes through getPhrase, so a phrase with null text becomes an empty string in
     * the result.
     */
    public final List<String> getPhraseTexts(){
        return phrases == null ? new ArrayList<>() : phrases.stream().map(s -> s.getPhrase()).collect(Collectors.toList());
    }

    public static class DeviceOnboardingPhrase implements Serializable{
        private String phrase;

        public final String getPhrase() {
            return phrase != null ? phrase : "";
        }
    }
}

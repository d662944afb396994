/*
 * Holds an onboarding id, a device class type and a page list; getPages returns an immutable empty
 * list instead of null.
 */
package org.cyberix.android.iotapi.entity.onboarding;

import java.util.Collections;
import java.util.List;

public class Onboarding {

    private String id;
    private String deviceClassType;
    private List<OnboardingPage> pages;

    public List getPages() {
        if (pages != null)
            return pages;
        return Collections.emptyList();
    }
}

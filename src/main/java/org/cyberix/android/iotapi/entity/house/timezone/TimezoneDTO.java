/*
 * Groups cities under a label in a map keyed by string.
 */
package org.cyberix.android.iotapi.entity.house.timezone;

import java.util.Map;

public class TimezoneDTO {
    public String label;
    public Map<String, TimeZoneCityDTO> cities;
}

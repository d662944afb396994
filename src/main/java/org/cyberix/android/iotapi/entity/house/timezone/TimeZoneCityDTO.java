/*
 * One city's offset text and label, as stored in TimezoneDTO.cities.
 */
package org.cyberix.android.iotapi.entity.house.timezone;

public class TimeZoneCityDTO {
    public String offset;
    public String label;

}

/*
 * One page of events with a total count, the offset and time to request next, and the last-read
 * time in milliseconds.
 */
package org.cyberix.android.iotapi.entity.events;

import java.util.List;

public class EventsObj  {
    public int total;
    public int next_offset;
    public long next_time_millis;
    public long last_read_event_time_millis;
    public List<Event> data;
}

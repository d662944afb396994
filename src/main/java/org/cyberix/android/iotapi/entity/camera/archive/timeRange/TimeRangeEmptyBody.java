/*
 * Body with a single source field, which this class never assigns.
 */
package org.cyberix.android.iotapi.entity.camera.archive.timeRange;

public class TimeRangeEmptyBody {
    private String source;
}

/*
 * Request body for a comparison analytic on one property. The constructor wraps the min and max
 * bounds in a nested Interval, and the getters read them back through Interval's static accessors.
 * Either bound may be null and is passed through unchanged.
 */
package org.cyberix.android.iotapi.entity.device;

public class AnalyticsBody {
    private String dependentPropertyId;
    private String limitValue;
    private String id;

    /**
     * These fields are final with initializers, so every instance carries deviation 0, period 0,
     * type COMPARISON and status NORMAL.
     */
    private final int deviation = 0;
    private final int period = 0;
    private final String analyticType = "COMPARISON";
    private final String propertyId;
    private final Interval interval;
    private final String status = "NORMAL";
    private final boolean enabled;

    public AnalyticsBody(String propertyId, Float min, Float max, boolean enabled) {
        this.propertyId = propertyId;
        this.enabled = enabled;
        this.interval = new Interval(min, max);
    }

    public final Float getMax() {
        return interval != null ? Interval.getMax(interval) : null;
    }

    public final Float getMin() {
        return interval != null ? Interval.getMin(interval) : null;
    }

    public static class Interval {
        private final Float min;
        private final Float max;

        public Interval(Float min, Float max) {
            this.min = min;
            this.max = max;
        }

        public static Float getMax(Interval interval) {
            return interval.max;
        }

        public static Float getMin(Interval interval) {
            return interval.min;
        }
    }
}

/*
 * Mutable holder that pairs an AnalyticsLogger target with an argument array. Both public fields
 * start null.
 */
package app.invoke;

import app.util2.AnalyticsLogger;

public final class InvocationHolder {
    public AnalyticsLogger target;
    public Object[] args;

    public final AnalyticsLogger getTarget() {
        return this.target;
    }
}

/*
 * Mutable holder that pairs a SubstituteLogger target with an argument array. Both public fields
 * start null.
 */
package app.invoke;

import org.slf4j.helpers.SubstituteLogger;

public final class InvocationHolder {
    public SubstituteLogger target;
    public Object[] args;

    public final SubstituteLogger getTarget() {
        return this.target;
    }
}

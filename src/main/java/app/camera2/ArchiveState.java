/*
 * Mutable holder of four public fields, with no methods and no checks.
 */
package app.camera2;

import java.util.Set;

public final class ArchiveState {

    public boolean enabled;
    public Set selectedIds;
    public long timeMicros;
    public Object payload;
}

/*
 * Immutable holder pairing a DeviceItem with a flags value and an index; it has no behaviour of
 * its own.
 */
package app.dashboard;

import app.cytador.DeviceItem;

public final class SectionEntry {
    public final int flags;
    public final DeviceItem item;
    public final int index;

    public SectionEntry(int flags, DeviceItem deviceItem, int i) {
        this.flags = flags;
        this.item = deviceItem;
        this.index = i;
    }
}

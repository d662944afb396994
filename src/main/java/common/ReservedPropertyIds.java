/*
 * The device card's one shared marker of reserved property ids: a single instance that
 * DeviceSectionContext prints beside its device.
 */
package common;

public final class ReservedPropertyIds {
    public static final ReservedPropertyIds INSTANCE = new ReservedPropertyIds();

    private ReservedPropertyIds() {
    }

    @Override
    public String toString() {
        return "ReservedPropertyIds";
    }
}

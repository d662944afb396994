/*
 * Immutable ChannelEvent that pairs a payload with a remembered flag; equality, hashing and the
 * text form all use both fields.
 */
package app.dispatch4;

public final class AvailabilityPayload implements ChannelEvent {
    public final Object payload;
    public final boolean remembered;

    public AvailabilityPayload(Object payload, boolean remembered) {
        this.payload = payload;
        this.remembered = remembered;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AvailabilityPayload) {
                AvailabilityPayload availabilityPayload = (AvailabilityPayload) other;
                // payload.equals is called directly, so equals and hashCode both require a
                // non-null payload.
                if (this.payload.equals(availabilityPayload.payload) && this.remembered == availabilityPayload.remembered) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With a payload hash of 2 and remembered true, the result is 2*31 + 1231 = 1293; with
        // remembered false it adds 1237 instead, giving 1299.
        return Boolean.hashCode(this.remembered) + this.payload.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "Availability(payload=" + this.payload + ", remembered=" + this.remembered + ")";
    }
}

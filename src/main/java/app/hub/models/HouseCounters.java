/*
 * Three counts for a house (devices, cameras and hubs), compared, hashed and printed as a plain
 * value.
 */
package app.hub.models;

public final class HouseCounters {

    public final int devices;
    public final int cameras;
    public final int hubs;

    public HouseCounters(int devices, int cameras, int hubs) {
        this.devices = devices;
        this.cameras = cameras;
        this.hubs = hubs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HouseCounters)) {
            return false;
        }
        HouseCounters houseCounters = (HouseCounters) obj;
        return this.devices == houseCounters.devices && this.cameras == houseCounters.cameras && this.hubs == houseCounters.hubs;
    }

    public final int hashCode() {
        // For example, devices 2, cameras 3 and hubs 4 give (2*31+3)*31+4 = 2019, and large counts
        // simply wrap on int overflow.
        return Integer.hashCode(this.hubs) + (Integer.hashCode(this.devices) * 31 + Integer.hashCode(this.cameras)) * 31;
    }

    public final String toString() {
        // Produces text such as HouseCounters(devices=2, cameras=3, hubs=4).
        StringBuilder sb = new StringBuilder("HouseCounters(devices=");
        sb.append(this.devices);
        sb.append(", cameras=");
        sb.append(this.cameras);
        sb.append(", hubs=");
        sb.append(this.hubs);
        sb.append(")");
        return sb.toString();
    }
}

/*
 * Represents one discovered SSDP service, built from a received SsdpMessage's headers and source
 * address. Equality and hashing use only the USN and ST values, so repeated responses from the
 * same service collapse to one entry in hash-based collections.
 */
package app.common;

import app.ssdp.SsdpMessage;

import java.net.InetAddress;
import java.util.HashMap;

public final class SsdpService {
    public final String serialNumber;
    public final String serviceType;
    public final String location;
    public final InetAddress remoteIp;
    public final SsdpMessage response;

    public SsdpService(SsdpMessage ssdpMessage) {
        // The headers are copied into a new HashMap and then read by exact key.
        HashMap hashMap = new HashMap(ssdpMessage.headers);
        this.serialNumber = (String) hashMap.get("USN");
        this.serviceType = (String) hashMap.get("ST");
        String str = (String) hashMap.get("LOCATION");
        // LOCATION is preferred; when it is absent the AL header is used, and when neither is
        // present location stays null.
        this.location = str == null ? (String) hashMap.get("AL") : str;
        this.remoteIp = ssdpMessage.source;
        this.response = ssdpMessage;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SsdpService.class != obj.getClass()) {
            return false;
        }
        SsdpService ssdpService = (SsdpService) obj;
        if (!this.serialNumber.equals(ssdpService.serialNumber)) {
            return false;
        }
        return this.serviceType.equals(ssdpService.serviceType);
    }

    @Override
    public final int hashCode() {
        // Only the two equality fields are mixed; for example, a serviceType hash of 5 and a
        // serialNumber hash of 2 give 5 + 2*31 = 67.
        return this.serviceType.hashCode() + (this.serialNumber.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SsdpService{serialNumber='" + this.serialNumber + "', serviceType='" + this.serviceType + "', location='" + this.location + "', remoteIp=" + this.remoteIp + '}';
    }
}

/*
 * Receives the NAT type found by a probe.
 */
package listeners;

import app.net.nat.NatType;

public interface NatTypeListener {
    void onResult(NatType natType);
}

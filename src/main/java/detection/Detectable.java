/*
 * A probe that finds out something about the network, such as the NAT type, and hands the
 * outcome to a listener.
 */
package detection;

import java.net.SocketException;

import listeners.NatTypeListener;

public interface Detectable {
    void detect(NatTypeListener listener) throws SocketException;
}

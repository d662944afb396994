/*
 * Resolves one fixed IPv4 multicast group address on first use and caches it in a shared static
 * field, alongside a shared UTF-8 Charset.
 */
package net.veltavo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

public abstract class MulticastAddress
{
    public static InetAddress address;
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    public static InetAddress getAddress()
    {
        if (address == null) {
            synchronized (MulticastAddress.class) {
                if (address == null) {
                    try {
                        // If resolution fails, the failure is rethrown unchecked and address stays
                        // null, so a later call tries again.
                        address = InetAddress.getByName("239.255.255.250");
                    } catch (UnknownHostException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        return address;
    }
}

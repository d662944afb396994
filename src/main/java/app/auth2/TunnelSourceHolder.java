/*
 * Holds a HouseRepository in a final field and has no behaviour of its own.
 */
package app.auth2;

import app.house.HouseRepository;

public final class TunnelSourceHolder {
    public final HouseRepository source;

    public TunnelSourceHolder(HouseRepository houseRepository) {
        this.source = houseRepository;
    }
}

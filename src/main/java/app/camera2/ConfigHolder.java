/*
 * Holds a fixed d_2 source plus a mutable pending flag that starts false.
 */
package app.camera2;

import com.bumptech.glide.d_2;

public final class ConfigHolder {

    public ConfigHolder(d_2 source) {
        this.source = source;
    }

    public final d_2 source;
    public boolean pending;
}

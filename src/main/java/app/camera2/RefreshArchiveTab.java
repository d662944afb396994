/*
 * Stateless singleton extending d_2. equals holds for any two RefreshArchiveTab objects, so
 * hashCode returns a fixed constant and toString a fixed name.
 */
package app.camera2;

import com.bumptech.glide.d_2;

public final class RefreshArchiveTab extends d_2 {

    public static final RefreshArchiveTab INSTANCE = new RefreshArchiveTab();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RefreshArchiveTab)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -730250253;
    }

    @Override
    public final String toString() {
        return "RefreshArchiveTab";
    }
}

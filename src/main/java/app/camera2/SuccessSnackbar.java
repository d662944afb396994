/*
 * Singleton message extending d_2 that holds no data. Every SuccessSnackbar equals every other, so
 * hashCode returns one constant and toString a fixed label.
 */
package app.camera2;

import com.bumptech.glide.d_2;

public final class SuccessSnackbar extends d_2 {

    public static final SuccessSnackbar INSTANCE = new SuccessSnackbar();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SuccessSnackbar)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -660893757;
    }

    @Override
    public final String toString() {
        return "SnackbarSuccess";
    }
}

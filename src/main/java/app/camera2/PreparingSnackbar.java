/*
 * Singleton message extending d_2 with no state. All PreparingSnackbar objects are equal, which is
 * why hashCode is a fixed constant and toString a fixed label.
 */
package app.camera2;

import com.bumptech.glide.d_2;

public final class PreparingSnackbar extends d_2 {

    public static final PreparingSnackbar INSTANCE = new PreparingSnackbar();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PreparingSnackbar)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -1421319228;
    }

    @Override
    public final String toString() {
        return "SnackbarPreparing";
    }
}

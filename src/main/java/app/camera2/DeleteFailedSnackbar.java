/*
 * Singleton message with no fields, extending d_2. Any two DeleteFailedSnackbar objects compare
 * equal, so hashCode is one constant and toString a fixed label.
 */
package app.camera2;

import com.bumptech.glide.d_2;

public final class DeleteFailedSnackbar extends d_2 {

    public static final DeleteFailedSnackbar INSTANCE = new DeleteFailedSnackbar();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DeleteFailedSnackbar)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -1983290872;
    }

    @Override
    public final String toString() {
        return "SnackbarDeleteFailed";
    }
}

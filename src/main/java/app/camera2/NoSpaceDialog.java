/*
 * Stateless singleton extending d_2. Every NoSpaceDialog equals every other, so hashCode returns
 * one fixed constant to stay consistent with equals.
 */
package app.camera2;

import com.bumptech.glide.d_2;

/** Shows the no-space dialog. */
public final class NoSpaceDialog extends d_2 {

    /**
     * Shared instance; any separately built instance still compares equal to it.
     */
    public static final NoSpaceDialog INSTANCE = new NoSpaceDialog();

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NoSpaceDialog)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 2079472418;
    }

    @Override
    public final String toString() {
        return "DialogNoSpace";
    }
}

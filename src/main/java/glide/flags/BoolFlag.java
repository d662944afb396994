/*
 * Carries a single immutable boolean value as a c_2 subtype.
 */
package glide.flags;

import com.bumptech.glide.c_2;

public final class BoolFlag  extends c_2{
    public final boolean value;

    public BoolFlag(boolean value) {
        this.value = value;
    }
}

/*
 * Wraps one boolean, fixed at construction, in a c_2 subtype.
 */
package glide.flags;

import com.bumptech.glide.c_2;

public final class ConstantFlag extends c_2 {

    public final boolean value;

    public ConstantFlag(boolean value) {
        this.value = value;
    }
}

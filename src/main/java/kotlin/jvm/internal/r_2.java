/*
 * Base for property references. It passes owner, name, signature, receiver and the lowest flag bit
 * to d_2, and defines equality, hashing and text. The only constructor sets b false, so the
 * synthetic-property branches never run.
 */
package kotlin.jvm.internal;

import reflection.ReflectionUnavailableError;

public abstract class r_2
extends d_2
implements dh.h {
    // true for synthetic Java properties
    public final boolean b;

    public r_2(Object boundReceiver, Class owner, String name, String signature, int flags) {
        // Only bit 0 of flags is passed on: flags 3 gives true and flags 2 gives false.
        super(boundReceiver, owner, name, signature, (flags & 1) == 1);
        this.b = false;
    }

    @Override
    public final dh.h getReflected() {
        if (this.b) throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        dh.b_2 callable = this.compute();
        // When compute returns this object itself there is nothing to delegate to, so
        // ReflectionUnavailableError is thrown.
        if (callable != this) return (dh.h)callable;
        throw new ReflectionUnavailableError();
    }

    @Override
    public final dh.b_2 compute() {
        if (this.b) return this;
        return super.compute();
    }

    public final boolean equals(Object object) {
        boolean equal;
        if (object == this) {
            return true;
        }
        if (object instanceof r_2) {
            r_2 that = (r_2)object;
            if (this.getOwner().equals(that.getOwner()) && this.getName().equals(that.getName()) && this.getSignature().equals(that.getSignature()) && m_2.a(this.getBoundReceiver(), that.getBoundReceiver())) {
                equal = true;
                return equal;
            }
            return false;
        }
        if (!(object instanceof dh.h)) return false;
        // Any other dh.h is compared with what compute returns, not with this object.
        equal = object.equals(this.compute());
        return equal;
    }

    public final int hashCode() {
        // The bound receiver is left out, so references that differ only in receiver share a hash.
        return (this.getOwner().hashCode() * 31 + this.getName().hashCode()) * 31 + this.getSignature().hashCode();
    }

    public final String toString() {
        dh.b_2 kCallable = this.compute();
        if (kCallable == this) return "property " + this.getName() + " (Kotlin reflection is not available)";
        return kCallable.toString();
    }
}

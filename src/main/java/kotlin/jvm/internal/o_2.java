/*
 * One-argument property reference with no bound receiver, identified by the given owner, name and
 * signature. c() forwards to c() on the reflected property.
 */
package kotlin.jvm.internal;

public final class o_2
extends r_2
implements dh.f_2 {
    public o_2(Class owner, String name, String signature) {
        super(d_2.NO_RECEIVER, owner, name, signature, 0);
    }

    public final void c() {
        ((o_2)(dh.f_2)this.getReflected()).c();
    }

    @Override
    public final dh.b_2 computeReflected() {
        v_2.a.getClass();
        return this;
    }

    @Override 
    public final Object invoke(Object obj) {
        this.c();
        throw null;
    }
}

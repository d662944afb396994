/*
 * Two-argument property reference with no bound receiver. It is fixed to the member dataStore,
 * whose signature takes an Android Context and returns a DataStore, so only the owner class
 * varies.
 */
package kotlin.jvm.internal;

public final class q_2
extends r_2
implements dh.g_2 {
    public q_2(Class owner) {
        super(d_2.NO_RECEIVER, owner, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0);
    }

    public final void c() {
        ((q_2)(dh.g_2)this.getReflected()).c();
    }

    @Override
    public final dh.b_2 computeReflected() {
        v_2.a.getClass();
        return this;
    }

    @Override 
    public final Object invoke(Object obj, Object obj2) {
        this.c();
        throw null;
    }
}

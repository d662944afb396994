/*
 * A context element constructed with the u_2.a key whose _preHandler field initially points to the
 * element itself.
 */
package jh;

import ih.u_2;

import ng.h;

public final class b_2 extends ng.a_2 implements h {
    private volatile Object _preHandler;
    public b_2() {
        super(u_2.a);
        this._preHandler = this;
    }
}

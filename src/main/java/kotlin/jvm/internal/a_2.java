/*
 * Immutable description of a callable reference: its arity, optional bound receiver, owner class,
 * name, signature and a flag value. equals and hashCode both cover all seven fields, so two
 * instances naming the same member on the same receiver match as map keys. toString is handed to
 * w_2.
 */
package kotlin.jvm.internal;

import java.io.Serializable;
import util.StringFormatter;

public class a_2 implements i, Serializable {
    public final int f;
    public final int g;

    public final String c;
    public final String d;
    public final Class b;

    public final Object a;
    public final boolean e;

    public a_2(int arity, Object boundReceiver, Class owner, String name, String signature, int flags) {
        this.a = boundReceiver;
        this.b = owner;
        this.c = name;
        this.d = signature;
        this.e = false;
        this.f = arity;
        // Drops the lowest flag bit, so flags 5 stores 2.
        this.g = flags >> 1;
    }

    @Override
    public int getArity() {
        return this.f;
    }

    public final int hashCode() {
        Object receiver = this.a;
        int result = (receiver != null ? receiver.hashCode() : 0) * 31;
        // Folds the fields together with multiplier 31. 1231 and 1237 are Boolean's hash values
        // for e, which the only constructor sets false.
        return ((StringFormatter.appendHash(StringFormatter.appendHash((this.b.hashCode() + result) * 31, 31, this.c), 31, this.d) + (this.e ? 1231 : 1237)) * 31 + this.f) * 31 + this.g;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof a_2)) {
            return false;
        } else {
            a_2 that = (a_2) other;
            return this.e == that.e && this.f == that.f && this.g == that.g && m_2.a(this.a, that.a) && this.b.equals(that.b) && this.c.equals(that.c) && this.d.equals(that.d);
        }
    }

    public String toString() {
        return w_2.a(this);
    }
}

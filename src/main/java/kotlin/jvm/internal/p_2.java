/*
 * Wraps a Java Class as an e_2. Wrappers are equal when their classes match under m_2.a, hash as
 * the class does, and print the class with a note that Kotlin reflection is unavailable.
 */
package kotlin.jvm.internal;

public final class p_2
implements e_2 {
    public final Class a;

    public p_2(Class jClass) {
        m_2.e(jClass, "jClass");
        this.a = jClass;
    }

    @Override
    public Class a() {
        return this.a;
    }

    public boolean equals(Object other) {
        return other instanceof p_2 && m_2.a((Object)this.a(), (Object)((p_2)other).a());
    }

    public int hashCode() {
        return this.a().hashCode();
    }

    public String toString() {
        return this.a() + " (Kotlin reflection is not available)";
    }
}

/*
 * Identifies a component by its type plus a qualifying annotation class. of fills in Qualifier as
 * the default qualifier. equals and hashCode both use the pair, and toString prints the bare type
 * name for the default or "@annotation type" otherwise.
 */
package runtime;

public final class ComponentKey
{
    public final Class annotation;
    public final Class type;
    
    public ComponentKey(final Class annotation, final Class type) {
        this.annotation = annotation;
        this.type = type;
    }
    
    public static ComponentKey of(final Class cls) {
        return new ComponentKey(Qualifier.class, cls);
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final ComponentKey componentKey = (ComponentKey)o;
        return this.type.equals(componentKey.type) && this.annotation.equals(componentKey.annotation);
    }
    
    @Override
    public final int hashCode() {
        // Uses both fields, matching equals; for example, of(String.class) hashes to
        // Qualifier.class.hashCode() plus 31 times String.class.hashCode().
        return this.annotation.hashCode() + this.type.hashCode() * 31;
    }
    
    @Override
    public final String toString() {
        final Class type = this.type;
        final Class annotation = this.annotation;
        // of(String.class) prints java.lang.String, while any other annotation is prefixed, as in
        // @pkg.Named java.lang.String.
        if (annotation == Qualifier.class) {
            return type.getName();
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append(annotation.getName());
        sb.append(" ");
        sb.append(type.getName());
        return sb.toString();
    }
}

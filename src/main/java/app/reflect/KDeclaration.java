/*
 * Member-less subtype of KAnnotated; KCallable.getReturnType returns values of this type.
 */
package app.reflect;

public interface KDeclaration extends KAnnotated {
}

/*
 * Interface whose method returns a Java Class; p_2 returns its wrapped class.
 */
package kotlin.jvm.internal;

public interface e_2
extends kotlin.reflect.KDeclarationContainer {
    Class a();
}

/*
 * Runtime-retained annotation holding two arrays of IndexColumn entries, both empty unless given,
 * and a unique flag that defaults to false.
 */
package app.db.index;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TableIndexes {

    IndexColumn[] indexNames() default {};

    IndexColumn[] uniqueNames() default {};

    boolean unique() default false;

}

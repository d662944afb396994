/*
 * Runtime-retained annotation, readable by reflection, carrying an index name, an order that
 * defaults to 0 and an ascending flag that defaults to true.
 */
package app.db.index;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IndexColumn {

    String indexName();

    int order() default 0;

    boolean ascending() default true;

}

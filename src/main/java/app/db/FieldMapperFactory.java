/*
 * Builds a FieldMapper for a Java type, or returns null so the next factory is tried.
 */
package app.db;

import app.media.ProgressListener;

import java.lang.reflect.Type;

public interface FieldMapperFactory {
    FieldMapper createMapper(ProgressListener config, Type javaType);
}

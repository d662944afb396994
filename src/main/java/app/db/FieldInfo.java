/*
 * Per-field record the reflective mapper keeps: the field, its column, Java type and mapper.
 */
package app.db;

import java.lang.reflect.Field;

public final class FieldInfo {
    public Field javaField;
    public String columnName;
    public Class javaType;
    public FieldMapper mapper;
    public ColumnType columnType;
}

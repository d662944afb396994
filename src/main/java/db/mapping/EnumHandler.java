/*
 * Stores an enum field as TEXT holding the constant's name and restores it with
 * Enum.valueOf.
 */
package db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.ColumnType;
import app.db.FieldMapper;

public final class EnumHandler implements FieldMapper {
    public final Class enumClass;

    public EnumHandler(Class enumClass)
    {
        this.enumClass = enumClass;
    }

    @Override
    final public void writeField(Object value, String field, ContentValues values)
    {
        values.put(field, ((Enum) value).name());
    }

    @Override
    final public ColumnType getType()
    {
        return ColumnType.TEXT;
    }

    @Override
    final public Object readField(Cursor cursor, int offset)
    {
        // valueOf matches constant names, so text that is not a constant name of enumClass throws
        // IllegalArgumentException.
        return Enum.valueOf(enumClass, cursor.getString(offset));
    }
}

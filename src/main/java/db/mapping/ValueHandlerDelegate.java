/*
 * Implements FieldMapper by forwarding writeField, getType and readField to another FieldMapper
 * stored in a public field.
 */
package db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.ColumnType;
import app.db.FieldMapper;

public final class ValueHandlerDelegate implements FieldMapper {
    /**
     * Assigned after construction; until then every method throws IllegalStateException instead of
     * forwarding, so the wrapper can be created and passed around before its target is set.
     */
    public FieldMapper delegate;

    @Override
    final public void writeField(Object value, String field, ContentValues values)
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        delegate.writeField(value, field, values);
    }

    @Override
    final public ColumnType getType()
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        return delegate.getType();
    }

    @Override
    final public Object readField(Cursor cursor, int offset)
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        return delegate.readField(cursor, offset);
    }
}

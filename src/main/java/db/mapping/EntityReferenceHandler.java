/*
 * Stores a field that refers to another entity as that entity's id in an INTEGER column. Reading
 * it back yields a new instance of the referenced class that carries only that id, with its other
 * fields as the no-argument constructor leaves them.
 */
package db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.ColumnType;
import app.db.EntityMapper;
import app.db.FieldMapper;

public final class EntityReferenceHandler implements FieldMapper {
    public final EntityMapper idHandler;
    public final Class entityClass;

    public EntityReferenceHandler(Class entityClass, EntityMapper idHandler)
    {
        this.idHandler = idHandler;
        this.entityClass = entityClass;
    }

    @Override
    final public void writeField(Object value, String field, ContentValues values)
    {
        values.put(field, idHandler.getId(value));
    }

    @Override
    final public ColumnType getType()
    {
        return ColumnType.INTEGER;
    }

    @Override
    final public Object readField(Cursor cursor, int offset)
    {
        long id = cursor.getLong(offset);
        Object obj;

        try {
            // Needs an accessible no-argument constructor; reflective failures are rethrown as
            // unchecked RuntimeException.
            obj = entityClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }

        // Only the id of the referenced entity is restored
        idHandler.setId(Long.valueOf(id), obj);

        return obj;
    }
}

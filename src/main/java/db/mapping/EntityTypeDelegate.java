/*
 * Implements EntityMapper by forwarding each call to a ReflectiveEntityMapper held in a public
 * field that is set after construction. Every method throws IllegalStateException while that field
 * is still null, so the delegate must be assigned before first use.
 */
package db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.EntityMapper;
import app.db.ReflectiveEntityMapper;

import java.util.List;

public final class EntityTypeDelegate implements EntityMapper {
    public ReflectiveEntityMapper delegate;

    @Override
    final public String tableName()
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        // The table name is the simple name of the delegate's entity class, so a class named
        // UserInfo maps to table UserInfo whatever its package.
        return delegate.entityClass.getSimpleName();
    }

    @Override
    final public void writeValues(ContentValues values, Object entity)
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        delegate.writeValues(values, entity);
    }

    @Override
    final public Long getId(Object entity)
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        return delegate.getId(entity);
    }

    @Override
    final public Object readEntity(Cursor cursor)
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        return delegate.readEntity(cursor);
    }

    @Override
    final public List getColumns()
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        // Returns the delegate's own columns list directly.
        return delegate.columns;
    }

    @Override
    final public void setId(Long id, Object entity)
    {
        if (delegate == null) {
            throw new IllegalStateException();
        }

        delegate.setId(id, entity);
    }
}

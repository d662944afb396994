/*
 * Stores a field as JSON text in a database column and loads it back, using the Gson or
 * GsonListConverterFactory held in target and the declared type. toContentValue serializes the
 * value into ContentValues under the column name, and fromCursorValue parses the string at a cursor index back
 * into an object.
 */
package storage.converters;

import android.content.ContentValues;
import android.database.Cursor;

import nl.qbusict.cupboard.convert.EntityConverter.ColumnType;
import nl.qbusict.cupboard.convert.FieldConverter;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

// Mode 0 maps a single object through a Gson, any other mode maps a list through a GsonListConverterFactory.
public final class ColumnConverter implements FieldConverter {
    public final int mode;
    public final Object target;
    public final Type type;

    public ColumnConverter(Object target, Type type, int mode) {
        this.mode = mode;
        this.target = target;
        this.type = type;
    }

    @Override // nl.qbusict.cupboard.convert.FieldConverter
    public final ColumnType getColumnType() {
        // Both modes store JSON, so the column type is always TEXT.
        switch (this.mode) {
            case 0:
                return ColumnType.TEXT;
            default:
                return ColumnType.TEXT;
        }
    }

    @Override // nl.qbusict.cupboard.convert.FieldConverter
    public final void toContentValue(Object obj, String str, ContentValues contentValues) {
        switch (this.mode) {
            case 0:
                contentValues.put(str, ((Gson) this.target).toJson(obj));
                return;
            default:
                contentValues.put(str, ((GsonListConverterFactory) this.target).gson.toJson((List) obj));
                return;
        }
    }

    @Override // nl.qbusict.cupboard.convert.FieldConverter
    public final Object fromCursorValue(Cursor cursor, int i) {
        switch (this.mode) {
            case 0:
                // Mode 0 casts type to Class, so it needs a plain class rather than a
                // parameterized type.
                return ((Gson) this.target).fromJson(cursor.getString(i), (Class) this.type);
            default:
                // Passing the full Type keeps the element type, so a List<Foo> column parses back
                // into Foo items.
                return (List) ((GsonListConverterFactory) this.target).gson.fromJson(cursor.getString(i), this.type);
        }
    }
}

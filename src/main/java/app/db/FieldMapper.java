/*
 * Converts one field value between Java and a column, and reports that column's type.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface FieldMapper {
  void writeField(Object value, String columnName, ContentValues values);
  ColumnType getType();
  Object readField(Cursor cursor, int columnIndex);
}

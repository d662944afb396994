/*
 * Contract for turning an entity object into ContentValues and back from a Cursor, naming its
 * table, columns and id.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface EntityMapper {
  String tableName();
  void writeValues(ContentValues values, Object entity);
  Long getId(Object entity);
  Object readEntity(Cursor cursor);
  List getColumns();
  void setId(Long id, Object entity);
}

/*
 * Column name and type used as a list entry; equality matches another key with the same name and
 * type, or a String equal to the name.
 */
package app.db;

import app.db.index.TableIndexes;

public final class ColumnKey {
  public final String name;
  public final ColumnType type;

  public ColumnKey(String columnName, ColumnType columnType, TableIndexes tableIndexes) {
    this.name = columnName;
    this.type = columnType;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof ColumnKey) {
      ColumnKey other = (ColumnKey) obj;
      return other.name.equals(name) && other.type == type;
    } else if (obj instanceof String) {
      return name.equals(obj);
    } else {
      return super.equals(obj);
    }
  }

  @Override
  public final int hashCode() {
    // Uses the name only, so "a" hashes to 97 * 37 = 3589 whatever its type.
    return name.hashCode() * 37;
  }
}

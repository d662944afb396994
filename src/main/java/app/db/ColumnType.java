/*
 * Storage kinds for a mapped column; writeValues skips fields whose type is JOIN.
 */
package app.db;

public enum ColumnType {
  TEXT,
  INTEGER,
  REAL,
  BLOB,
  JOIN
}

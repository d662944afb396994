/*
 * Converts single values of basic Java types to and from SQLite columns. One integer kind code,
 * fixed at construction, chooses the conversion, the column type and the Cursor getter. writeField
 * puts the value into ContentValues under the given key, readField reads it back from a cursor
 * column, and getType reports the column type to declare.
 */
package db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.ColumnType;
import app.db.FieldMapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public final class PrimitiveValueHandler implements FieldMapper {
    /**
     * Kind codes: 0 BigDecimal, 1 BigInteger, 2 Boolean, 3 byte[], 4 Byte, 5 Date, 6 Double, 7
     * Float, 8 Integer, 9 Long, 10 Short; any other value means String.
     */
    public final int kind;

    public PrimitiveValueHandler(int kind)
    {
        this.kind = kind;
    }

    @Override
    final public void writeField(Object value, String field, ContentValues values)
    {
        switch (kind) {
            // BigDecimal is written with toPlainString, so 1E+3 is stored as 1000 and readField
            // rebuilds it from that text. For kinds 0, 1 and 5 a method is called on the value, so
            // a null value throws NullPointerException.
            case 0:  values.put(field, ((BigDecimal) value).toPlainString());   break;
            case 1:  values.put(field, ((BigInteger) value).toString());        break;
            case 2:  values.put(field, (Boolean)     value);                    break;
            case 3:  values.put(field, (byte[])      value);                    break;
            case 4:  values.put(field, (Byte)        value);                    break;
            // Dates are stored as milliseconds since the epoch and restored with new Date(long).
            case 5:  values.put(field, ((Date) value).getTime());               break;
            case 6:  values.put(field, (Double)      value);                    break;
            case 7:  values.put(field, (Float)       value);                    break;
            case 8:  values.put(field, (Integer)     value);                    break;
            case 9:  values.put(field, (Long)        value);                    break;
            case 10: values.put(field, (Short)       value);                    break;
            default: values.put(field, (String)      value);
        }
    }

    @Override
    final public ColumnType getType()
    {
        switch (kind) {
            case 0: return ColumnType.TEXT;
            case 1: return ColumnType.TEXT;
            case 2: return ColumnType.INTEGER;
            case 3: return ColumnType.BLOB;
            case 4: return ColumnType.INTEGER;
            case 5: return ColumnType.INTEGER;
            case 6: return ColumnType.REAL;
            case 7: return ColumnType.REAL;
            case 8: return ColumnType.INTEGER;
            case 9: return ColumnType.INTEGER;
            case 10: return ColumnType.REAL;
            default: return ColumnType.TEXT;
        }
    }

    @Override
    final public Object readField(Cursor cursor, int offset)
    {
        switch (kind) {
            case 0:  return new BigDecimal(cursor.getString(offset));
            case 1:  return new BigInteger(cursor.getString(offset));
            case 2:
                {
                    boolean b;

                    // Booleans may have been stored as integers or as "true"/"false" text
                    try {
                        b = cursor.getInt(offset) == 1;
                    } catch (NumberFormatException ignore) {
                        b = "true".equals(cursor.getString(offset));
                    }

                    return b;
                }
            case 3:  return cursor.getBlob(offset);
            // The stored integer is narrowed to its low eight bits, so 300 reads back as 44.
            case 4:  return (byte) cursor.getInt(offset);
            case 5:  return new Date(cursor.getLong(offset));
            case 6:  return cursor.getDouble(offset);
            case 7:  return cursor.getFloat(offset);
            case 8:  return cursor.getInt(offset);
            case 9:  return cursor.getLong(offset);
            case 10: return cursor.getShort(offset);
            default: return cursor.getString(offset);
        }
    }
}

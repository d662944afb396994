/*
 * Supplies a JSON column mapper for List-typed fields. create returns a mode-1
 * ColumnConverter that writes and reads through this factory's gson, and returns null for any
 * other type.
 */
package storage.converters;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public final class GsonListConverterFactory implements FieldConverterFactory {
    public final Gson gson;

    public GsonListConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override // nl.qbusict.cupboard.convert.FieldConverterFactory
    public final FieldConverter create(Cupboard cupboard, Type type) {
        boolean isList;
        if (type == List.class) {
            isList = true;
        } else {
            // A parameterized type qualifies when List is assignable to its raw class, e.g.
            // List<String> passes, Map<K,V> fails.
            isList = (type instanceof ParameterizedType) && ((Class) ((ParameterizedType) type).getRawType()).isAssignableFrom(List.class);
        }
        if (isList) {
            return new ColumnConverter(this, type, 1);
        }
        return null;
    }
}

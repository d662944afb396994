/*
 * Maps plain Java value types to shared PrimitiveValueHandler instances through a static lookup
 * table filled once at class load. createMapper answers only for Class types present in that table
 * and returns null otherwise.
 */
package db.mapping;

import app.db.FieldMapper;
import app.db.FieldMapperFactory;
import media.ProgressListener;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;

public final class BasicTypeHandlerFactory implements FieldMapperFactory {
    /**
     * An initial capacity of 25 rounds up to 32 buckets with a resize threshold of 24, so the 19
     * entries below fit without rehashing.
     */
    public final static HashMap<Type, FieldMapper> handlers = new HashMap<>(25);

    static {
        handlers.put(BigDecimal.class, new PrimitiveValueHandler(0));
        handlers.put(BigInteger.class, new PrimitiveValueHandler(1));
        // String uses kind 11, which PrimitiveValueHandler handles through its default String
        // branch.
        handlers.put(String.class,     new PrimitiveValueHandler(11));
        // Primitive types and their wrappers share one kind, so int and Integer fields are stored
        // the same way.
        handlers.put(Integer.TYPE,     new PrimitiveValueHandler(8));
        handlers.put(Integer.class,    new PrimitiveValueHandler(8));
        handlers.put(Float.TYPE,       new PrimitiveValueHandler(7));
        handlers.put(Float.class,      new PrimitiveValueHandler(7));
        handlers.put(Short.TYPE,       new PrimitiveValueHandler(10));
        handlers.put(Short.class,      new PrimitiveValueHandler(10));
        handlers.put(Double.TYPE,      new PrimitiveValueHandler(6));
        handlers.put(Double.class,     new PrimitiveValueHandler(6));
        handlers.put(Long.TYPE,        new PrimitiveValueHandler(9));
        handlers.put(Long.class,       new PrimitiveValueHandler(9));
        handlers.put(Byte.TYPE,        new PrimitiveValueHandler(4));
        handlers.put(Byte.class,       new PrimitiveValueHandler(4));
        handlers.put(byte[].class,     new PrimitiveValueHandler(3));
        handlers.put(Boolean.TYPE,     new PrimitiveValueHandler(2));
        handlers.put(Boolean.class,    new PrimitiveValueHandler(2));
        handlers.put(Date.class,       new PrimitiveValueHandler(5));
    }

    @Override
    final public FieldMapper createMapper(ProgressListener listener, Type type)
    {
        // A ParameterizedType such as List<String> is not a Class and gets no handler.
        if (!(type instanceof Class)) {
            return null;
        }

        return handlers.get(type);
    }
}

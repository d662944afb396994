/*
 * Builds FieldMappers for two kinds of field types, chosen by a kind code. Kind 0 yields an
 * EntityReferenceHandler for a class that is, or descends from, a class in the listener's
 * entityClasses set. Any other code yields an EnumHandler for enum types. Both return null when
 * the type does not qualify.
 */
package db.mapping;

import app.db.EntityMapper;
import app.db.FieldMapper;
import app.db.FieldMapperFactory;
import media.ProgressListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;

public final class HandlerFactory implements FieldMapperFactory {
    public final int kind;

    public HandlerFactory(int kind)
    {
        this.kind = kind;
    }

    @Override
    final public FieldMapper createMapper(ProgressListener listener, Type type)
    {
        switch (kind) {
            case 0:
                {
                    if (!(type instanceof Class)) {
                        return null;
                    }

                    Class clazz = (Class) type;
                    Class c = clazz;

                    // Walk up the hierarchy until a registered entity class is found
                    while (!((HashSet) listener.entityClasses).contains(c)) {
                        c = c.getSuperclass();

                        // The walk stops before Object, so a class with no registered ancestor
                        // yields null.
                        if (c == null || c == Object.class) {
                            c = null;
                            break;
                        }
                    }

                    if (c == null) {
                        return null;
                    }

                    // The mapper is looked up for the field's declared class, not for the
                    // registered ancestor found above.
                    EntityMapper handler = listener.mapperFor(clazz);

                    return new EntityReferenceHandler(clazz, handler);
                }
            default:
                {
                    if (type instanceof ParameterizedType) {
                        ParameterizedType t = (ParameterizedType) type;
                        Type r = t.getRawType();

                        if (r == Enum.class) {
                            // An Enum<Color> type is unwrapped to Color and is then handled like a
                            // plain enum class.
                            type = t.getActualTypeArguments()[0];
                        }
                    }

                    if (!(type instanceof Class)) {
                        return null;
                    }

                    Class clazz = (Class) type;

                    return (clazz.isEnum() ? new EnumHandler(clazz) : null);
                }
        }
    }
}

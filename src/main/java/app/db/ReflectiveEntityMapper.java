/*
 * Maps entity objects to ContentValues and back by reflection over their fields. The constructor
 * walks the class and its superclasses once, picks the storable fields, resolves a FieldMapper for
 * each through the shared registry, and records them in fields and, in the same order, in columns.
 * The other methods only loop over those records. readEntity pairs cursor column i with fields[i],
 * so queries must select columns in the order getColumns returns.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.index.Column;
import app.db.index.ColumnName;
import app.db.index.TableIndexes;
import app.media.ProgressListener;
import db.mapping.ValueHandlerDelegate;
import registry.MapperRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class ReflectiveEntityMapper implements EntityMapper {
    /**
     * Set to the last mapped field whose column name is "_id"; stays null when there is none,
     * which makes getId return null and setId do nothing.
     */
    public FieldInfo idField;
    public final FieldInfo[] fields;
    public final ProgressListener config;
    public final boolean annotationsEnabled;
    public final List columns;
    public final Class entityClass;

    public ReflectiveEntityMapper(ProgressListener config, Class clazz) {
        List collection = Collections.emptyList();
        this.config = config;
        this.annotationsEnabled = config.annotationsEnabled;
        Field[] fields;
        if (clazz.getSuperclass() == null) {
            fields = clazz.getDeclaredFields();
        } else {
            // Fields are gathered from the class upward to Object, so subclass fields come first
            // and fix the column order; a class with no superclass uses its own fields only.
            ArrayList fieldList = new ArrayList(256);
            Class current = clazz;
            do {
                fieldList.addAll(Arrays.asList(current.getDeclaredFields()));
            } while ((current = current.getSuperclass()) != null);
            fields = (Field[]) fieldList.toArray(new Field[fieldList.size()]);
        }
        ArrayList columnNames = new ArrayList(fields.length);
        this.entityClass = clazz;
        ArrayList fieldInfos = new ArrayList();
        for (Field field : fields) {
            if (collection.contains(field.getName())) continue;
            int modifiers = field.getModifiers();
            // Final, static and transient fields never become columns; with annotations on, a
            // field carrying Column is also left out.
            boolean skip = Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers);
            if (this.annotationsEnabled) {
                skip = skip || field.getAnnotation(Column.class) != null;
            }
            if (skip) continue;
            field.getGenericType();
            Type fieldType = field.getGenericType();
            MapperRegistry registry = (MapperRegistry) config.registry;
            ProgressListener registryConfig = (ProgressListener) registry.config;
            ThreadLocal inProgress = (ThreadLocal) registry.inProgress;
            HashMap mappers = (HashMap) registry.mappers;

            // Mappers are cached per generic Type, so List<String> and List<Integer> are resolved
            // separately.
            FieldMapper mapper = (FieldMapper) mappers.get(fieldType);
            // Resolve a mapper for the field type; a pending delegate guards against recursive lookups
            resolve:
            if (mapper == null) {
                // The thread-local map lists types being resolved on this thread; the call that
                // creates it also removes it in the finally block, so nothing outlives the
                // outermost lookup.
                Map fieldTypesMap = (Map) inProgress.get();
                boolean insertedInMap;
                if (fieldTypesMap == null) {
                    fieldTypesMap = new HashMap(16);
                    inProgress.set(fieldTypesMap);
                    insertedInMap = true;
                } else {
                    insertedInMap = false;
                }
                mapper = (ValueHandlerDelegate) fieldTypesMap.get(fieldType);
                // A type already pending means a nested lookup of the same type: a non-Class type,
                // or a Class without an entity ancestor or absent from parentMappers, gets the
                // pending placeholder instead of recursing; otherwise a new mapper is built.
                if (mapper != null) {
                    Map parentMappers = (Map) ((ThreadLocal) registry.parentMappers).get();
                    if (!(fieldType instanceof Class)) {
                        break resolve;
                    }
                    Class classType = (Class) fieldType;
                    // Walks up to the nearest superclass listed in entityClasses; reaching Object
                    // means none, giving null.
                    while (!((HashSet) registryConfig.entityClasses).contains(classType)) {
                        classType = classType.getSuperclass();
                        if (classType == Object.class) {
                            classType = null;
                            break;
                        }
                    }
                    if (classType == null || !parentMappers.containsKey(fieldType)) {
                        break resolve;
                    }
                }
                try {
                    ValueHandlerDelegate pending = new ValueHandlerDelegate();
                    // Registering the placeholder before asking the factories lets a nested lookup
                    // of this type find it and stop there.
                    fieldTypesMap.put(fieldType, pending);
                    ArrayList factories = (ArrayList) registry.factories;
                    int factoriesSize = factories.size();
                    int s = 0;
                    // Factories are asked in list order and the first non-null mapper wins; if
                    // every factory returns null, or the list is empty, the type is rejected with
                    // IllegalArgumentException.
                    do {
                        if (s >= factoriesSize) {
                            throw new IllegalArgumentException("Cannot convert field of type" + fieldType);
                        }
                        Object factory = factories.get(s);
                        s++;
                        mapper = ((FieldMapperFactory) factory).createMapper(registryConfig, fieldType);
                    } while (mapper == null);
                    if (pending.delegate != null) throw new AssertionError();
                    // Filling the placeholder links it to the real mapper for anything handed it
                    // during the lookup; the mapper is then cached for later fields.
                    pending.delegate = mapper;
                    mappers.put(fieldType, mapper);
                } finally {
                    fieldTypesMap.remove(fieldType);
                    if (insertedInMap) inProgress.remove();
                }
            }
            // A mapper reporting no column type means the field is not stored, so it gets neither
            // a FieldInfo nor a column.
            if (mapper.getType() == null) continue;
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.javaField = field;
            if (!field.isAccessible()) {
                // Made accessible once here so the get and set calls in the other methods reach
                // private fields.
                field.setAccessible(true);
            }
            ColumnName columnName = annotationsEnabled ? (ColumnName) field.getAnnotation(ColumnName.class) : null;
            fieldInfo.columnName = columnName != null ? columnName.value() : field.getName();
            fieldInfo.javaType = field.getType();
            fieldInfo.mapper = mapper;
            fieldInfo.columnType = mapper.getType();
            fieldInfos.add(fieldInfo);
            if ("_id".equals(fieldInfo.columnName)) {
                this.idField = fieldInfo;
            }
            // One key per kept field, added alongside fieldInfos, so columns and fields stay
            // index-aligned.
            columnNames.add(new ColumnKey(fieldInfo.columnName, fieldInfo.columnType, this.annotationsEnabled ? (TableIndexes) field.getAnnotation(TableIndexes.class) : null));
        }
        ArrayList arrayList = columnNames;
        arrayList.addAll(collection);
        this.columns = Collections.unmodifiableList(arrayList);
        this.fields = (FieldInfo[]) fieldInfos.toArray(new FieldInfo[fieldInfos.size()]);
    }

    @Override
    public final String tableName() {
        // Simple name only: two entity classes with the same simple name in different packages
        // share a table name.
        return entityClass.getSimpleName();
    }

    @Override
    public final void writeValues(ContentValues values, Object obj) {
        FieldInfo[] fields = this.fields;
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            FieldInfo info = fields[i];
            if (info.columnType == ColumnType.JOIN) continue;
            try {
                Object value = info.javaField.get(obj);
                // A null value is written as NULL, except for "_id", which is left out of the
                // values entirely; non-null values go through the field's mapper.
                if (value == null) {
                    if (!info.columnName.equals("_id")) {
                        values.putNull(info.columnName);
                    }
                } else {
                    info.mapper.writeField(value, info.columnName, values);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public final Long getId(Object obj) {
        FieldInfo cell = this.idField;
        if (cell != null) {
            try {
                return (Long) cell.javaField.get(obj);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    @Override
    public final Object readEntity(Cursor c) {
        try {
            // Needs a no-argument constructor reachable by newInstance; its failures are rethrown
            // as RuntimeException.
            Object obj = this.entityClass.newInstance();

            int count = c.getColumnCount();
            // Stops at the shorter of fields and cursor columns: with fields [a, _id, b] and a
            // two-column cursor, only a and _id are set and b keeps its constructed value.
            for (int i = 0; i < this.fields.length && i < count; i++) {
                FieldInfo cell = this.fields[i];
                Class clazz = cell.javaType;
                // A NULL column clears a reference field but leaves a primitive field at its
                // constructed value, since a primitive cannot hold null.
                if (c.isNull(i)) {
                    if (!clazz.isPrimitive()) {
                        cell.javaField.set(obj, null);
                    }
                } else {
                    cell.javaField.set(obj, cell.mapper.readField(c, i));
                }
            }
            return obj;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final List getColumns() {
        return this.columns;
    }

    @Override
    public final void setId(Long id, Object obj) {
        FieldInfo cell = this.idField;
        if (cell != null) {
            try {
                // A null id written into a primitive field makes set throw
                // IllegalArgumentException, rethrown as RuntimeException.
                cell.javaField.set(obj, id);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

}

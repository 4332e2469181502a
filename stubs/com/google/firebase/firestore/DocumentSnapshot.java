/*
 * Stand-in for Cloud Firestore's document snapshot (see FirebaseFirestore): one document's fields
 * as read, or none when it does not exist. toObject maps the fields onto a bean through its
 * setters or public fields, numbers converted to the bean's type; unknown fields are skipped.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    // null when the document does not exist
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Long getLong(String field) {
        Object value = data == null ? null : data.get(field);
        // A field that is not a number throws ClassCastException here; the real getLong throws a
        // RuntimeException that names the field.
        return value == null ? null : ((Number) value).longValue();
    }

    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String name = entry.getKey();
                Method setter = setter(valueType, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    setter.invoke(bean, converted(entry.getValue(), setter.getParameterTypes()[0], name));
                } else {
                    try {
                        Field field = valueType.getField(name);
                        field.set(bean, converted(entry.getValue(), field.getType(), name));
                    } catch (NoSuchFieldException e) {
                        // no such property on the bean
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize document " + id + " to " + valueType.getName(), e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    private static Object converted(Object value, Class<?> type, String field) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == int.class || type == Integer.class) {
                // Truncates silently, so 3.7 gives 3 and 4294967296 gives 0; the real mapper
                // rejects a decimal or an out-of-range value for an int.
                return number.intValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        if (value == null ? type.isPrimitive() : !(type == boolean.class ? Boolean.class : type).isInstance(value)) {
            throw new IllegalArgumentException("Field " + field + ": cannot convert " + value + " to " + type.getName());
        }
        return value;
    }
}

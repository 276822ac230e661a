/* Stand-in for Realm's io.realm.RealmQuery: filters the stored objects of one class by field values. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Each equalTo removes at once, from a copy taken at where(), objects whose field differs;
 * findFirst returns the first left, or null.
 */
public class RealmQuery<E extends RealmObject> {
    private final List<E> results;

    RealmQuery(List<E> objects) {
        results = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        results.removeIf(object -> !Objects.equals(valueOf(object, fieldName), value));
        return this;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }

    private static Object valueOf(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }
}

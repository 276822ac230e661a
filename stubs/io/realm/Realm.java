/* Stand-in for Realm's io.realm.Realm: its native library (librealm-jni.so, built for Android) cannot load on the JVM.
   A small working store: it keeps the app's objects in memory and, at each commit, saves them to the file
   "default.realm" in the app's files folder, from which the next start reads them back. */
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static Realm defaultInstance;

    private final File file;
    private final ArrayList<RealmObject> objects = new ArrayList<>();
    private boolean inTransaction;

    private Realm(File file) {
        this.file = file;
        if (!file.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                return Class.forName(desc.getName(), false, Realm.class.getClassLoader());
            }
        }) {
            for (Object object : (List<?>) in.readObject()) objects.add((RealmObject) object);
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e("Realm", "cannot read " + file + ", starting empty", e);
        }
    }

    /** Opens the store of this app's files folder (again only if the folder changed). */
    public static synchronized void init(Context context) {
        File file = new File(context.getApplicationContext().getFilesDir(), "default.realm");
        if (defaultInstance == null || !defaultInstance.file.equals(file)) defaultInstance = new Realm(file);
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return defaultInstance;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Ends the transaction and saves every stored object to the file. */
    public void commitTransaction() {
        inTransaction = false;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(objects);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    /** Ends the transaction without saving: the stored objects go back to what the last commit saved. */
    public void cancelTransaction() {
        inTransaction = false;
        List<RealmObject> saved = new Realm(file).objects;
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (i >= saved.size()) {
                objects.remove(i); // stored during the transaction
                continue;
            }
            for (Class<?> c = objects.get(i).getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) continue;
                    field.setAccessible(true);
                    try {
                        field.set(objects.get(i), field.get(saved.get(i)));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Stores the object unless it is stored already; the stored objects are the app's own instances. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (!objects.contains(object)) objects.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> found = new ArrayList<>();
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) found.add(clazz.cast(object));
        }
        return new RealmQuery<>(found);
    }
}

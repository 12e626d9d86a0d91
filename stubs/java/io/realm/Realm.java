// Stand-in for Realm's Realm: a local object store held in memory for the life of the process.
// Records are kept as private copies per class, keyed by their @PrimaryKey field; reads hand out copies.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<Class<?>, LinkedHashMap<Object, Object>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static Map<Class<?>, LinkedHashMap<Object, Object>> before;
    private static boolean initialized;

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Records live only in memory, and init empties them, unlike Realm, which keeps them in a file
     * on disk across init calls and restarts of the app.
     */
    public static void init(Context context) {
        synchronized (STORE) {
            STORE.clear();
            initialized = true;
        }
    }

    public static Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        if (WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        WRITE.lock();
        synchronized (STORE) {
            before = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : STORE.entrySet()) {
                before.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
            }
        }
    }

    public void commitTransaction() {
        checkWrite();
        before = null;
        WRITE.unlock();
    }

    public void cancelTransaction() {
        checkWrite();
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll(before);
        }
        before = null;
        WRITE.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (WRITE.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    public <E> E copyToRealmOrUpdate(E object) {
        checkWrite();
        Object key = value(object, primaryKey(object.getClass()).getName());
        synchronized (STORE) {
            LinkedHashMap<Object, Object> table = STORE.get(object.getClass());
            if (table == null) {
                table = new LinkedHashMap<>();
                STORE.put(object.getClass(), table);
            }
            table.put(key, copy(object));
        }
        // The caller gets a detached copy, so later changes to it are not stored, whereas Realm
        // returns a managed object whose changes inside a transaction are written through.
        E stored = (E) copy(object);
        if (stored instanceof RealmObject) {
            ((RealmObject) stored).realmKey = key;
        }
        return stored;
    }

    public <E> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add((E) copy(object));
        }
        return copies;
    }

    public void delete(Class<?> clazz) {
        checkWrite();
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    /**
     * The empty body releases nothing, unlike Realm, whose close frees the instance's resources.
     */
    @Override
    public void close() {
    }

    @SuppressWarnings("unchecked")
    static <E> RealmResults<E> find(Class<E> clazz, Map<String, Object> conditions) {
        RealmResults<E> results = new RealmResults<>(clazz);
        synchronized (STORE) {
            LinkedHashMap<Object, Object> table = STORE.get(clazz);
            if (table == null) {
                return results;
            }
            rows:
            for (Map.Entry<Object, Object> row : table.entrySet()) {
                for (Map.Entry<String, Object> c : conditions.entrySet()) {
                    Object v = value(row.getValue(), c.getKey());
                    if (c.getValue() == null ? v != null : !c.getValue().equals(v)) {
                        continue rows;
                    }
                }
                // Each hit is a copy taken now, so results do not follow later writes, unlike
                // Realm's live, auto-updating results.
                results.hold((E) copy(row.getValue()), row.getKey());
            }
        }
        return results;
    }

    static void remove(Class<?> clazz, Object key) {
        checkWrite();
        synchronized (STORE) {
            LinkedHashMap<Object, Object> table = STORE.get(clazz);
            if (table != null) {
                table.remove(key);
            }
        }
    }

    private static void checkWrite() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object value(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Object copy(Object source) {
        if (source == null || source.getClass().isEnum() || source.getClass().getName().startsWith("java.")
                && !(source instanceof List)) {
            return source;
        }
        try {
            if (source instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object o : (List<?>) source) {
                    list.add(copy(o));
                }
                return list;
            }
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object target = constructor.newInstance();
            for (Field f : fields(source.getClass())) {
                f.set(target, copy(f.get(source)));
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + source.getClass().getName(), e);
        }
    }
}

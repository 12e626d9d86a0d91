// Stand-in for Realm's RealmResults: the records a query found, as copies; deletes go to the store.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Being an ArrayList, it lets callers add or remove entries without touching the store, whereas
 * Realm's RealmResults throws UnsupportedOperationException on add and remove.
 */
public class RealmResults<E> extends ArrayList<E> {
    private final Class<E> clazz;
    private final List<Object> keys = new ArrayList<>();

    RealmResults(Class<E> clazz) {
        this.clazz = clazz;
    }

    void hold(E object, Object key) {
        add(object);
        keys.add(key);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmKey = key;
            ((RealmObject) object).realmOwner = this;
        }
    }

    void forget(Object object) {
        for (int i = 0; i < size(); i++) {
            if (get(i) == object) {
                remove(i);
                keys.remove(i);
                return;
            }
        }
    }

    public void deleteFromRealm(int location) {
        Realm.remove(clazz, keys.get(location));
        E object = remove(location);
        keys.remove(location);
        if (object instanceof RealmObject) {
            ((RealmObject) object).realmKey = null;
        }
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(final String fieldName, Sort sortOrder) {
        Realm.field(clazz, fieldName);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            order.add(i);
        }
        final int sign = sortOrder == Sort.ASCENDING ? 1 : -1;
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(Integer a, Integer b) {
                Comparable<Object> x = (Comparable<Object>) Realm.value(get(a), fieldName);
                Object y = Realm.value(get(b), fieldName);
                if (x == null || y == null) {
                    return sign * ((x == null ? 0 : 1) - (y == null ? 0 : 1));
                }
                return sign * x.compareTo(y);
            }
        });
        RealmResults<E> sorted = new RealmResults<>(clazz);
        for (int i : order) {
            sorted.hold(get(i), keys.get(i));
        }
        return sorted;
    }
}

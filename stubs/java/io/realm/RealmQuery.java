// Stand-in for Realm's RealmQuery: field equality conditions over one record class.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * Only a String overload here; Realm's also matches numbers, booleans and dates.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Realm.field(clazz, fieldName);
        conditions.put(fieldName, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return Realm.find(clazz, conditions);
    }
}

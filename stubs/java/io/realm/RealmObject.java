// Stand-in for Realm's RealmObject: base of stored records; remembers where a read copy came from.
package io.realm;

public abstract class RealmObject {
    transient Object realmKey;
    transient RealmResults<?> realmOwner;

    public final void deleteFromRealm() {
        if (realmKey == null) {
            throw new IllegalStateException("Object is not in the Realm");
        }
        Realm.remove(getClass(), realmKey);
        if (realmOwner != null) {
            realmOwner.forget(this);
        }
        realmKey = null;
    }
}

/* Stand-in for Realm's io.realm.internal.RealmObjectProxy (Realm's native library cannot load on the JVM).
   The stand-in keeps plain objects, so no object is ever a proxy; the interface is there for the model's check. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}

/* Stand-in for Realm's io.realm.RealmObject: the base class of the stored models.
   Serializable, so that the stand-in Realm can save the objects to its file. */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}

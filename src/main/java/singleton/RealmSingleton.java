package singleton;

import android.content.Context;

import io.realm.Realm;

/**
 * Gives every screen the one Realm of the app, opened on first use.
 */
public class RealmSingleton {

    public static Realm getRealM(Context context) {
        Realm.init(context);
        return Realm.getDefaultInstance();
    }
}

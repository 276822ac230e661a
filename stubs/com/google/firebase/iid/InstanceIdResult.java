/* Stand-in for Firebase's InstanceIdResult (Firebase push servers are not reachable here): only what the app calls. */
package com.google.firebase.iid;

/** The outcome of FirebaseInstanceId.getInstanceId(). */
public interface InstanceIdResult {
    String getToken();
}

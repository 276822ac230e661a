/* Stand-in for Fast Android Networking's StringRequestListener (library not served here): only what the app uses. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Receives a request's outcome on the main thread. */
public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}

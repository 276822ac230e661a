/* Stand-in for Fast Android Networking's AndroidNetworking (library not served here): only what the app calls. */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/** Entry point: starts request builders. */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Nothing to set up: requests use HttpURLConnection. Kept so callers need no change. */
    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}

/* Stand-in for Fast Android Networking's Priority (library not served here): only what the app uses. */
package com.androidnetworking.common;

/** Request priority. The stand-in accepts it but runs requests in arrival order. */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}

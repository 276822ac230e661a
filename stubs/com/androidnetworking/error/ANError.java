/* Stand-in for Fast Android Networking's ANError (library not served here): only what the app uses. */
package com.androidnetworking.error;

/**
 * A failed request. For an HTTP error status, errorCode is the status and errorBody the server's
 * body ("responseFromServerError"); when no response arrived, errorCode is 0 and the cause is set
 * ("connectionError").
 */
public class ANError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String errorBody;

    public ANError(int errorCode, String errorBody, String detail, Throwable cause) {
        super(detail, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return getMessage();
    }
}

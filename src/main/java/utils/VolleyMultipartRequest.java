/*
 * Builds a multipart/form-data body from two maps. Text fields are written first, then file parts,
 * then the closing boundary. The raw network response is passed unparsed to the listener, which
 * receives status, headers and bytes.
 */
package utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that posts its text parameters and its files as multipart/form-data.
 * Callers override getParams() for the texts and getByteData() for the files.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed for the request's lifetime, so the boundary in the Content-Type header matches the one
     * used in the body.
     */
    private final String boundary = "ccbc-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part reads as follows: "--B", a CRLF, the Content-Disposition
                    // line, two CRLFs, the value and a CRLF. With params {a=1}, that gives --B,
                    // then name="a", then a blank line, then 1.
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            // A null map from either getParams or getByteData skips that section, so a request can
            // carry text only, files only, or neither.
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                    // File bytes are copied as they are, without text encoding, between the part
                    // headers and the trailing CRLF.
                    bos.write(part.content);
                    write(bos, "\r\n");
                }
            }
            // The final boundary ends with "--", which marks the end of the body.
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so the IOException is wrapped in it.
            throw new AuthFailureError("cannot build the multipart body", e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The files to send, by field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Returns the whole response unchanged, with cache headers read from its HTTP headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * DataPart is a non-static inner class, so each DataPart needs an enclosing request instance,
     * for example one created inside an overriding getByteData.
     */
    public class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}

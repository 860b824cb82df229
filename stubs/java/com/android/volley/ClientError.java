// Stand-in for Volley's ClientError, which the served Volley 1.0.10 lacks: the error for a 4xx
// answer, a ServerError, so that HttpUtils' instanceof chain compiles.
package com.android.volley;

public class ClientError extends ServerError {

    public ClientError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ClientError() {
        super();
    }
}

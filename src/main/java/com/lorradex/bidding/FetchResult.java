/*
 * Carries the outcome of one fetch: ok holds a response with an empty error, and failure holds a
 * reason with a null response.
 */
package com.lorradex.bidding;

import com.lorradex.meta.Marker;

/**
 * FetchResult - result carrier (ok with a response, or failure with an error message).
 */
@Marker(data = {0, 1, 190, 45})
public final class FetchResult {
    public final boolean success;
    public final String error;
    public final Response response;

    private FetchResult(boolean success, String error, Response response) {
        this.success = success;
        // A null error becomes an empty string, so getError never returns null.
        this.error = error == null ? "" : error;
        this.response = response;
    }

    public static FetchResult ok(Response response) {
        return new FetchResult(true, "", response);
    }

    public static FetchResult failure(String reason) {
        return new FetchResult(false, reason, null);
    }

    // Success alone does not promise a response, because ok accepts null.
    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public Response getResponse() {
        return response;
    }
}

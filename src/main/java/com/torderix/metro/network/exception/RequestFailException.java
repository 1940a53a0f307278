/*
 * Marks a failed request as an ApiException. The two-argument constructor also records the api
 * through setApi.
 */
package com.torderix.metro.network.exception;

public class RequestFailException extends ApiException {

    public RequestFailException(String detailMessage) {
        super(detailMessage);
    }

    public RequestFailException(String detailMessage, String api) {
        super(detailMessage);
        setApi(api);
    }
}

/*
 * Marks a failed response as an ApiException. The two-argument constructor also records the api
 * through setApi.
 */
package com.torderix.metro.network.exception;

public class ResponseFailException extends ApiException {

    public ResponseFailException(String detailMessage) {
        super(detailMessage);
    }

    public ResponseFailException(String detailMessage, String api) {
        super(detailMessage);
        setApi(api);
    }
}

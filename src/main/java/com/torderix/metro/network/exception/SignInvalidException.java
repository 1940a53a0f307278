/*
 * Marks an invalid signature as an ApiException. The two-argument constructor also records the api
 * through setApi.
 */
package com.torderix.metro.network.exception;

public class SignInvalidException extends ApiException {

    public SignInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public SignInvalidException(String detailMessage, String api) {
        super(detailMessage);
        setApi(api);
    }
}
